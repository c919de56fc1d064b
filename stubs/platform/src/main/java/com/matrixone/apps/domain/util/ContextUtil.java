// Stand-in for the 3DSpace platform API: ContextUtil, transactions of a Context.
package com.matrixone.apps.domain.util;

import matrix.db.Context;
import matrix.util.MatrixException;

public class ContextUtil {
    public static boolean isTransactionActive(Context context) {
        return context.isTransactionActive();
    }

    public static void startTransaction(Context context, boolean update) throws MatrixException {
        context.start(update);
    }
}
