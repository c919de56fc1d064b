// Stand-in for the 3DSpace platform API: FunctionalDirection, an FL modeler value 1 to 3 (valueOf answers null otherwise).
package com.lanvebex.platform.model.fl;

public class FunctionalDirection {
    private final int value;

    private FunctionalDirection(int value) {
        this.value = value;
    }

    public static FunctionalDirection valueOf(Integer value) {
        return value != null && value >= 1 && value <= 3 ? new FunctionalDirection(value) : null;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
