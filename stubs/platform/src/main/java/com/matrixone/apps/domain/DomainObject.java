// Stand-in for the 3DSpace platform API: DomainObject, an object of the in-memory store by id (physicalid),
// as a BusinessObject that also tells its type name.
package com.matrixone.apps.domain;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.MatrixException;

public class DomainObject extends BusinessObject {

    public DomainObject(String id) {
        super(id);
    }

    /** The type of the object, which must be open. */
    public String getTypeName() throws MatrixException {
        if (!isOpen()) {
            throw new MatrixException("Business object '" + getPhysicalId(null) + "' is not open");
        }
        return bus().type;
    }

    public String getTypeName(Context context) throws MatrixException {
        return getTypeName();
    }
}
