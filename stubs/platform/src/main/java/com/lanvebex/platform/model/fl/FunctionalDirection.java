// Stand-in for the 3DSpace platform API: FunctionalDirection (declared from its callers in the FL modeler).
package com.lanvebex.platform.model.fl;

import java.util.*;

public class FunctionalDirection {
    public static FunctionalDirection valueOf(Integer p0) {
        throw new UnsupportedOperationException("FunctionalDirection.valueOf");
    }
}
