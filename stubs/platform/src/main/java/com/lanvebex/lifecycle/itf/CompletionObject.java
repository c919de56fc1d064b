// Stand-in for the 3DSpace platform API: CompletionObject, the objects an operation made, by id, with
// their CompletionData.
package com.lanvebex.lifecycle.itf;

import java.util.Hashtable;

public class CompletionObject {
    private final Hashtable<String, CompletionData> completionTable;

    public CompletionObject(Hashtable<String, CompletionData> completionTable) {
        this.completionTable = completionTable;
    }

    public Hashtable getCompletionTable() {
        return completionTable;
    }
}
