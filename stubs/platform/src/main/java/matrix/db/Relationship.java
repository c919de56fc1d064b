// Stand-in for the 3DSpace platform API: Relationship (declared from its callers in the FL modeler).
package matrix.db;

import java.util.*;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class Relationship {
    public Relationship(String p0) {
    }
    public void addBusinessInterface(Context p0, BusinessInterface p1) {
        throw new UnsupportedOperationException("Relationship.addBusinessInterface");
    }
    public static RelationshipWithSelectList getSelectRelationshipData(Context p0, String[] p1, StringList p2) throws MatrixException {
        throw new UnsupportedOperationException("Relationship.getSelectRelationshipData");
    }
    public void removeBusinessInterface(Context p0, BusinessInterface p1) {
        throw new UnsupportedOperationException("Relationship.removeBusinessInterface");
    }
}
