// Stand-in for the 3DSpace platform API: ENONavUtils (declared from its callers in the FL modeler).
package com.lanvebex.basicServicesClasses;

import java.util.*;

public class ENONavUtils {

    public static enum ElementType {
        BUSINESSOBJECT;
    }
}
