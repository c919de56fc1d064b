// Stand-in for the 3DSpace platform API: ENOLifecycleExtensionAdapter (declared from its callers in the FL modeler).
package com.lanvebex.lifecycle.itf;

import java.util.*;
import matrix.db.Context;

public class ENOLifecycleExtensionAdapter {
    public ENOLifecycleExtensionAdapter() {
    }
    public String Postprocess(Context p0, String p1, boolean p2, CompletionObject p3) {
        throw new UnsupportedOperationException("ENOLifecycleExtensionAdapter.Postprocess");
    }
}
