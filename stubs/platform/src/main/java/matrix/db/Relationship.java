// Stand-in for the 3DSpace platform API: Relationship, a connection of the in-memory store by physicalid:
// interfaces and select data.
package matrix.db;

import com.lanvebex.platform.standin.Bus;
import com.lanvebex.platform.standin.Store;

import matrix.util.MatrixException;
import matrix.util.StringList;

public class Relationship {
    private final String physicalid;

    public Relationship(String physicalid) {
        this.physicalid = physicalid;
    }

    private static Bus bus(String physicalid) throws MatrixException {
        Bus bus = Store.INSTANCE.get(physicalid);
        if (bus == null || !bus.isConnection()) {
            throw new MatrixException("Relationship '" + physicalid + "' does not exist");
        }
        return bus;
    }

    public void addBusinessInterface(Context context, BusinessInterface itf) throws MatrixException {
        itf.addTo(context, bus(physicalid));
    }

    public void removeBusinessInterface(Context context, BusinessInterface itf) throws MatrixException {
        itf.removeFrom(context, bus(physicalid));
    }

    public static RelationshipWithSelectList getSelectRelationshipData(Context context, String[] ids,
            StringList selects) throws MatrixException {
        RelationshipWithSelectList list = new RelationshipWithSelectList();
        for (String id : ids) {
            list.add(new RelationshipWithSelect(bus(id), selects));
        }
        return list;
    }
}
