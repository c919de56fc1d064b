// Stand-in for the 3DSpace platform API: LogicalDirection (declared from its callers in the FL modeler).
package com.lanvebex.platform.model.fl;

import java.util.*;

public class LogicalDirection {
    public static LogicalDirection valueOf(Integer p0) {
        throw new UnsupportedOperationException("LogicalDirection.valueOf");
    }
}
