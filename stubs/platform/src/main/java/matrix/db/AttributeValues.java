// Stand-in for the 3DSpace platform API: AttributeValues (declared from its callers in the FL modeler).
package matrix.db;

import java.util.*;

public class AttributeValues {
    public String getValue() {
        throw new UnsupportedOperationException("AttributeValues.getValue");
    }
}
