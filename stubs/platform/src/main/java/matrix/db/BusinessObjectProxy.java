// Stand-in for the 3DSpace platform API: BusinessObjectProxy (declared from its callers in the FL modeler).
package matrix.db;

import java.util.*;

public class BusinessObjectProxy {
    public BusinessObjectProxy(String p0, String p1, String p2, boolean p3, boolean p4) {
    }
}
