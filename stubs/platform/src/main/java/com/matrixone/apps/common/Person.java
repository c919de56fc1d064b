// Stand-in for the 3DSpace platform API: Person (declared from its callers in the FL modeler).
package com.matrixone.apps.common;

import com.matrixone.apps.domain.util.FrameworkException;
import java.util.*;
import matrix.db.Context;

public class Person {
    public static String getDisplayName(Context p0, String p1) throws FrameworkException {
        throw new UnsupportedOperationException("Person.getDisplayName");
    }
}
