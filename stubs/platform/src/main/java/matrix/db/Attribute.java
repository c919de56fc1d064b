// Stand-in for the 3DSpace platform API: Attribute, a value of an attribute type.
package matrix.db;

public class Attribute {
    final String name;
    final String value;

    public Attribute(AttributeType type, String value) {
        this.name = type.name;
        this.value = value;
    }
}
