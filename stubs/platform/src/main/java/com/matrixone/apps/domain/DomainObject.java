// Stand-in for the 3DSpace platform API: DomainObject, an object of the in-memory store by id (physicalid):
// open/close and its type name.
package com.matrixone.apps.domain;

import com.lanvebex.platform.standin.Bus;
import com.lanvebex.platform.standin.Store;

import matrix.db.Context;
import matrix.util.MatrixException;

public class DomainObject {
    private final String id;
    private boolean open;

    public DomainObject(String id) {
        this.id = id;
    }

    private Bus bus() throws MatrixException {
        Bus bus = Store.INSTANCE.get(id);
        if (bus == null || bus.isConnection()) {
            throw new MatrixException("Business object '" + id + "' does not exist");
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

    /** The type of the object, which must be open. */
    public String getTypeName() throws MatrixException {
        if (!open) {
            throw new MatrixException("Business object '" + id + "' is not open");
        }
        return bus().type;
    }

    public String getTypeName(Context context) throws MatrixException {
        return getTypeName();
    }
}
