// Stand-in for the 3DSpace platform API: UINavigatorUtil (declared from its callers in the FL modeler).
package com.matrixone.apps.framework.ui;

import java.util.*;
import matrix.db.Context;

public class UINavigatorUtil {
    public static String commonImageUploadPath(Context p0) {
        throw new UnsupportedOperationException("UINavigatorUtil.commonImageUploadPath");
    }
    public static String getTypeIconProperty(Context p0, String p1) {
        throw new UnsupportedOperationException("UINavigatorUtil.getTypeIconProperty");
    }
}
