/*
 * Exposes log items and their instances, connections, extensions, attributes and structure as REST
 * resources. Each handler passes the path ids and the request body to the payload parser, inside a
 * callback given to the inherited doAuthoring or doNavigation helpers. Context handling, error
 * conversion and status codes therefore come from the base class. Attribute updates are offered
 * through both PATCH and POST, with the same behaviour. Structure reads build navigation data
 * either from query parameters or from a JSON payload, and they run in expand mode.
 */
package com.lanvebex.fl.modeler.webservices;

import com.lanvebex.fl.modeler.FLAuthoring;
import com.lanvebex.fl.modeler.FLModelerException;
import com.lanvebex.fl.modeler.FLNavigation;
import com.lanvebex.fl.modeler.util.FLModelerResponses;
import com.lanvebex.fl.modeler.util.FLPayloadParser;
import com.lanvebex.fl.modeler.util.NavigationData;
import com.lanvebex.fl.modeler.util.NavigationData.NavigationParameter;
import com.lanvebex.platform.restServices.PATCH;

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

/**
 * Root path class
 * 
 * 
 */
@Path ("/dslog")
public class FLModelerLogWebServices extends FLModelerAbstractWebServices  {

	public FLModelerLogWebServices() {
		super();
	}


	/**
	 * Create new log references from the payload
	 * @param request
	 * @param response
	 * @param data
	 * @return
	 */
	@POST
	@Path ("/dslog:LogItem")
	public Response createLogReferences(@Context HttpServletRequest request, @Context HttpServletResponse response , String data) {
		// The payload is parsed inside the callback, so a malformed body comes back as an error
		// response from doAuthoring rather than as an exception thrown here.
		return doAuthoring(request, (context -> FLAuthoring.getFLAuthoring().saveModel(context, new FLPayloadParser().parseNewReferences(data))));
	}
	@POST
	@Path ("/dslog:LogItem/{physicalid}/dslog:LogInstance")
	public Response createLogInstances(@Context HttpServletRequest request, @Context HttpServletResponse response, final @PathParam ("physicalid") String _physicalId, String data) {
		// The parent id from the path goes to the parser together with the payload, and the
		// resulting model is saved in a single saveModel call.
		return doAuthoring(request, (context -> FLAuthoring.getFLAuthoring().saveModel(context, new FLPayloadParser().parseNewInstances(data, _physicalId)))); 
	}
	@POST
	@Path ("/dslog:LogItem/{physicalid}/dslog:LogInstance/delete")
	public Response deleteLogInstances(@Context HttpServletRequest request, @Context HttpServletResponse response, final @PathParam ("physicalid") String _physicalId, String data) {
		// Deletion also goes through saveModel; the parser builds a model describing the instances
		// to remove under the given parent.
		return doAuthoring(request, (context -> FLAuthoring.getFLAuthoring().saveModel(context,(new FLPayloadParser()).parseDeletedInstances(data, _physicalId)))); 
	}

	@PATCH
	@Path ("/dslog:LogItem/attributes")
	@Produces(MediaType.APPLICATION_JSON)
	public Response updateReferenceAttributes(@Context HttpServletRequest request, String data) {
		// Same handling as the POST variant below; both go to the multi-object update, which takes
		// its target ids from the payload.
		return super.updateObjectsAttributes(request, data);
	}
	@POST
	@Path ("/dslog:LogItem/attributes")
	@Produces(MediaType.APPLICATION_JSON)
	public Response updateReferenceAttributesByPost(@Context HttpServletRequest request, String data) {
		return super.updateObjectsAttributes(request, data);
	}

	@PATCH
	@Path ("/dslog:LogItem/{physicalid}/attributes")
	@Produces(MediaType.APPLICATION_JSON)
	public Response updateReferenceAttributes(@Context HttpServletRequest request, @PathParam ("physicalid") String physicalid, String data) {
		// Single-object update keyed by the path id; the body holds only the attribute values.
		return super.updateObjectAttributes(request, physicalid, data);
	}
	@POST
	@Path ("/dslog:LogItem/{physicalid}/attributes")
	@Produces(MediaType.APPLICATION_JSON)
	public Response updateReferenceAttributesByPost(@Context HttpServletRequest request, @PathParam ("physicalid") String physicalid, String data) {
		return super.updateObjectAttributes(request, physicalid, data);
	}

	@PATCH
	@Path ("/dslog:LogItem/{physicalid1}/dslog:LogInstance/attributes")
	@Produces(MediaType.APPLICATION_JSON)
	public Response updateInstancesAttributes(@Context HttpServletRequest request, @PathParam ("physicalid1") String physicalid1, String data) {
		// Ids of the instances to update are read from the payload, as in updateObjectsAttributes.
		return super.updateObjectsAttributes(request, data);
	}
	@POST
	@Path ("/dslog:LogItem/{physicalid1}/dslog:LogInstance/attributes")
	@Produces(MediaType.APPLICATION_JSON)
	public Response updateInstancesAttributesByPOST(@Context HttpServletRequest request, @PathParam ("physicalid1") String physicalid1, String data) {
		return super.updateObjectsAttributes(request, data);
	}


