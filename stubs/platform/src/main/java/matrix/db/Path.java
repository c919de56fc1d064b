// Stand-in for the 3DSpace platform API: Path (declared from its callers in the FL modeler).
package matrix.db;

import java.util.*;
import matrix.util.StringList;

public class Path {
    public static List<PathWithSelect> getSelectPathData(Context p0, String[] p1, StringList p2) {
        throw new UnsupportedOperationException("Path.getSelectPathData");
    }
    public static void remove(Context p0, String[] p1, boolean p2) {
        throw new UnsupportedOperationException("Path.remove");
    }

    public static class Element {
        public Element(int p0, int p1, String p2, String p3, String p4, String p5, String p6, boolean p7) {
        }
    }
}
