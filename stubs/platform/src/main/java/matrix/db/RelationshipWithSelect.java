// Stand-in for the 3DSpace platform API: RelationshipWithSelect (declared from its callers in the FL modeler).
package matrix.db;

import java.util.*;

public class RelationshipWithSelect {
    public String getSelectData(String p0) {
        throw new UnsupportedOperationException("RelationshipWithSelect.getSelectData");
    }
}
