// Stand-in for the 3DSpace platform API: BusinessInterface (declared from its callers in the FL modeler).
package matrix.db;

import java.util.*;

public class BusinessInterface {
    public BusinessInterface(String p0, Vault p1) {
    }
}
