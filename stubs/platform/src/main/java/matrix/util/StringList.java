// Stand-in for the 3DSpace platform API: StringList, a list of strings.
package matrix.util;

import java.util.ArrayList;
import java.util.List;

public class StringList extends ArrayList<String> {
    public StringList() {
    }

    public StringList(int capacity) {
        super(capacity);
    }

    public StringList(String value) {
        add(value);
    }

    public StringList(List<String> values) {
        super(values);
    }

    public void addElement(String value) {
        add(value);
    }
}
