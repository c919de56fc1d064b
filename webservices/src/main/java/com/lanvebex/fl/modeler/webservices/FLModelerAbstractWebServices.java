/*
 * Shared plumbing for the REST services. Each read or write runs a callback against an
 * authenticated database context, turns the callback's result or exception into a response, and
 * releases the context in a finally block. Reads start a transaction if none is active and abort
 * it at the end. Writes leave transactions to the callback and only shut the context down. The
 * async variants authenticate on the request thread and hand the same work to the per-session task
 * manager, which either waits for it or returns a task id to poll with getResponse.
 */
package com.lanvebex.fl.modeler.webservices;

import com.lanvebex.fl.modeler.FLAuthoring;
import com.lanvebex.fl.modeler.FLModelerException;
import com.lanvebex.fl.modeler.FLNavigation;
import com.lanvebex.fl.modeler.util.FLModelerResponses;
import com.lanvebex.fl.modeler.util.FLPayloadParser;
import com.lanvebex.platform.restServices.RestService;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.Response;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import matrix.util.MatrixException;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class FLModelerAbstractWebServices extends RestService {

	private static final XLogger _logger = XLoggerFactory.getXLogger(FLModelerAbstractWebServices.class);


	/**
	 * Read callback: it receives the context opened by doNavigation and returns the payload, where
	 * null means nothing was found.
	 */
	@FunctionalInterface
	protected interface INavigation {
		Object doNavigation(matrix.db.Context context) throws FLModelerException, MatrixException;
	}	
	/**
	 * Write callback: a null result is reported as a server error, not as "not found".
	 */
	@FunctionalInterface
	protected interface IAuthoring {
		Object doAuthoring(matrix.db.Context context) throws FLModelerException, MatrixException, Exception;
	}	
	/**
	 * Reads without expand mode; doNavigationWithExpand passes true, which ends up as the argument
	 * of context.start.
	 */
	protected Response doNavigation(final @Context HttpServletRequest request, INavigation navigation) {
		return doNavigation(request, navigation, false);
	}
	protected Response doNavigationWithExpand(final @Context HttpServletRequest request, INavigation navigation) {
		return doNavigation(request, navigation, true);
	}
	/**
	 * Main method to read Modeler objects
	 * An authenticated @link{matrix.db.Context} is created from request. After main service is launched and in case of error, a fail rest response is built from exception. At the end of the service, the context is aborted and shutdown.
	 * @param request
	 * @param navigation
	 * @param updateWithExpand
	 * @return
	 */
	protected Response doNavigation(final @Context HttpServletRequest request, INavigation navigation, final boolean updateWithExpand) {
		return doNavigation(() -> getAuthenticatedContext(request, false), request.getLocale(), navigation, updateWithExpand);
	}
	// Reads nothing from the request: an async task may run after the request is recycled
	protected Response doNavigation(final Callable<matrix.db.Context> authenticatedContext, final Locale locale, INavigation navigation, final boolean updateWithExpand) {
		matrix.db.Context context = null;
		try {
			// Taking a Callable lets the synchronous paths authenticate here, while the async
			// paths reuse a context created earlier on the request thread.
			context = authenticatedContext.call();
			// A context that already has an active transaction is used as it is; otherwise a
			// transaction is started with updateWithExpand.
			if (!context.isTransactionActive()) {
				context.start(updateWithExpand);
			}

			Object result = navigation.doNavigation(context);

			if (result != null) {
				return FLModelerResponses.buildOkResponse(result);	
			}

			// A null result maps to 404 rather than to an empty ok body.
			return FLModelerResponses.buildErrorResponse(Response.Status.NOT_FOUND, "Content not found");



		} catch (FLModelerException e) {
			_logger.error("Server exception", e);
			e.printStackTrace();
			return FLModelerResponses.buildErrorResponse(e, locale);
		} catch (Exception e) {
			_logger.error("Server exception", e);
			e.printStackTrace();
			return FLModelerResponses.buildErrorResponse(e, locale);
		}
		finally {
			if (context != null) {
				try {
					// The read's transaction is aborted, not committed, and only then is the
					// context shut down.
					context.abort();	
					context.shutdown();
				} catch (MatrixException e) {
					_logger.error("Exception when aborting/shutting down context", e);
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Main method to manipulate Modeler objects
	 * An authenticated @link{matrix.db.Context} is created from request. After main service is launched and in case of error, a fail rest response is built from exception. At the end of the service, the context is shutdown.
	 * @param request
	 * @param authoring
	 * @return
	 */
	protected Response doAuthoring(final @Context HttpServletRequest request, IAuthoring authoring) {
		return doAuthoring(() -> getAuthenticatedContext(request, true), request.getLocale(), authoring);
	}
	// Reads nothing from the request: an async task may run after the request is recycled
	protected Response doAuthoring(final Callable<matrix.db.Context> authenticatedContext, final Locale locale, IAuthoring authoring) {

		matrix.db.Context context = null;
		try {
			context = authenticatedContext.call();

			// Unlike doNavigation, no transaction is started here; the callback gets the context
			// exactly as it was authenticated.
			Object result = authoring.doAuthoring(context);

			if (result != null) {

				return FLModelerResponses.buildOkResponse(result);	
			}

			// A write that returns null is treated as a failure and gives 500.
			return FLModelerResponses.buildErrorResponse(Response.Status.INTERNAL_SERVER_ERROR, "Service was not done as expected");


		} catch (Exception e) {
			_logger.error("Server exception", e);
			e.printStackTrace();
			return FLModelerResponses.buildErrorResponse(e, locale);
		}
		finally {
			if (context != null) {
				try {
					// Only shutdown is called here, with no abort as in doNavigation.
					context.shutdown();
				} catch (MatrixException e) {
					e.printStackTrace();
					_logger.error("Exception when shutting down context", e);
				}
			}
		}
	}
	// When async mode, callable is executed;
	// waitingTime - if block then takes this waiting time option
	protected Response doNavigationAsync(final @Context HttpServletRequest request, final INavigation navigation, final int waitingTime, final boolean doNotThrowError) {
		return doNavigationAsync(request, navigation, false,  waitingTime, doNotThrowError);
	}
	protected Response doNavigationWithExpandAsync(final @Context HttpServletRequest request, final INavigation navigation, final int waitingTime, final boolean doNotThrowError) {
		return doNavigationAsync(request, navigation, true,  waitingTime, doNotThrowError);
	}

	// When async mode, callable is executed;
	// waitingTime - if block then takes this waiting time option
	protected Response doNavigationAsync(final @Context HttpServletRequest request, final INavigation navigation, final boolean updateWithExpand, final int waitingTime, final boolean doNotThrowError) {
		// The context and locale are captured now, on the request thread; the background task sees
		// only these captured values.
		final matrix.db.Context context = getAuthenticatedContext(request, false);
		final Locale locale = request.getLocale();
		Callable<Response> callable = new Callable<Response>() {
			@Override
			public Response call() throws Exception {
				return doNavigation(() -> context, locale, navigation, updateWithExpand);
			}
		};
		// The manager is tied to the caller's session, so the returned task id can only be
		// collected through that same session.
		return getAsyncTasksManager(request).executeNewTask(callable, waitingTime, doNotThrowError, locale);
	}

	// When async mode, callable is executed;
	// waitingTime - if block then takes this waiting time option
	protected Response doAuthoringAsync(final @Context HttpServletRequest request, final IAuthoring authoring, final int waitingTime, final boolean doNotThrowError) {

		// Authenticated with the write flag true, as in the synchronous doAuthoring.
		final matrix.db.Context context = getAuthenticatedContext(request, true);
		final Locale locale = request.getLocale();
		Callable<Response> callable = new Callable<Response>() {
			@Override
			public Response call() throws Exception {
				return doAuthoring(() -> context, locale, authoring);
			}
		};
		return getAsyncTasksManager(request).executeNewTask(callable, waitingTime, doNotThrowError, locale);
	}

	// waitingTime - if block then takes this waiting time option
	protected Response getResponse(final HttpServletRequest request, String taskId, int waitingTime, boolean doNotThrowError) {
		// A request from a different session gets that session's own manager, where this id is
		// unknown and gives BAD_REQUEST.
		return getAsyncTasksManager(request).getResponse(taskId, waitingTime, doNotThrowError);
	}

	// One tasks manager is kept per HTTP session
	private static synchronized FLAsyncTasksManager getAsyncTasksManager(final HttpServletRequest request) {
		HttpSession session = request.getSession(); 
		Object manager = session.getAttribute(tasksManagerKey);
		FLAsyncTasksManager instance;
		if (manager instanceof FLAsyncTasksManager) {
			instance = (FLAsyncTasksManager)manager;
		}
		else {
			instance = new FLAsyncTasksManager();
			session.setAttribute(tasksManagerKey, instance);
		}
		return instance;
	}
	private final static String tasksManagerKey = "FLAsyncTaskManager";


	/**
	 * Turns a query value into milliseconds to wait. Null or non-numeric text gives 0, which means
	 * no wait. For example, "1500" waits up to 1.5 s, while "abc" returns at once with the task
	 * id.
	 */
	protected int getWaitingTime(String waitingTime) {
		int result = 0;
		if (waitingTime != null) {
			try {
				result = Integer.parseInt(waitingTime);
			}
			catch (NumberFormatException e) {
			}
		}
		return result;
	}


	protected Response updateObjectsAttributes(HttpServletRequest request, String data) {

		// The payload is parsed inside the callback, so a parse error becomes an error response
		// through doAuthoring's catch block.
		return doAuthoring(request, context -> FLAuthoring.getFLAuthoring().saveModel(context, new FLPayloadParser().parseUpdateObjectsAttributes(data)));
	}
	protected Response updateObjectAttributes(HttpServletRequest request, final String physicalid, String data) {
		return doAuthoring(request, context -> FLAuthoring.getFLAuthoring().saveModel(context, new FLPayloadParser().parseUpdateObjectAttributes(physicalid, data))); 
	}
	/**
	 * Example: "id1,id2" and "a,b" give the lists [id1, id2] and [a, b]. An empty or null
	 * attribute string leaves attributes as null.
	 */
	protected Response _getObjectAttributes(HttpServletRequest request , final String _physicalids, String _attributes, final String _options, boolean addNLSValues) {

		List<String> physicalids = null;
		List<String> attributes = null;

		if ((_physicalids != null) && !_physicalids.isEmpty()) {

			try {
				// Tokens are not trimmed, so a space after a comma stays part of the next id.
				physicalids = Arrays.asList(_physicalids.split(","));

				if ((_attributes != null) && !_attributes.isEmpty()) {
					attributes= Arrays.asList(_attributes.split(","));	
				}
			}
			catch (Exception e) {
				_logger.debug("getObjectAttributes: Return bad request status since physicalids and/or attributes are not well-formed");
				return FLModelerResponses.buildErrorResponse(Response.Status.BAD_REQUEST, "Physicalids and attributes must be separated by commas (attributes parameter is optional)");
			}

			return this._getObjectAttributes(request, physicalids, attributes, _options, addNLSValues);
		}
		else {
			_logger.debug("getObjectAttributes: Return bad request status since physicalids are not provided");
			return FLModelerResponses.buildErrorResponse(Response.Status.BAD_REQUEST, "Physicalids must be provided");
		}
	}
	protected Response _getObjectAttributes(HttpServletRequest request , final List<String> physicalids, final List<String>  attributes, final String options, final boolean addNLSValues) {

		if ((physicalids != null) && !physicalids.isEmpty()) {

			// An empty attribute list is passed on as null, the same as no list.
			List<String> validAttributes = (attributes == null || attributes.isEmpty() ? null : attributes);
			// Options are matched by substring, so "handleNotFoundObjects,checkExistenceOnly" sets
			// both flags, and so does any string that contains either keyword.
			boolean handleNotFoundObjects = (options != null && options.contains("handleNotFoundObjects"));
			boolean checkExistenceOnly = (options != null && options.contains("checkExistenceOnly"));

			return doNavigation(request, context -> FLNavigation.getFLNavigation().getObjectAttributes(context, physicalids, validAttributes, handleNotFoundObjects, checkExistenceOnly, addNLSValues));
		}
		else {
			_logger.debug("getObjectAttributes: Return bad request status since physicalids is not provided");
			return FLModelerResponses.buildErrorResponse(Response.Status.BAD_REQUEST, "Physicalids is mandatory");
		}
	}


	/**
	 * Same comma split as _getObjectAttributes, but without an attribute list.
	 */
	protected Response _getObjectClassifAttributes(HttpServletRequest request  , final String _physicalids) {

		List<String> physicalids = null;

		if ((_physicalids != null) && !_physicalids.isEmpty()) {

			try {
				physicalids = Arrays.asList(_physicalids.split(","));
			}
			catch (Exception e) {
				_logger.debug("getObjectClassifAttributes: Return bad request status since physicalids and/or attributes are not well-formed");
				return FLModelerResponses.buildErrorResponse(Response.Status.BAD_REQUEST, "Physicalids and attributes must be separated by commas");
			}

			return this._getObjectClassifAttributes(request, physicalids);
		}
		else {
			_logger.debug("getObjectClassifAttributes: Return bad request status since physicalids are not provided");
			return FLModelerResponses.buildErrorResponse(Response.Status.BAD_REQUEST, "Physicalids must be provided");
		}
	}
	protected Response _getObjectClassifAttributes(HttpServletRequest request , final List<String> physicalids) {

		if ((physicalids != null) && !physicalids.isEmpty()) {

			// Runs as a plain read, without expand mode.
			return doNavigation(request, context -> FLNavigation.getFLNavigation().getClassifAttributes(context, physicalids));
		}
		else {
			_logger.debug("getObjectClassifAttributes: Return bad request status since physicalids is not provided");
			return FLModelerResponses.buildErrorResponse(Response.Status.BAD_REQUEST, "Physicalids is mandatory");
		}
	}

}
