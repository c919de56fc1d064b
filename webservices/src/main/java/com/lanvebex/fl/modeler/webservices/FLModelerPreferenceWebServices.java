/*
 * Saves and reads preference content at two scopes, per user and global, through FLUserPreference
 * and FLGlobalPreference respectively. Saves run inside the inherited doAuthoring helper and reads
 * inside doNavigation, which provide the context each lambda passes on. Each scope offers two save
 * forms: one takes the file name from the path and the raw request body as content, and the other
 * takes both from fields of a JSON object body.
 */
package com.lanvebex.fl.modeler.webservices;

import com.lanvebex.fl.modeler.FLGlobalPreference;
import com.lanvebex.fl.modeler.FLModelerException;
import com.lanvebex.fl.modeler.FLUserPreference;
import com.lanvebex.fl.modeler.util.FLJsonUtil;
import com.lanvebex.fl.modeler.util.FLModelerResponses;
import com.lanvebex.fl.modeler.util.FLPayloadParser;

import jakarta.json.JsonObject;
import jakarta.json.JsonStructure;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.Response.Status;

/**
 * JAX-RS resource<br>
 * 
 */
@Path("/preference")
public  class FLModelerPreferenceWebServices extends FLModelerAbstractWebServices {

    /**
     * The entire raw body is saved as content without parsing, under the file name given in the
     * path.
     */
    @POST
    @Path("/user/{preferenceFileName}")
    public Response saveUserPreference(
            @Context HttpServletRequest httpReq,
            @Context HttpServletResponse httpResp,
            @PathParam(value = "preferenceFileName") String preferenceFileName,
            String content) {
        return doAuthoring(httpReq, (context) -> {
            return FLUserPreference.getFLUserPreference().savePreference(context, preferenceFileName, content);
        });
    }

    /**
     * JSON form of the user save: "preferenceFileName" and "content" are read from an object body,
     * so the name need not fit in a URL path segment.
     */
    @POST
    @Path("/userPref")
    public Response _saveUserPreference(
            @Context HttpServletRequest httpReq,
            @Context HttpServletResponse httpResp,
            String body) {

        try {
            JsonStructure payload = FLPayloadParser.parseJson(body);
            // Both fields are extracted before doAuthoring runs, so the lambda captures plain
            // strings rather than the payload.
            if (payload instanceof JsonObject) {
                String fileName = FLJsonUtil.getString((JsonObject) payload, "preferenceFileName");
                String content = FLJsonUtil.getString((JsonObject) payload, "content");

                return doAuthoring(httpReq, (context) -> {
                    return FLUserPreference.getFLUserPreference().savePreference(context, fileName, content);
                });
            }
            // Any valid JSON other than an object, such as an array, is answered with 400 without
            // touching preferences.
            return FLModelerResponses.buildErrorResponse(Status.BAD_REQUEST,
                    "Payload must be a Json object containing \"preferenceFileName\" and \"content\" values");

        } catch (FLModelerException ex) {
            // Parse failures become an error response built with the request's locale.
            return FLModelerResponses.buildErrorResponse(ex, httpReq.getLocale());
        }
    }

    @GET
    @Path("/user/{preferenceFileName}")
    public Response getUserPreference(
            @Context HttpServletRequest httpReq,
            @Context HttpServletResponse httpResp,
            @PathParam(value = "preferenceFileName") String preferenceFileName,
            String body) {
        // Reads through the navigation helper, using the same file name from the path that the
        // path-based save writes.
        return doNavigation(httpReq, (context) -> {
            return FLUserPreference.getFLUserPreference().getPreference(context, preferenceFileName);
        });
    }

    @POST
    @Path("/global/{preferenceFileName}")
    public Response saveGlobalPreference(
            @Context HttpServletRequest httpReq,
            @Context HttpServletResponse httpResp,
            @PathParam(value = "preferenceFileName") String preferenceFileName,
            String content) {
        // Global counterpart of the path-based user save, with the same raw-body handling but a
        // different store.
        return doAuthoring(httpReq, (context) -> {
            return FLGlobalPreference.getFLGlobalPreference().savePreference(context, preferenceFileName, content);
        });
    }

    @POST
    @Path("/globalPref")
    public Response _saveGlobalPreference(
            @Context HttpServletRequest httpReq,
            @Context HttpServletResponse httpResp,
            String body) {
        try {
            // Same parsing and 400 rules as the user JSON save, but the content is written through
            // FLGlobalPreference.
            JsonStructure payload = FLPayloadParser.parseJson(body);
            if (payload instanceof JsonObject) {
                String fileName = FLJsonUtil.getString((JsonObject) payload, "preferenceFileName");
                String content = FLJsonUtil.getString((JsonObject) payload, "content");

                return doAuthoring(httpReq, (context) -> {
                    return FLGlobalPreference.getFLGlobalPreference().savePreference(context, fileName, content);
                });
            }
            return FLModelerResponses.buildErrorResponse(Status.BAD_REQUEST,
                    "Payload must be a Json object containing \"preferenceFileName\" and \"content\" values");

        } catch (FLModelerException ex) {
            return FLModelerResponses.buildErrorResponse(ex, httpReq.getLocale());
        }
    }

    @GET
    @Path("/global/{preferenceFileName}")
    public Response getGlobalPreference(
            @Context HttpServletRequest httpReq,
            @Context HttpServletResponse httpResp,
            @PathParam(value = "preferenceFileName") String preferenceFileName) {
        // Reads the global preference for the path's file name through the navigation helper.
        return doNavigation(httpReq, (context) -> {
            return FLGlobalPreference.getFLGlobalPreference().getPreference(context, preferenceFileName);
        });
    }

}
