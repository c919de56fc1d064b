/*
 * Exposes the modeler's REST endpoints at the application root. Each method turns the request's
 * path, query or body into typed input and passes a lambda over a database context to an inherited
 * helper: doAuthoring and its async form for writes, or doNavigation and its async and expand
 * forms for reads. The helper supplies the context and builds the response. The replace and
 * copy-paste endpoints instead open their own authenticated contexts and shut them down in finally
 * blocks. Where a method checks its input, a failed check returns a 400 response before any helper
 * or context is used.
 */
package com.lanvebex.fl.modeler.webservices;

import com.lanvebex.fl.modeler.FLAuthoring;
import com.lanvebex.fl.modeler.FLCopyPaste;
import com.lanvebex.fl.modeler.FLDictionary;
import com.lanvebex.fl.modeler.FLModelerException;
import com.lanvebex.fl.modeler.FLNavigation;
import com.lanvebex.fl.modeler.FLReplace;
import com.lanvebex.fl.modeler.MaskReader;
import com.lanvebex.fl.modeler.util.DataContainer;
import com.lanvebex.fl.modeler.util.FLJsonSerializer;
import com.lanvebex.fl.modeler.util.FLJsonUtil;
import com.lanvebex.fl.modeler.util.FLModelerResponses;
import com.lanvebex.fl.modeler.util.FLPayloadParser;
import com.lanvebex.fl.modeler.util.NavigationData;
import com.lanvebex.fl.modeler.util.NavigationData.NavigationParameter;
import com.lanvebex.platform.restServices.PATCH;

import jakarta.json.JsonArray;
import jakarta.json.JsonObject;
import jakarta.json.JsonStructure;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.Response.Status;

import java.util.Arrays;
import java.util.List;

import matrix.util.MatrixException;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * JAX-RS resource<br>
 */
@Path("/")
public class FLModelerMainWebServices extends FLModelerAbstractWebServices {

    /**
     * Logs only at debug level, and only when a request is rejected as malformed.
     */
    private static final XLogger _logger = XLoggerFactory.getXLogger(FLModelerMainWebServices.class);

    /**
     * The body is deserialized into a DataContainer once, before any branch, and the same instance
     * is captured by whichever lambda runs.
     */
    @PATCH
    public Response saveModel(
            @Context HttpServletRequest httpReq,
            @Context HttpServletResponse httpResp,
            String body) {

        DataContainer input = FLJsonSerializer.deserializeContainer(body);
        // The container's own asyncMode flag picks the path. The async path also forwards the
        // container's waitingTime.
        if (input.asyncMode) {
            return doAuthoringAsync(httpReq, (context) -> {
                return FLAuthoring.getFLAuthoring().saveModel(context, input);
            }, input.waitingTime, true);
        }
        return doAuthoring(httpReq, (context) -> {
            return FLAuthoring.getFLAuthoring().saveModel(context, input);
        });
    }

    @POST
    @Path("/initialization")
    public Response initialize(
            @Context HttpServletRequest httpReq,
            @Context HttpServletResponse httpResp,
            String body) {
        // Unlike saveModel, the body is deserialized inside the lambda, so parsing happens only
        // when the helper invokes it.
        return doAuthoring(httpReq, context -> {
            return FLAuthoring.getFLAuthoring().initialize(context, FLJsonSerializer.deserializeContainer(body));
        });
    }

    /**
     * POST on the root behaves exactly like PATCH by delegating to saveModel with the same
     * arguments, so both verbs share its sync/async choice.
     */
    @POST
    public Response createObjects(
            @Context HttpServletRequest httpReq,
            @Context HttpServletResponse httpResp,
            String body) {
    	return saveModel(httpReq, httpResp, body);
    }

    @POST
    @Path("/authoring/replace")
    public Response replace(
            @Context HttpServletRequest httpReq,
            @Context HttpServletResponse httpResp,
            String body) throws MatrixException {

        // Two distinct contexts are obtained from the same request, one given to FLReplace as
        // checker and one as modifier. Both start as null so the finally block shuts down only
        // those actually obtained; if the second call throws, only the first is closed.
        matrix.db.Context contextChecker = null;
        matrix.db.Context contextModifier = null;
        try {
            contextChecker = getAuthenticatedContext(httpReq, false);
            contextModifier = getAuthenticatedContext(httpReq, false);
            return FLReplace.run(contextChecker, contextModifier, body);
        } catch (Exception e) {
            // The checker context goes to the exception handler even when it is still null because
            // authentication itself failed.
            return FLReplace.Utils.handleException(contextChecker, e);
        } finally {
            if (contextChecker != null) {
                contextChecker.shutdown();
            }
            if (contextModifier != null) {
                contextModifier.shutdown();
            }
        }
    }

