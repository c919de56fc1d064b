// Stand-in for the 3DSpace platform API: ObjectWrapperAbstract (declared from its callers in the FL modeler).
package com.lanvebex.basicServicesClasses.itf;

import java.util.*;

public abstract class ObjectWrapperAbstract {
    public ObjectWrapperAbstract(String p0) {
    }
    public abstract List<String> getAttribute(String p0);
}
