// Stand-in for the 3DSpace platform API: CommonWebException, the error of the platform's model services,
// with an error code and an internal message.
package com.lanvebex.platform.model;

import java.util.Locale;

public class CommonWebException extends Exception {
    public static final String deleteRelationshipFailed_ErrorCode = "deleteRelationshipFailed_ErrorCode";
    public static final String duplicateDoCreateFailed_ErrorCode = "duplicateDoCreateFailed_ErrorCode";
    public static final String insertDoCreateFailed_ErrorCode = "insertDoCreateFailed_ErrorCode";
    public static final String reorderException_ErrorCode = "reorderException_ErrorCode";

    private final String errorCode;

    public CommonWebException(String errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getInternalMessage() {
        return getMessage();
    }

    public String getMessage(Locale locale) {
        return getMessage();
    }
}
