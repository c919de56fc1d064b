// Stand-in for the 3DSpace platform API: ExpandResult (declared from its callers in the FL modeler).
package com.lanvebex.lifecycle.extensibility;

import java.util.*;

public class ExpandResult {
    public ExpandResult(int p0) {
    }
    public ExpandResult(String p0) {
    }
    public ExpandResult(List<IExpandNode> p0, int p1) {
    }
}
