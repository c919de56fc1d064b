// Stand-in for the 3DSpace platform API: EnoviaResourceBundle (declared from its callers in the FL modeler).
package com.matrixone.apps.domain.util;

import java.util.*;
import matrix.db.Context;
import matrix.util.MatrixException;

public class EnoviaResourceBundle {
    public static String getAttributeI18NString(Context p0, String p1, String p2) throws MatrixException {
        throw new UnsupportedOperationException("EnoviaResourceBundle.getAttributeI18NString");
    }
    public static String getProperty(Context p0, String p1, Locale p2, String p3) {
        throw new UnsupportedOperationException("EnoviaResourceBundle.getProperty");
    }
    public static String getRangeI18NString(Context p0, String p1, String p2, String p3) {
        throw new UnsupportedOperationException("EnoviaResourceBundle.getRangeI18NString");
    }
    public static String getTypeI18NString(Context p0, String p1, String p2) throws MatrixException {
        throw new UnsupportedOperationException("EnoviaResourceBundle.getTypeI18NString");
    }
}
