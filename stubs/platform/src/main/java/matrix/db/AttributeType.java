// Stand-in for the 3DSpace platform API: AttributeType (declared from its callers in the FL modeler).
package matrix.db;

import java.util.*;

public class AttributeType {
    public AttributeType(String p0) {
    }
}
