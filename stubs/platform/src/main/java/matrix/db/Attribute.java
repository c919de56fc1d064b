// Stand-in for the 3DSpace platform API: Attribute (declared from its callers in the FL modeler).
package matrix.db;

import java.util.*;

public class Attribute {
    public Attribute(AttributeType p0, String p1) {
    }
}
