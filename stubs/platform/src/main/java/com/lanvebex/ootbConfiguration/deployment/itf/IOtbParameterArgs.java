// Stand-in for the 3DSpace platform API: IOtbParameterArgs (declared from its callers in the FL modeler).
package com.lanvebex.ootbConfiguration.deployment.itf;

import java.util.*;

public interface IOtbParameterArgs {
    boolean isChecked(String p0);
}