    @GET
    @Path("/{physicalid}")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getObject(
            @Context HttpServletRequest httpReq,
            @PathParam("physicalid") String physicalid) {
        return doNavigation(httpReq, (context) -> {
            return FLNavigation.getFLNavigation().getObject(context, physicalid);
        });
    }

    @GET
    @Path("/asyncTaskResult/{taskId}")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getAsyncTaskResult(
            @Context HttpServletRequest httpReq,
            @PathParam("taskId") String taskId,
            @QueryParam("waitingTime") String waitingTime,
            @QueryParam("useDataContainer") String useDataContainer) {

        // Rejects a null or empty taskId with 400 before the query parameters are read.
        if (taskId == null || taskId.isEmpty()) {
            _logger.debug("getAsyncTaskResult: Return bad request status since taskId is not provided");
            return FLModelerResponses.buildErrorResponse(Status.BAD_REQUEST, "taskId must be provided");
        }

        int waitTime = getWaitingTime(waitingTime);
        // Only the exact string "true" enables the flag. "TRUE", "1" or a missing parameter all
        // give false.
        boolean useDataContainerAsResult = "true".equals(useDataContainer);
        return getResponse(httpReq, taskId, waitTime, useDataContainerAsResult);
    }

    @GET
    @Path("/objectAttributes")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getObjectAttributes(
            @Context HttpServletRequest httpReq,
            @QueryParam("physicalids") String physicalids,
            @QueryParam("attributes") String attributes,
            @QueryParam("options") String options,
            @QueryParam("addNLSValues") boolean addNLSValues) {

        // Passes the raw query strings straight to the inherited implementation. The POST variant
        // below passes lists extracted from a JSON body instead.
        return super._getObjectAttributes(httpReq, physicalids, attributes, options, addNLSValues);
    }

    @POST
    @Path("/objectAttributes")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getObjectAttributesByPost(
            @Context HttpServletRequest httpReq,
            @Context HttpServletResponse httpResp,
            String body,
            @QueryParam("addNLSValues") boolean addNLSValues) {

        try {
            // Only a JSON object is accepted. An array parses but falls through to the 400
            // response.
            JsonStructure payload = FLPayloadParser.parseJson(body);
            if (payload instanceof JsonObject) {
                return super._getObjectAttributes(
                        httpReq,
                        FLJsonUtil.getJsonArrayOfStringsAsList((JsonObject) payload, "physicalids"),
                        FLJsonUtil.getJsonArrayOfStringsAsList((JsonObject) payload, "attributes"),
                        FLJsonUtil.getString((JsonObject) payload, "options"),
                        addNLSValues);
            }
            return FLModelerResponses.buildErrorResponse(Status.BAD_REQUEST,"Payload must be a JSON object");

        } catch (FLModelerException ex) {
        	ex.printStackTrace();
            // Parse or extraction failures arrive as FLModelerException and become an error
            // response built with the request's locale.
            return FLModelerResponses.buildErrorResponse(ex, httpReq.getLocale());
        }
    }

    @POST
    @Path("/objectClassifAttributes")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getObjectClassifAttributesByPost(
            @Context HttpServletRequest httpReq,
            @Context HttpServletResponse httpResp,
            String body) {
        try {
            JsonStructure payload = FLPayloadParser.parseJson(body);
            if (payload instanceof JsonObject) {
                // Same pattern as the attribute POST, but only the "physicalids" array is
                // extracted from the object.
                return super._getObjectClassifAttributes(
                        httpReq,
                        FLJsonUtil.getJsonArrayOfStringsAsList((JsonObject) payload, "physicalids"));
            }
            return FLModelerResponses.buildErrorResponse(Status.BAD_REQUEST,"Payload must be a JSON object");

        } catch (FLModelerException ex) {
        	ex.printStackTrace();
            return FLModelerResponses.buildErrorResponse(ex, httpReq.getLocale());
        }
    }

