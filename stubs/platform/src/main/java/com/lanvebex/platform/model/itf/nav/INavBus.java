// Stand-in for the 3DSpace platform API: INavBus (declared from its callers in the FL modeler).
package com.lanvebex.platform.model.itf.nav;

import java.util.*;

public interface INavBus {
}
