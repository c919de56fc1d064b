// Stand-in for the 3DSpace platform API: FlowCategory, an FL modeler value 1 to 3 (valueOf answers null otherwise).
package com.lanvebex.platform.model.fl;

public class FlowCategory {
    private final int value;

    private FlowCategory(int value) {
        this.value = value;
    }

    public static FlowCategory valueOf(Integer value) {
        return value != null && value >= 1 && value <= 3 ? new FlowCategory(value) : null;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
