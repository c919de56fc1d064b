/*
 * Carries an error code and an HTTP status from the modeler to a web layer, along with a lazily
 * created list of save failures. The error code also serves as a resource-bundle key: getMessage
 * looks it up in CATFLModelerWSExceptions and falls back to the raw code when no translation is
 * found. When the cause is a CommonWebException or a MatrixException, getMessage(Locale) uses that
 * cause's message instead.
 */
package com.lanvebex.fl.modeler;

import com.lanvebex.fl.modeler.util.FLSaveFailure;
import com.lanvebex.platform.model.CommonWebException;

import jakarta.ws.rs.core.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import matrix.util.MatrixException;

public class FLModelerException extends Exception {

    private static final long                        serialVersionUID = 8802462753134659211L;

    private static ResourceBundle                    _messages     = null;
    private static final String                      _bundleName   = "CATFLModelerWSExceptions";

    private String                                   errorCode;
    private Response.Status                          status;
    private List<FLSaveFailure>                      failures;

    // Default values
    private static final Response.Status             defaultStatus = Response.Status.INTERNAL_SERVER_ERROR;

    public FLModelerException(String error, Response.Status status) {

        // The prefixed text is what super stores, but getMessage is overridden to return the code
        // or its translation, not this string.
        super("FLModelerException: " + error);

        errorCode = error;
        this.status = status;

    }

    public FLModelerException(String error, Response.Status status, Throwable throwable) {

        super("FLModelerException: " + error, throwable);

        errorCode = error;
        this.status = status;

    }

    public FLModelerException(String error) {
        this(error, defaultStatus);
    }

    public FLModelerException(String error, Throwable throwable) {
        this(error, defaultStatus, throwable);
    }

    public FLModelerException(Throwable throwable, Response.Status status) {
        super(throwable);
        // Wrapping a throwable makes its message the error code, so that message is looked up in
        // the bundle like any other code.
        errorCode = throwable.getMessage();
        this.status = status;
    }

    public FLModelerException(Throwable throwable) {
        this(throwable, defaultStatus);
    }

    public Response.Status getStatus() {
        return status;
    }

    public List<FLSaveFailure> getFailures() {
        // The list is created on first access, so callers add failures to the returned list and
        // never get null.
        if (failures == null)
            failures = new ArrayList<FLSaveFailure>();
        return failures;
    }

    @Override
    public String getMessage() {
        return _getMessage(null);
    }

    public String getCauseMessage() {
        Throwable cause = getCause();

        if (cause != null)
            return cause.getMessage();
        else
            return null;
    }

    public String getMessage(Locale inLocale) {
        Throwable cause = getCause();

        if (cause instanceof CommonWebException)
            return ((CommonWebException) cause).getMessage(inLocale);

        else if (cause instanceof MatrixException)
            return cause.getMessage();

        else
            return _getMessage(inLocale);
    }

    public String getInternalMessage() {
        Throwable cause = getCause();

        if (cause instanceof CommonWebException)
            return ((CommonWebException) cause).getInternalMessage();

        else
            return null;
    }

    private String _getMessage(Locale inLocale) {
        ResourceBundle rb = null;

        // With no locale the static _messages bundle is used; with a locale, a failed bundle load
        // is ignored and leaves rb null.
        if (inLocale == null)
            rb = _messages;
        else {
            try {
                rb = ResourceBundle.getBundle(_bundleName, inLocale);
            } catch (Exception e) {

            }
        }
        // Returns errorCode unchanged when there is no bundle, no code, or no entry for the code.
        return (rb != null && errorCode != null && rb.containsKey(errorCode)) ? rb.getString(errorCode) : errorCode;
    }
}
