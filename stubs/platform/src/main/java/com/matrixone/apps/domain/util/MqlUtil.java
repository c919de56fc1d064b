// Stand-in for the 3DSpace platform API: MqlUtil, runs an MQL command with its $1, $2... arguments on the
// in-memory store through the stand-in interpreter (com.lanvebex.platform.standin.Mql).
package com.matrixone.apps.domain.util;

import java.util.*;

import com.lanvebex.platform.standin.Mql;

import matrix.db.Context;
import matrix.util.MatrixException;

public class MqlUtil {
    /** With p2 (throw errors) false, a failed command answers "". */
    public static String mqlCommand(Context p0, String p1, boolean p2, String[] p3) throws FrameworkException {
        try {
            return Mql.run(p0, p1, Arrays.asList(p3));
        } catch (MatrixException e) {
            if (p2) {
                throw new FrameworkException(e.getMessage());
            }
            return "";
        }
    }
    public static String mqlCommand(Context p0, String p1, String[] p2) throws FrameworkException {
        return mqlCommand(p0, p1, true, p2);
    }
}