    @POST
    @Path("/getTreeOrders")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getTreeOrders(
            @Context HttpServletRequest httpReq,
            @Context HttpServletResponse httpResp,
            String body) {
        try {
            JsonStructure payload = FLPayloadParser.parseJson(body);
            // Here the payload must be a JSON array, the opposite of the attribute endpoints, so
            // an object body gets 400.
            if (payload instanceof JsonArray) {
                return doNavigation(httpReq, (context) -> {
                    return FLNavigation.getFLNavigation().getTreeOrders(context, (JsonArray) payload);
                });
            }
            return FLModelerResponses.buildErrorResponse(Status.BAD_REQUEST,"Payload must be a JSON array");

        } catch (FLModelerException ex) {
        	ex.printStackTrace();
            return FLModelerResponses.buildErrorResponse(ex, httpReq.getLocale());
        }
    }

    @GET
    @Path("/{physicalid}/children")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getChildren(

            @Context HttpServletRequest httpReq,
            @PathParam("physicalid") String physicalid,
            @QueryParam("depthLevel") String depthLevel,
            @QueryParam("attributes") String attributes,
            @QueryParam("organizationName") String organizationName,
            @QueryParam("instances") String instances,
            @QueryParam("repInstances") String repInstances,
            @QueryParam("expositionInstances") String expositionInstances,
            @QueryParam("dataInstances") String dataInstances,
            @QueryParam("ports") String ports,
            @QueryParam("flConnections") String flConnections,
            @QueryParam("filterExpression") String filterExpression,
            @QueryParam("flStreams") String flStreams,
            @QueryParam("asyncMode") String asyncMode,
            @QueryParam("waitingTime") String waitingTime) {

        // The default of 1 is always overwritten or abandoned. parseShort(null) throws
        // NumberFormatException, so a missing depthLevel returns 400, as do "abc" and "70000",
        // which is outside the short range.
        short depth = 1;
        try {
            depth = Short.parseShort(depthLevel);
        } catch (NumberFormatException nef) {
            _logger.debug("getChildren: Return bad request status since depthLevel is not a short number");
            return FLModelerResponses.buildErrorResponse(Status.BAD_REQUEST, "depthLevel must be a short value");
        }
        // Builds a navigation request for the single path id, with one parameter set of scope
        // "all" at the parsed depth.
        NavigationData data = new NavigationData();
        data.physicalids.add(physicalid);
        data.filterExpression = filterExpression;
        NavigationParameter param = new NavigationParameter();
        param.paramScope = "all";
        param.depthLevel = depth;
        // Each query flag equal to "true" adds one selector name. Flags that are absent or have
        // other values add nothing.
        if ("true".equals(attributes)) {
            param.select.add("attr");
        }
        if ("true".equals(instances)) {
            param.select.add("instances");
        }
        if ("true".equals(repInstances)) {
            param.select.add("repInstances");
        }
        if ("true".equals(expositionInstances)) {
            param.select.add("expositionInstances");
        }
        if ("true".equals(dataInstances)) {
            param.select.add("dataInstances");
        }
        if ("true".equals(ports)) {
            param.select.add("ports");
        }
        // The selector names do not always match the query names: flConnections adds
        // "flpConnections" and flStreams adds "flStreamContainer".
        if ("true".equals(flConnections)) {
            param.select.add("flpConnections");
        }
        if ("true".equals(flStreams)) {
            param.select.add("flStreamContainer");
        }

        data.params.add(param);
        // Sets options to "organizationName" only when requested; otherwise options keeps whatever
        // NavigationData starts with.
        if ("true".equals(organizationName)) {
            data.options = "organizationName";
        }

        // Both paths run the same navigate call on the same data, using the expand variants of the
        // helpers. The async path converts the waitingTime query string first.
        if ("true".equals(asyncMode)) {
            return doNavigationWithExpandAsync(httpReq, (context) -> {
                return FLNavigation.getFLNavigation().navigate(context, data);
            }, getWaitingTime(waitingTime), true);
        }
        return doNavigationWithExpand(httpReq, (context) -> {
            return FLNavigation.getFLNavigation().navigate(context, data);
        });
    }

