// Stand-in for the 3DSpace platform API: ExpandOptions (declared from its callers in the FL modeler).
package com.lanvebex.lifecycle.extensibility;

import java.util.*;

public class ExpandOptions {
    public int expandLevels;
    public OperationType operationType;
}
