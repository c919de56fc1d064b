// Stand-in for the 3DSpace platform API: BusinessInterface, an interface (extension) of the dictionary,
// added to or removed from an object or connection of the in-memory store.
package matrix.db;

import com.lanvebex.platform.standin.Bus;
import com.lanvebex.platform.standin.Dictionary;
import com.lanvebex.platform.standin.Store;

import matrix.util.MatrixException;

public class BusinessInterface {
    private final String name;

    public BusinessInterface(String name, Vault vault) {
        this.name = name;
    }

    /** Adds the interface; it must exist and its scope must admit the object's type. */
    void addTo(Context context, Bus bus) throws MatrixException {
        Dictionary.Entity itf = Dictionary.INSTANCE.getInterface(name);
        Dictionary.Entity type = Dictionary.INSTANCE.get(bus.type);
        if (itf == null) {
            throw new MatrixException("Interface '" + name + "' does not exist");
        }
        if (type == null || !type.getExtendingInterfaces(context, true).contains(itf)) {
            throw new MatrixException("Interface '" + name + "' cannot be added to type '" + bus.type + "'");
        }
        if (bus.interfaces.contains(name)) {
            throw new MatrixException("Interface '" + name + "' is already on the object");
        }
        Store.INSTANCE.touch(context, bus);
        bus.interfaces.add(name);
        itf.allAttributes(true).forEach(a -> bus.attributes.putIfAbsent(a.getFullName(context), a.defaultValue()));
    }

    void removeFrom(Context context, Bus bus) throws MatrixException {
        if (!bus.interfaces.contains(name)) {
            throw new MatrixException("Interface '" + name + "' is not on the object");
        }
        Store.INSTANCE.touch(context, bus);
        bus.interfaces.remove(name);
        Dictionary.INSTANCE.getInterface(name).allAttributes(true)
                .forEach(a -> bus.attributes.remove(a.getFullName(context)));
    }
}
