// Stand-in for the 3DSpace platform API: AttributeList, a list of attribute values.
package matrix.db;

import java.util.ArrayList;

public class AttributeList extends ArrayList<Attribute> {
    public AttributeList() {
    }

    public void addElement(Attribute attribute) {
        add(attribute);
    }
}
