// Stand-in for the 3DSpace platform API: IMdConvertServices (declared from its callers in the FL modeler).
package com.lanvebex.platform.model.itf;

import java.util.*;

public interface IMdConvertServices {
}
