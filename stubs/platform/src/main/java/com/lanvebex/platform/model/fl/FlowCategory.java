// Stand-in for the 3DSpace platform API: FlowCategory (declared from its callers in the FL modeler).
package com.lanvebex.platform.model.fl;

import java.util.*;

public class FlowCategory {
    public static FlowCategory valueOf(Integer p0) {
        throw new UnsupportedOperationException("FlowCategory.valueOf");
    }
}
