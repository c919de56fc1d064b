// Stand-in for the 3DSpace platform API: MqlUtil (declared from its callers in the FL modeler).
package com.matrixone.apps.domain.util;

import java.util.*;
import matrix.db.Context;

public class MqlUtil {
    public static String mqlCommand(Context p0, String p1, boolean p2, String[] p3) {
        throw new UnsupportedOperationException("MqlUtil.mqlCommand");
    }
    public static String mqlCommand(Context p0, String p1, String[] p2) throws FrameworkException {
        throw new UnsupportedOperationException("MqlUtil.mqlCommand");
    }
}