	@PATCH
	@Path ("/dslog:LogItem/{physicalid1}/dslog:LogInstance/{physicalid2}/attributes")
	@Produces(MediaType.APPLICATION_JSON)
	public Response updateInstanceAttributes(@Context HttpServletRequest request, @PathParam ("physicalid1") String physicalid1, @PathParam ("physicalid2") String physicalid2, String data) {
		// Updates the instance physicalid2 through the single-object path.
		return super.updateObjectAttributes(request, physicalid2, data);
	}
	@POST
	@Path ("/dslog:LogItem/{physicalid1}/dslog:LogInstance/{physicalid2}/attributes")
	@Produces(MediaType.APPLICATION_JSON)
	public Response _updateInstanceAttributes(@Context HttpServletRequest request, @PathParam ("physicalid1") String physicalid1, @PathParam ("physicalid2") String physicalid2, String data) {
		return super.updateObjectAttributes(request, physicalid2, data);
	}

	@POST
	@Path ("/dslog:LogItem/{physicalid}/dslog:LogConnection")
	public Response createLogConnections(@Context HttpServletRequest request , @Context HttpServletResponse response, final @PathParam ("physicalid") String _physicalId, String data) {
		// Connections are created under the parent from the path, in one save of the parsed model.
		return doAuthoring(request, (context -> FLAuthoring.getFLAuthoring().saveModel(context, new FLPayloadParser().parseNewConnections(data, _physicalId)))); 
	}
	@POST
	@Path ("/dslog:LogItem/{physicalid}/dslog:LogConnection/delete")
	public Response deleteLogConnections(@Context HttpServletRequest request , @Context HttpServletResponse response, final @PathParam ("physicalid") String _physicalId, String data) {
		// Removal is expressed as a model built by the parser and saved like a creation.
		return doAuthoring(request, (context -> FLAuthoring.getFLAuthoring().saveModel(context, new FLPayloadParser().parseDeletedConnections(data, _physicalId)))); 
	}


	@POST
	@Path ("/dslog:LogItem/{physicalid}/extension")
	public Response addExtension(@Context HttpServletRequest request , @Context HttpServletResponse response, final @PathParam ("physicalid") String _physicalId, String data) {
		// The extension body is read with the static parser method; addExtension and
		// removeExtension expect the same format.
		return doAuthoring(request, (context -> FLAuthoring.getFLAuthoring().addExtension(context, _physicalId, FLPayloadParser.parseExtension(data)))); 
	}
	@POST
	@Path ("/dslog:LogItem/{physicalid}/extension/remove")
	public Response removeExtension(@Context HttpServletRequest request , @Context HttpServletResponse response, final @PathParam ("physicalid") String _physicalId, String data) {
		return doAuthoring(request, (context -> FLAuthoring.getFLAuthoring().removeExtension(context, _physicalId, FLPayloadParser.parseExtension(data)))); 
	}

	@GET
	@Path ("/dslog:LogItem/{physicalid}/structure")
	@Produces(MediaType.APPLICATION_JSON)
	public Response getStructure(@Context HttpServletRequest request , @Context HttpServletResponse response, final @PathParam ("physicalid") String _physicalId, 
			@QueryParam("select") String select, @QueryParam("depthLevel") String depthLevel, @QueryParam("filterExpression") String filterExpression, @QueryParam("addNLSValues") boolean addNLSValues) {
		// Builds the navigation request for the single root object named in the path, from query
		// parameters only.
		final NavigationData data = new NavigationData();

		data.physicalids.add(_physicalId);

		data.filterExpression = filterExpression;

		NavigationParameter param = new NavigationParameter();

		// The depth defaults to 0, and a value that is not numeric or does not fit in a short
		// leaves it at 0; for example, "3" gives depth 3.
		param.depthLevel = 0;  
		if (depthLevel != null) {
			try {
				param.depthLevel = Short.parseShort(depthLevel);	
			}
			catch (NumberFormatException e) {}
		}
		// Instances and attributes are selected for every call; the select parameter can only add
		// to them.
		param.paramScope = "all";
		param.select.add("instances");
		param.select.add("attr");

		data.params.add(param);


		if (select != null) {
			if (!select.isEmpty()) {
				// Example: "LogPort,LogConnection" adds "ports" and "flpConnections", giving
				// instances, attr, ports and flpConnections. Unknown names are ignored, and tokens
				// are compared exactly, so "LogPort, LogConnection" adds only ports.
				String[] selectedTypes = select.split(",");
				for (String type : selectedTypes) {
					if ("LogRepInstance".equals(type)) {
						param.select.add("repInstances");
					}
					else if ("SysTypeExpoInstance".equals(type)) {
						param.select.add("expositionInstances");
					}
					else if ("SysTypeInstance".equals(type)) {
						param.select.add("dataInstances");
					}
					else if ("LogPort".equals(type)) {
						param.select.add("ports");
					}
					else if ("LogConnection".equals(type)) {
						param.select.add("flpConnections");
					}
				}
			}
		}

		// With addNLSValues, options becomes "loadPictureAsAttribute, addNLSValues,
		// organizationName".
		data.options = "loadPictureAsAttribute";

		if (addNLSValues) {
			data.options += ", addNLSValues";
			data.options += ", organizationName";	
		}
		return super.doNavigationWithExpand(request, (context -> FLNavigation.getFLNavigation().navigate(context, data)));	
	}

