// Stand-in for the 3DSpace platform API: CompletionData, what the platform knows of an object an operation
// made: the objects it was made from (the source of a duplicate first).
package com.lanvebex.lifecycle.itf;

import java.util.List;

public class CompletionData {
    private final List<String> objectSource;

    public CompletionData(List<String> objectSource) {
        this.objectSource = objectSource;
    }

    public List getObjectSource() {
        return objectSource;
    }
}
