// Stand-in for the 3DSpace platform API: IOxIdentifiable (declared from its callers in the FL modeler).
package com.lanvebex.platform.model.itf.nav;

import com.lanvebex.platform.model.Oxid;
import java.util.*;

public interface IOxIdentifiable {
    Oxid getOxid();
}
