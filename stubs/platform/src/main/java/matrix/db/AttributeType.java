// Stand-in for the 3DSpace platform API: AttributeType, an attribute type by name.
package matrix.db;

public class AttributeType {
    final String name;

    public AttributeType(String name) {
        this.name = name;
    }
}
