// Stand-in for the 3DSpace platform API: IMdExpandBaseServices (declared from its callers in the FL modeler).
package com.lanvebex.platform.model.itf;

import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.INavBusTree;
import java.util.*;
import matrix.db.Context;
import matrix.util.MatrixException;

public interface IMdExpandBaseServices {
    INavBusTree expand(Context p0, INavBusObject p1, IExpandProfile p2) throws MatrixException;
}
