// Stand-in for the 3DSpace platform API: Icon (declared from its callers in the FL modeler).
package com.lanvebex.basicServicesClasses.beans;

import java.util.*;

public class Icon {
    public String getSmall() {
        throw new UnsupportedOperationException("Icon.getSmall");
    }
}
