// Stand-in for the 3DSpace platform API: RelationshipWithSelectList (declared from its callers in the FL modeler).
package matrix.db;

import java.util.*;

public class RelationshipWithSelectList {
    public Object get(int p0) {
        throw new UnsupportedOperationException("RelationshipWithSelectList.get");
    }
}
