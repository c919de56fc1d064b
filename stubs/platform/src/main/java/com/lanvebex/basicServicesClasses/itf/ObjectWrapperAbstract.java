// Stand-in for the 3DSpace platform API: ObjectWrapperAbstract, an object given to the resource services
// by its type (e.g. to get its icon).
package com.lanvebex.basicServicesClasses.itf;

import java.util.List;

public abstract class ObjectWrapperAbstract {
    private final String type;

    public ObjectWrapperAbstract(String type) {
        this.type = type;
    }

    /** The type of the wrapped object. */
    public String getType() {
        return type;
    }

    public abstract List<String> getAttribute(String attributeName);
}
