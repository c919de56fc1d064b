// Stand-in for the 3DSpace platform API: Vault (declared from its callers in the FL modeler).
package matrix.db;

import java.util.*;

public class Vault {
    public Vault(String p0) {
    }
}
