// Stand-in for the 3DSpace platform API: RelationshipWithSelectList, select data of several relationships.
package matrix.db;

import java.util.ArrayList;

public class RelationshipWithSelectList extends ArrayList<RelationshipWithSelect> {
}
