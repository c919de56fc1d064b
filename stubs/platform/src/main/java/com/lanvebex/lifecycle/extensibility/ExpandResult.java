// Stand-in for the 3DSpace platform API: ExpandResult, what an expand provider answers: the expanded nodes
// and the number of levels expanded, or an error code, or an error message.
package com.lanvebex.lifecycle.extensibility;

import java.util.List;

public class ExpandResult {
    private final List<IExpandNode> nodes;
    private final int expandLevels;
    private final int errorCode;
    private final String errorMessage;

    public ExpandResult(int errorCode) {
        this(List.of(), 0, errorCode, null);
    }

    public ExpandResult(String errorMessage) {
        this(List.of(), 0, 0, errorMessage);
    }

    public ExpandResult(List<IExpandNode> nodes, int expandLevels) {
        this(nodes, expandLevels, 0, null);
    }

    private ExpandResult(List<IExpandNode> nodes, int expandLevels, int errorCode, String errorMessage) {
        this.nodes = nodes;
        this.expandLevels = expandLevels;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    /** The expanded nodes (empty for an error). */
    public List<IExpandNode> getNodes() {
        return nodes;
    }

    public int getExpandLevels() {
        return expandLevels;
    }

    /** The provider's error code, 0 if none was given. */
    public int getErrorCode() {
        return errorCode;
    }

    /** The provider's error message, null if none was given. */
    public String getErrorMessage() {
        return errorMessage;
    }

    public boolean isError() {
        return errorCode != 0 || errorMessage != null;
    }
}
