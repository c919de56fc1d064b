// Stand-in for the 3DSpace platform API: AttributeList (declared from its callers in the FL modeler).
package matrix.db;

import java.util.*;

public class AttributeList {
    public AttributeList() {
    }
    public void addElement(Attribute p0) {
        throw new UnsupportedOperationException("AttributeList.addElement");
    }
}
