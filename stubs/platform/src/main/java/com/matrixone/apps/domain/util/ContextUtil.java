// Stand-in for the 3DSpace platform API: ContextUtil (declared from its callers in the FL modeler).
package com.matrixone.apps.domain.util;

import java.util.*;
import matrix.db.Context;
import matrix.util.MatrixException;

public class ContextUtil {
    public static boolean isTransactionActive(Context p0) {
        throw new UnsupportedOperationException("ContextUtil.isTransactionActive");
    }
    public static void startTransaction(Context p0, boolean p1) throws MatrixException {
        throw new UnsupportedOperationException("ContextUtil.startTransaction");
    }
}
