// Stand-in for the 3DSpace platform API: AttributeValues, the value of an attribute of an object.
package matrix.db;

public class AttributeValues {
    private final String value;

    AttributeValues(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
