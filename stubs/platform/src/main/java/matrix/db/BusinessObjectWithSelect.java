// Stand-in for the 3DSpace platform API: BusinessObjectWithSelect (declared from its callers in the FL modeler).
package matrix.db;

import java.util.*;
import matrix.util.StringList;

public class BusinessObjectWithSelect {
    public AttributeValues getAttributeValues(Context p0, String p1) {
        throw new UnsupportedOperationException("BusinessObjectWithSelect.getAttributeValues");
    }
    public String getSelectData(String p0) {
        throw new UnsupportedOperationException("BusinessObjectWithSelect.getSelectData");
    }
    public StringList getSelectDataList(String p0) {
        throw new UnsupportedOperationException("BusinessObjectWithSelect.getSelectDataList");
    }
}
