// Stand-in for the 3DSpace platform API: ENOLifecycleExtensionAdapter, the base of the lifecycle extensions
// that the platform calls after an operation (duplicate, new branch...); its own Postprocess has nothing to
// add and answers null.
package com.lanvebex.lifecycle.itf;

import matrix.db.Context;

public class ENOLifecycleExtensionAdapter {
    public ENOLifecycleExtensionAdapter() {
    }

    public String Postprocess(Context context, String operation, boolean truth, CompletionObject completion) {
        return null;
    }
}
