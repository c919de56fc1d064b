// Stand-in for the 3DSpace platform API: StringList (declared from its callers in the FL modeler).
package matrix.util;

import java.util.*;

public class StringList {
    public StringList() {
    }
    public StringList(int p0) {
    }
    public StringList(String p0) {
    }
    public StringList(List<String> p0) {
    }
    public void add(String p0) {
        throw new UnsupportedOperationException("StringList.add");
    }
    public void addElement(String p0) {
        throw new UnsupportedOperationException("StringList.addElement");
    }
    public String get(int p0) {
        throw new UnsupportedOperationException("StringList.get");
    }
    public int size() {
        throw new UnsupportedOperationException("StringList.size");
    }
}
