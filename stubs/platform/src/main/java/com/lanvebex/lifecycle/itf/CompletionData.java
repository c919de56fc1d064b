// Stand-in for the 3DSpace platform API: CompletionData (declared from its callers in the FL modeler).
package com.lanvebex.lifecycle.itf;

import java.util.*;

public class CompletionData {
    public List getObjectSource() {
        throw new UnsupportedOperationException("CompletionData.getObjectSource");
    }
}