    @POST
    @Path("/navigation")
    public Response navigate(
            @Context HttpServletRequest httpReq,
            @Context HttpServletResponse httpResp,
            String body) {

        // The body is deserialized to NavigationData. Its own asyncMode and waitingTime fields
        // select the async path, in place of query parameters.
        NavigationData input = FLJsonSerializer.deserialize(body);
        if (input.asyncMode) {
            // The extra boolean is true only for a non-empty filterExpression. Both null and ""
            // give false.
            return doNavigationAsync(httpReq, (context) -> {
                return FLNavigation.getFLNavigation().navigate(context, input);
            }, input.filterExpression != null && !input.filterExpression.isEmpty(), input.waitingTime, true);
        }
        return doNavigation(httpReq, (context) -> {
            return FLNavigation.getFLNavigation().navigate(context, input);
        }, input.filterExpression != null && !input.filterExpression.isEmpty());
    }

    @GET
    @Path("/{physicalid}/SRs")
    public Response getSemanticRelations(
            @Context HttpServletRequest httpReq,
            @PathParam("physicalid") String physicalid) {
        return doNavigation(httpReq, (context) -> {
            return FLNavigation.getFLNavigation().getSrs(context, physicalid);
        });
    }

    @GET
    @Path("/{physicalid}/attachedModels")
    public Response getAttachedModels(
            @Context HttpServletRequest httpReq,
            @PathParam("physicalid") String physicalid) {
        // Single-object form: the id comes from the path, so no emptiness check is made here.
        return doNavigation(httpReq, (context) -> {
            return FLNavigation.getFLNavigation().getAttachedModels(context, physicalid);
        });
    }

    @GET
    @Path("/attachedModels")
    public Response getAttachedModelsForMultipleObjects(
            @Context HttpServletRequest httpReq,
            @QueryParam("physicalids") String physicalids) {
        // A missing or empty physicalids query is rejected before any context is used.
        if (physicalids == null || physicalids.isEmpty()) {
            return FLModelerResponses.buildErrorResponse(Status.BAD_REQUEST, "Physicalids must be provided");
        }
        return doNavigation(httpReq, (context) -> {
            // Splits on commas without trimming, so "a, b" yields the ids "a" and " b".
            return FLNavigation.getFLNavigation().getAttachedModels(context,
                    Arrays.asList(physicalids.split(",")));
        });
    }

    @GET
    @Path("/{physicalid}/attachedModelsAndConfigs")
    public Response getAttachedModelsAndConfigs(
            @Context HttpServletRequest httpReq,
            @PathParam("physicalid") String physicalid) {
        return doNavigation(httpReq, (context) -> {
            return FLNavigation.getFLNavigation().getAttachedModelsAndConfigs(context, physicalid);
        });
    }

    @GET
    @Path("/attachedModelsAndConfigs")
    public Response getAttachedModelsAndConfigsForMultipleObjects(
            @Context HttpServletRequest httpReq,
            @QueryParam("physicalids") String physicalids) {
        if (physicalids == null || physicalids.isEmpty()) {
            return FLModelerResponses.buildErrorResponse(Status.BAD_REQUEST, "Physicalids must be provided");
        }
        return doNavigation(httpReq, (context) -> {
            return FLNavigation.getFLNavigation().getAttachedModelsAndConfigs(context,
                    Arrays.asList(physicalids.split(",")));
        });
    }

    @GET
    @Path("/types")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getTypes(@Context HttpServletRequest httpReq,
            @QueryParam("physicalids") String physicalids) {

        // objects is assigned only on the else path and never reassigned, which keeps it
        // effectively final for capture by the lambda below.
        List<String> objects;
        if (physicalids == null || physicalids.isEmpty()) {
            _logger.debug("getIdentifiableObjects: Return bad request status since physicalids is not provided");
            return FLModelerResponses.buildErrorResponse(Status.BAD_REQUEST, "Physicalids must be provided");
        } else {
            try {
                objects = Arrays.asList(physicalids.split(","));
            } catch (Exception e) {
                _logger.debug("getObjectAttributes: Return bad request status since physicalids is not well-formed");
                return FLModelerResponses.buildErrorResponse(Status.BAD_REQUEST, "Physicalids must be separated by commas");
            }
        }

        return doNavigation(httpReq, (context) -> {
            return FLDictionary.getFLDictionary().getTypes(context, objects);
        });
    }