	@POST
	@Path ("/dslog:LogItem/{physicalid}/structure")
	@Produces(MediaType.APPLICATION_JSON)
	public Response getStructure(@Context HttpServletRequest request , @Context HttpServletResponse response, final @PathParam ("physicalid") String _physicalId, String payload, @QueryParam("addNLSValues") boolean addNLSValues) {

		try {

			// The parser builds the whole navigation request from the payload; a null result means
			// it could not be read and gives BAD_REQUEST.
			NavigationData data = new FLPayloadParser().parseGetStructure(_physicalId, payload);
			if (data != null) {

				if (addNLSValues) {
					// These flags are appended to whatever options the parser set.
					data.options += ", addNLSValues";
					data.options += ", organizationName";	
				}
				return super.doNavigationWithExpand(request, (context -> FLNavigation.getFLNavigation().navigate(context, data)));	
			}

			return FLModelerResponses.buildErrorResponse(Response.Status.BAD_REQUEST, "Cannot parse payload");

		} catch (FLModelerException e) {
			// Caught here because parsing runs before doNavigationWithExpand and so outside its
			// exception handling.
			return FLModelerResponses.buildErrorResponse(e, request.getLocale());
		}


	}

	@POST
	@Path ("/dslog:LogItem/structure")
	@Produces(MediaType.APPLICATION_JSON)
	public Response getStructure(@Context HttpServletRequest request , @Context HttpServletResponse response, String payload, @QueryParam("addNLSValues") boolean addNLSValues) {

		try {

			// Like the previous handler, but the root ids come from the payload instead of the
			// path.
			NavigationData data = new FLPayloadParser().parseGetStructure(payload);
			if (data != null) {

				if (addNLSValues) {
					data.options += ", addNLSValues";
					data.options += ", organizationName";	
				}
				return super.doNavigationWithExpand(request, (context -> FLNavigation.getFLNavigation().navigate(context, data)));	
			}

			return FLModelerResponses.buildErrorResponse(Response.Status.BAD_REQUEST, "Cannot parse payload");



		} catch (FLModelerException e) {
			return FLModelerResponses.buildErrorResponse(e, request.getLocale());
		}


	}


	@GET
	@Path ("/dslog:LogItem/{physicalid}/model")
	@Produces(MediaType.APPLICATION_JSON)
	public Response getAttachedModels(@Context HttpServletRequest request, @PathParam ("physicalid") String physicalid) {
		// Runs without expand mode, unlike the structure reads.
		return super.doNavigation(request, (context -> FLNavigation.getFLNavigation().getAttachedModels(context, physicalid)));
	}

	@GET
	@Path ("/dslog:LogItem/{physicalid}/attributes")
	@Produces(MediaType.APPLICATION_JSON)
	public Response getReferenceAttributes(@Context HttpServletRequest request, @PathParam ("physicalid") String physicalid, @QueryParam("addNLSValues") boolean addNLSValues) {

		// Goes through the comma-splitting helper, so a path segment holding several
		// comma-separated ids is accepted; no attribute filter and no options are passed.
		return super._getObjectAttributes(request , physicalid,  null, null, addNLSValues);
	}


	@GET
	@Path ("/dslog:LogItem/{physicalid1}/dslog:LogInstance/{physicalid2}/attributes")
	@Produces(MediaType.APPLICATION_JSON)
	public Response getInstanceAttributes(@Context HttpServletRequest request, @PathParam ("physicalid1") String physicalid1, @PathParam ("physicalid2") String physicalid2, @QueryParam("addNLSValues") boolean addNLSValues) {
		// Reads the instance physicalid2 in the same way, through the shared attribute helper.
		return super._getObjectAttributes(request , physicalid2,  null, null, addNLSValues);
	}

}
