// Stand-in for the 3DSpace platform API: ModelerBase, the JAX-RS application of a modeler's web services:
// its classes are the resource classes that getServices() names.
package com.lanvebex.platform.restServices;

import jakarta.ws.rs.core.Application;
import java.util.*;

public class ModelerBase extends Application {
    public ModelerBase() {
    }
    public Class<?>[] getServices() {
        return new Class<?>[0];
    }
    @Override
    public Set<Class<?>> getClasses() {
        return new LinkedHashSet<>(Arrays.asList(getServices()));
    }
}
