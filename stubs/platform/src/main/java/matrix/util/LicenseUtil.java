// Stand-in for the 3DSpace platform API: LicenseUtil (declared from its callers in the FL modeler).
package matrix.util;

import java.util.*;
import matrix.db.Context;

public class LicenseUtil {
    public static String[] validateProducts(Context p0, String[] p1) throws MatrixException {
        throw new UnsupportedOperationException("LicenseUtil.validateProducts");
    }
}