    @POST
    @Path("/metaTypes")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getMetaTypes(
            @Context HttpServletRequest httpReq,
            String body,
            @QueryParam("asyncMode") String asyncMode,
            @QueryParam("waitingTime") String waitingTime,
            @QueryParam("skipDupInterfaces") boolean skipDupInterfaces) {

        System.out.println("--- 3dspace//resources/v1/modeler/dsfl/metaTypes ---");
        System.out.println("   types       : " + body);
        System.out.println("   asyncMode   : " + asyncMode);
        System.out.println("   waitingTime : " + waitingTime);
        System.out.println("   skipDupInterfaces : " + skipDupInterfaces);

        // A null result from toList is the only case answered with 400.
        List<String> types = FLJsonUtil.toList(body);
        if (types != null) {
        	// The service name is taken from the request URI and passed to getMetaTypes together
        	// with the types.
        	String serviceName = getServiceNameFromRequest(httpReq);
        	System.out.println("   serviceName : " + serviceName);
        	
            // Only the exact string "true" selects async mode. Unlike getChildren and navigate,
            // this call passes false as the helper's last flag.
            if ("true".equals(asyncMode)) {
                return doNavigationAsync(httpReq, (context) -> {
                    return FLDictionary.getFLDictionary().getMetaTypes(context, types, serviceName, skipDupInterfaces);
                }, getWaitingTime(waitingTime), false);
            }
            return doNavigation(httpReq, (context) -> {
                return FLDictionary.getFLDictionary().getMetaTypes(context, types, serviceName, skipDupInterfaces);
            });
        }
        _logger.debug("Types are not correctly provided");
        return FLModelerResponses.buildErrorResponse(Status.BAD_REQUEST, "Types are not correctly provided");
    }
   

	/**
	 * Returns the URI text between the first character and the first "/resources". For
	 * "/app/resources/v1/modeler/dsfl/metaTypes" it returns "app". It returns null when the URI is
	 * null or contains no "/resources".
	 */
	private String getServiceNameFromRequest(HttpServletRequest req) {
		String result = null;
		String permalink = req.getRequestURI();
		if(permalink != null) {
			int separator = permalink.indexOf("/resources");
			if(separator != -1) {
				result = permalink.substring(1, separator);
			}
		}
		return result;
	}

    @POST
    @Path("/masks")
    @Produces(MediaType.APPLICATION_JSON)
    public Response getMasks(@Context HttpServletRequest httpReq,
            String body,
            @QueryParam("asyncMode") String asyncMode,
            @QueryParam("waitingTime") String waitingTime) {

        // Uses the same body parsing and 400 rule as getMetaTypes. The masks depend on the role
        // read from the helper's context.
        List<String> types = FLJsonUtil.toList(body);
        if (types != null) {
            if ("true".equals(asyncMode)) {
                return doNavigationAsync(httpReq, (context) -> {
                    return MaskReader.getMasks(context.getRole(), types);
                }, getWaitingTime(waitingTime), false);
            }
            return doNavigation(httpReq, (context) -> {
                return MaskReader.getMasks(context.getRole(), types);
            });
        }
        _logger.debug("Types are not correctly provided");
        return FLModelerResponses.buildErrorResponse(Status.BAD_REQUEST, "Types are not correctly provided");
    }

    @POST
    @Path("/authoring/copypaste")
    public Response reparent(
            @Context HttpServletRequest httpReq,
            @Context HttpServletResponse httpResp,
            String body) throws MatrixException {

        // A single context serves both checking and modifying. It starts as null so the handler
        // and the finally block can tell whether authentication succeeded.
        matrix.db.Context contextModifier = null;
        try {
            contextModifier = getAuthenticatedContext(httpReq, false);
            // openContext runs on the fresh context before the copy-paste service uses it. Any
            // exception from either step, or from authentication, goes to handleException.
            FLCopyPaste.Utils.openContext(contextModifier);
            return FLCopyPaste.FLCopyPasteService.run(contextModifier, body);
        } catch (Exception e) {
            return FLCopyPaste.Utils.handleException(contextModifier, e);
        } finally {
            // Shuts the context down on every path, including after handleException has built the
            // error response.
            if (contextModifier != null) {
                contextModifier.shutdown();
            }
        }
    }
}
