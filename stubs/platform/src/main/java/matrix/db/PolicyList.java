// Stand-in for the 3DSpace platform API: PolicyList (declared from its callers in the FL modeler).
package matrix.db;

import java.util.*;

public class PolicyList {
    public Object get(int p0) {
        throw new UnsupportedOperationException("PolicyList.get");
    }
}
