/*
 * Turns service outcomes into JAX-RS responses. The exception overload picks an HTTP status and up
 * to four messages based on the exception's type, then hands them to the five-argument builder.
 * That builder assembles the JSON error body by hand and runs every string through escapeJson.
 * buildOkResponse chooses a serializer from the entity's runtime type and always answers 200 with
 * JSON as the declared media type.
 */
package com.lanvebex.fl.modeler.util;

import com.lanvebex.fl.modeler.FLModelerException;
import com.lanvebex.fl.modeler.data.er.AbstractObject;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.plm.config.expression.exception.CfgException;

import jakarta.json.JsonStructure;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.util.Locale;

public class FLModelerResponses {

    /**
     * Any exception other than FLModelerException keeps the default 500 status. If reading
     * messages from the exception throws, the catch below returns a bare 500 with no body, so this
     * method always yields a response.
     */
    public static Response buildErrorResponse(Exception e, Locale locale) {
        try {
            String cause_message = null;
            String ctx_ws_message = null;
            String internal_message = null;
            String message = null;
            Response.Status status = Response.Status.INTERNAL_SERVER_ERROR;
            if (e instanceof FLModelerException) {
                status = ((FLModelerException) e).getStatus();
                Throwable cause = e.getCause();
                // A configuration exception wrapped in a CommonWebException reports its own messages
                if (cause instanceof CommonWebException && cause.getCause() instanceof CfgException) {
                    cause_message = cause.getCause()
                            .getMessage();
                    message = cause.getCause()
                            .getLocalizedMessage();
                } else {
                    cause_message = ((FLModelerException) e).getCauseMessage();
                    message = ((FLModelerException) e).getMessage(locale);
                }
                // ctx_ws_message holds the unlocalized message, while message holds the
                // locale-specific text, so the body can carry both.
                ctx_ws_message = e.getMessage();
                internal_message = ((FLModelerException) e).getInternalMessage();
            } else if (e instanceof CommonWebException) {
                internal_message = ((CommonWebException) e).getInternalMessage();
                message = ((CommonWebException) e).getMessage(locale);
            } else {
                // For a plain exception, the raw message becomes internal-message and the
                // localized one becomes the main message; both are often identical.
                internal_message = e.getMessage();
                message = e.getLocalizedMessage();
            }
            return buildErrorResponse(status, message, ctx_ws_message, internal_message, cause_message);
        } catch (Exception e2) {
            return Response.serverError()
                    .build();
        }
    }

    public static Response buildErrorResponse(Response.Status status, String context_message) {
        return buildErrorResponse(status, context_message, null, null, null);
    }
    
    /**
     * The status code goes out as a quoted string, not a number. For example, status 404 with
     * message "x" and no extras gives {"error": {"code": "404", "message": "x"}}. Each optional
     * key is added only when its value is non-null and non-empty, and each is preceded by ", " so
     * the JSON stays well formed. No media type is set on this response.
     */
    public static Response buildErrorResponse(Response.Status status, String context_message,
                                               String ctx_ws_message, String internal_message, String cause_message) {

        // Replacing null with "" keeps "message" always present in the body and keeps escapeJson
        // from being handed null.
        if (context_message == null) {
            context_message = "";
        }

        StringBuilder sb = new StringBuilder();
        sb.append("{\"error\": {");
        sb.append("\"code\": ")
                .append("\"")
                .append(status.getStatusCode())
                .append("\"")
                .append(", ");
        sb.append("\"message\": ")
                .append("\"")
                .append(escapeJson(context_message))
                .append("\"");
        if (ctx_ws_message != null && !ctx_ws_message.isEmpty()) {
            sb.append(", ");
            sb.append("\"CATFLModelerWebServices-message\": \"").append(escapeJson(ctx_ws_message)).append("\"");
        }
        if (internal_message != null && !internal_message.isEmpty()) {
            sb.append(", ");
            sb.append("\"internal-message\": \"").append(escapeJson(internal_message)).append("\"");
        }
        if (cause_message != null && !cause_message.isEmpty()) {
            sb.append(", ");
            sb.append("\"cause-message\": \"").append(escapeJson(cause_message)).append("\"");
        }
        sb.append("}}");
        return Response.status(status)
                .entity(sb.toString())
                .build();
    }

    // Escapes a value for use inside a JSON string literal
    private static String escapeJson(String value) {
        StringBuilder escaped = new StringBuilder(value.length());
        for (char c : value.toCharArray()) {
            if (c == '"' || c == '\\') {
                escaped.append('\\').append(c);
            } else if (c < 0x20) {
                escaped.append(String.format("\\u%04x", (int) c));
            } else {
                escaped.append(c);
            }
        }
        return escaped.toString();
    }

    /**
     * DataContainer and AbstractObject go through FLJsonSerializer, and a JsonStructure is written
     * as its JSON text. Anything else, including null, is handed to the JAX-RS runtime as the
     * entity with the JSON media type.
     */
    public static Response buildOkResponse(Object entity) {
        Response response = null;
        if (entity instanceof DataContainer) {
            response = Response.ok(FLJsonSerializer.serialize((DataContainer) entity), MediaType.APPLICATION_JSON).build();
        } else if (entity instanceof AbstractObject) {
            response = Response.ok(FLJsonSerializer.serialize((AbstractObject) entity), MediaType.APPLICATION_JSON).build();
        } else if (entity instanceof JsonStructure) {
            response = Response.ok(((JsonStructure) entity).toString(), MediaType.APPLICATION_JSON).build();
        } else {
            response = Response.ok(entity, MediaType.APPLICATION_JSON).build();
        }
        if (response == null) {
            response = Response.ok("No content returned", MediaType.TEXT_PLAIN).build();
        }
        return response;
    }

}
