// Stand-in for the 3DSpace platform API: LogicalDirection, an FL modeler value 1 to 3 (valueOf answers null otherwise).
package com.lanvebex.platform.model.fl;

public class LogicalDirection {
    private final int value;

    private LogicalDirection(int value) {
        this.value = value;
    }

    public static LogicalDirection valueOf(Integer value) {
        return value != null && value >= 1 && value <= 3 ? new LogicalDirection(value) : null;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
