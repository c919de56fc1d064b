// Stand-in for the 3DSpace platform API: CompletionObject (declared from its callers in the FL modeler).
package com.lanvebex.lifecycle.itf;

import java.util.*;

public class CompletionObject {
    public Hashtable getCompletionTable() {
        throw new UnsupportedOperationException("CompletionObject.getCompletionTable");
    }
}
