// Stand-in for the 3DSpace platform API: FrameworkException, the error of the framework utilities (MqlUtil).
package com.matrixone.apps.domain.util;

public class FrameworkException extends Exception {
    public FrameworkException(String message) {
        super(message);
    }
}
