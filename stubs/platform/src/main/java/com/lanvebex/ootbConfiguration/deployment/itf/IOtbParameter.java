// Stand-in for the 3DSpace platform API: IOtbParameter (declared from its callers in the FL modeler).
package com.lanvebex.ootbConfiguration.deployment.itf;

import java.util.*;
import matrix.db.Context;
import matrix.util.MatrixException;

public interface IOtbParameter {
    int deployParameter(Context p0, IOtbParameterArgs p1) throws MatrixException;
    int initParameter(Context p0, IOtbParameterArgs p1) throws MatrixException;
}
