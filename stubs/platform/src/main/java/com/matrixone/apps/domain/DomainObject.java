// Stand-in for the 3DSpace platform API: DomainObject (declared from its callers in the FL modeler).
package com.matrixone.apps.domain;

import java.util.*;
import matrix.db.Context;

public class DomainObject {
    public DomainObject(String p0) {
    }
    public void close(Context p0) {
        throw new UnsupportedOperationException("DomainObject.close");
    }
    public String getTypeName() {
        throw new UnsupportedOperationException("DomainObject.getTypeName");
    }
    public String getTypeName(Context p0) {
        throw new UnsupportedOperationException("DomainObject.getTypeName");
    }
    public boolean isOpen() {
        throw new UnsupportedOperationException("DomainObject.isOpen");
    }
    public void open(Context p0) {
        throw new UnsupportedOperationException("DomainObject.open");
    }
}
