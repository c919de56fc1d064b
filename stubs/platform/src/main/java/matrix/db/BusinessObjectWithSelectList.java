// Stand-in for the 3DSpace platform API: BusinessObjectWithSelectList (declared from its callers in the FL modeler).
package matrix.db;

import java.util.*;

public class BusinessObjectWithSelectList {
    public Object get(int p0) {
        throw new UnsupportedOperationException("BusinessObjectWithSelectList.get");
    }
    public int size() {
        throw new UnsupportedOperationException("BusinessObjectWithSelectList.size");
    }
}
