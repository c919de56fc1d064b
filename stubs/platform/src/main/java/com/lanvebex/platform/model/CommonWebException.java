// Stand-in for the 3DSpace platform API: CommonWebException (declared from its callers in the FL modeler).
package com.lanvebex.platform.model;

import java.util.*;

public class CommonWebException extends Exception {
    public static final String deleteRelationshipFailed_ErrorCode = "deleteRelationshipFailed_ErrorCode";
    public static final String duplicateDoCreateFailed_ErrorCode = "duplicateDoCreateFailed_ErrorCode";
    public String getErrorCode() {
        throw new UnsupportedOperationException("CommonWebException.getErrorCode");
    }
    public String getInternalMessage() {
        throw new UnsupportedOperationException("CommonWebException.getInternalMessage");
    }
    public String getMessage(Locale p0) {
        throw new UnsupportedOperationException("CommonWebException.getMessage");
    }
    public static final String insertDoCreateFailed_ErrorCode = "insertDoCreateFailed_ErrorCode";
    public static final String reorderException_ErrorCode = "reorderException_ErrorCode";
}
