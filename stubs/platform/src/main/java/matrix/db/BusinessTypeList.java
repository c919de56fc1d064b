// Stand-in for the 3DSpace platform API: BusinessTypeList (declared from its callers in the FL modeler).
package matrix.db;

import java.util.*;

public class BusinessTypeList {
    public Iterator iterator() {
        throw new UnsupportedOperationException("BusinessTypeList.iterator");
    }
}
