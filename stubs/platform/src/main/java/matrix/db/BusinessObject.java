// Stand-in for the 3DSpace platform API: BusinessObject, an object of the in-memory store by physicalid:
// open/close, attribute values, interfaces, paths, creation as a composee, and select data.
package matrix.db;

import java.util.ArrayList;
import java.util.List;

import com.lanvebex.platform.standin.Bus;
import com.lanvebex.platform.standin.Store;

import matrix.util.MatrixException;
import matrix.util.StringList;

public class BusinessObject {
    private String physicalid;
    private final String type;
    private final String name;
    private final String revision;
    private boolean open;

    public BusinessObject(String physicalid) {
        this(null, null, null, null);
        this.physicalid = physicalid;
    }

    /** An object to create (createAsComposee) of a type, name and revision. */
    public BusinessObject(String type, String name, String revision, Object vault) {
        // The vault argument is ignored in this stub, unlike the platform, where the vault is part
        // of what names the object; physicalid stays null until createAsComposee sets it.
        this.type = type;
        this.name = name;
        this.revision = revision;
    }

    protected Bus bus() throws MatrixException {
        Bus bus = Store.INSTANCE.get(physicalid);
        if (bus == null) {
            throw new MatrixException("Business object '" + physicalid + "' does not exist");
        }
        return bus;
    }

    public void open(Context context) throws MatrixException {
        bus();
        open = true;
    }

    public void close(Context context) {
        open = false;
    }

    public boolean isOpen() {
        return open;
    }

    public String getVault() {
        Bus bus = Store.INSTANCE.get(physicalid);
        return bus == null ? null : bus.vault;
    }

    public String getPhysicalId(Context context) {
        return physicalid;
    }

    public void addBusinessInterface(Context context, BusinessInterface itf) throws MatrixException {
        itf.addTo(context, bus());
    }

    public void removeBusinessInterface(Context context, BusinessInterface itf) throws MatrixException {
        itf.removeFrom(context, bus());
    }

    public void setAttributeValues(Context context, AttributeList attributes) throws MatrixException {
        Bus bus = bus();
        Store.INSTANCE.touch(context, bus);
        // Any attribute name is stored as given in this stub, with no check that the object's type
        // or interfaces define it, unlike the platform, which rejects an attribute the object does
        // not have.
        for (Attribute attribute : attributes) {
            bus.attributes.put(attribute.name, attribute.value);
        }
    }

    /** Adds a path of a type through the elements' objects, with attributes. */
    public void addPath(Context context, String type, Path.Element[] elements, AttributeList attributes)
            throws MatrixException {
        Bus bus = bus();
        List<String> pids = new ArrayList<>();
        for (Path.Element element : elements) {
            if (element != null) {
                pids.add(element.physicalid);
            }
        }
        Bus.PathRecord path = new Bus.PathRecord(type, pids);
        for (Attribute attribute : attributes) {
            path.attributes.put(attribute.name, attribute.value);
        }
        Store.INSTANCE.touch(context, bus);
        bus.paths.add(path);
    }

    /** Creates this object, connected to its composer by a relationship of the parameters' type. */
    public void createAsComposee(Context context, ComposeeParameters parameters) throws MatrixException {
        if (Store.INSTANCE.get(parameters.composerId) == null) {
            throw new MatrixException("Composer '" + parameters.composerId + "' does not exist");
        }
        Bus bus = Store.INSTANCE.create(context, type, null, null);
        bus.name = name;
        bus.revision = revision;
        bus.policy = parameters.policy;
        physicalid = bus.physicalid;
        Store.INSTANCE.create(context, parameters.relType, parameters.composerId, physicalid);
    }

    public static BusinessObjectWithSelectList getSelectBusinessObjectData(Context context, String[] ids,
            StringList selects) throws MatrixException {
        BusinessObjectWithSelectList list = new BusinessObjectWithSelectList();
        for (String id : ids) {
            list.add(new BusinessObjectWithSelect(new BusinessObject(id).bus(), selects));
        }
        return list;
    }

    /** Select data of the objects that exist. */
    public static BusinessObjectWithSelectList getSelectBusinessObjectData(Context context, String[] ids,
            StringList selects, boolean unused) {
        BusinessObjectWithSelectList list = new BusinessObjectWithSelectList();
        for (String id : ids) {
            Bus bus = Store.INSTANCE.get(id);
            if (bus != null) {
                list.add(new BusinessObjectWithSelect(bus, selects));
            }
        }
        return list;
    }
}
