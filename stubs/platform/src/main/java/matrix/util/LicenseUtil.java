// Stand-in for the 3DSpace platform API: LicenseUtil. The stand-in grants no licence: every product is
// answered "false".
package matrix.util;

import java.util.*;
import matrix.db.Context;

public class LicenseUtil {
    public static String[] validateProducts(Context p0, String[] p1) throws MatrixException {
        String[] answers = new String[p1.length];
        Arrays.fill(answers, "false");
        return answers;
    }
}
