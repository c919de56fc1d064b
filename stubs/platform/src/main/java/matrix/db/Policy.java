// Stand-in for the 3DSpace platform API: Policy (declared from its callers in the FL modeler).
package matrix.db;

import java.util.*;

public class Policy {
    public String getName() {
        throw new UnsupportedOperationException("Policy.getName");
    }
    public String getRevisionString(Context p0, int p1, int p2) {
        throw new UnsupportedOperationException("Policy.getRevisionString");
    }
}
