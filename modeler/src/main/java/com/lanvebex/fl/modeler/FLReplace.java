/*
 * Runs a batch of replace requests read from a JSON body: each entry names an existing instance
 * connection and a new reference object, and the authoring service replaces that instance with one
 * that points at the reference. run parses and checks the body, builds one ReplaceOperation per
 * entry, then processes them either as one all-or-nothing unit or one by one, and turns each
 * operation's success or error builder into a JSON report. In one-by-one mode, a mix of successes
 * and failures shuts the first context down and replays the first-pass successes in
 * fallbackContext, so only their results are committed. The static authoring services field is set
 * in run and read by both processing paths, so run must set it before they execute.
 */
package com.lanvebex.fl.modeler;

import com.lanvebex.fl.modeler.util.FLJsonUtil;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.itf.IConnectionAuthoringServices;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;
import com.lanvebex.platform.model.services.AuthoringServicesProvider;
import com.lanvebex.platform.model.services.IdentificationServicesProvider;
import com.lanvebex.platform.model.services.NavigationServicesProvider;

import jakarta.json.JsonArray;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;
import jakarta.json.JsonReader;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.Response.Status;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * The Class FLReplace.
 */
public class FLReplace {
	/**
	 * Keys read from the request and written to the report; input keys instance, isInstanceOf and
	 * hasParent come back as oldInstance, newReference and parent, and pcId maps to
	 * productConfigurationId.
	 */
	private static final class JsonKey {
		static final String bAllOrNothing = "bAllOrNothing";
		static final String operations = "operations";
		static final String operationId = "operationId";
		static final String parent = "parent";
		static final String isInstanceOf = "isInstanceOf";
		static final String instance = "instance";
		static final String pcId = "productConfigurationId";
		static final String hasParent = "hasParent";
		static final String oldName = "oldName";
		static final String newName = "newName";
		static final String status = "status";
		static final String messages = "messages";
		static final String results = "results";
		static final String oldInstance = "oldInstance";
		static final String newInstance = "newInstance";
		static final String newReference = "newReference";
	}
	
	private static final class JsonValue {
		static final String success = "success";
		static final String failure = "failure";
	}
	
	/**
	 * Texts placed in the messages array of failure objects; ERR_FUN092398 is also compared
	 * against in getMessageFromException to decide whether to walk the cause chain.
	 */
	private static final class ErrorMsg {
		static final String parameters = "Input parameters are not valid";
		static final String operationAborted = "Operation aborted";
		static final String BR_Missing_bAllOrNothing = "Missing input parameter bAllOrNothing";
		static final String BR_Missing_operations = "Missing input parameter operations";
		static final String BR_Empty_operations = "Invalid input, parameter operations is empty";
		static final String BR_Missing_instance = "Missing input parameter instance";
		static final String BR_Missing_isInstanceOf = "Missing input parameter isInstanceOf";
		static final String ERR_FUN092398 = "ERR_FUN092398";
	}
	
	public static class Utils {
		/**
		 * This function open and reset the passed context, start the transaction if needed
		 * @param context the associated {@code Context}
		 */
		public static void  openContext (Context context) {
			// A transaction is started only when none is active, so an ongoing one is kept; a
			// MatrixException from start or resetVault ends the method without being rethrown, and
			// a null context does nothing.
			try {
				//reset the passed context
				if (context != null) {
			    	//Start the transaction if needed
					if (! context.isTransactionActive()) {
						context.start(true);
					}
					// Open the ENOVIA context
					context.resetVault("vplm");
				} 
			} catch (MatrixException e1) {
			}
		}
		
		/**
		 * This function commit the passed context
		 * @param context the associated {@code Context}
		 */
		public static void  commitContext (Context context) throws MatrixException {
			try {
				//commit the passed context
				if (context != null) {
					context.commit();
				} 
			} catch (MatrixException e1) {
				// Rethrown so the caller sees the failed commit; in run it reaches the generic
				// handler, which aborts and answers HTTP 500.
				throw e1;
			}
		}
		
		/**
		 * This function shutdown the passed context
		 * @param context the associated {@code Context}
		 */
		public static void  shutdownContext (Context context){
			try {
				if (context != null) {
					context.shutdown();
				}
			} catch (MatrixException e1) {
			}
		}
		
		/**
		 * Leaves the key out when key or value is null, so optional fields such as oldName or pcId
		 * are absent from the report rather than written as JSON null.
		 */
		public static void addProperty(JsonObjectBuilder builder, String key, String value) {
			if (key != null && value != null) {
				builder.add(key,  value);
			}
		}
		
		/**
		 * @param context The ENOVIA {@code Context} associated to the request.
		 */
		public static INavBusConnection getNavBusConnection(Context context, String paramID) {
			INavBusConnection navBusConnection = null;
			// Resolves the physical id to an Oxid and wraps it in a navigation connection; any
			// exception in either step leaves the result null, which ReplaceOperation treats as an
			// invalid instance id.
			try {
				//get oxid from paramID PID
				Oxid oxid = IdentificationServicesProvider.getOxidService().getOxidFromPid(context, paramID);
				//create NBC object
				navBusConnection = NavigationServicesProvider.getNavBusProvider().createNavBusConnection(context, oxid);
			} catch (Exception e) {
			}
			return navBusConnection;
		}
		
		/**
		 * @param context The ENOVIA {@code Context} associated to the request.
		 */
		public static INavBusObject getNavBusObject(Context context, String paramID) {
			INavBusObject navBusObject = null;
			// Same resolution as getNavBusConnection but for an object; a null result here does
			// not make the operation invalid.
			try {
				//get oxid from paramID PID
				Oxid oxid = IdentificationServicesProvider.getOxidService().getOxidFromPid(context, paramID);
				//create NBO object
				navBusObject = NavigationServicesProvider.getNavBusProvider().createNavBusObject(context, oxid);
			} catch (Exception e) {
			}
			return navBusObject;
		}
		
		public static String getPhysicalid(INavBusConnection navBusConnection) {
			// Requires the connection to also implement IOxIdentifiable; a null or other
			// connection throws, which process turns into the operation's error.
			return ((IOxIdentifiable) navBusConnection).getOxid().getPhysicalid();
		}

		public static Response handleException(Context context, Exception e) {
			// The failure JSON is built before the abort so its messages come from the original
			// exception; the response is HTTP 500, and a failing abort still lets it be returned.
			JsonObjectBuilder messageBuilder = getMessageFromException(context, e);
			
			Response response = Response.serverError().entity (messageBuilder.build ().toString ()).build();
			
			if (null != context) {
	    		try {
	    			//try to abort
	    			context.abort();
	    		} catch (Exception e1) {
	    			//nothing to do if abort failed
	    		}
			}
			
			return response;
		}
		
		public static JsonObjectBuilder getMessageFromException(Context context, Exception e) {
    		// Builds {status: failure, messages: [...]} from the exception and its causes;
    		// CommonWebException messages go through getRemappedMessageFromException, others use
    		// getMessage, and null messages are skipped but still counted.
    		JsonObjectBuilder builder = FLJsonUtil.BUILDER_FACTORY.createObjectBuilder();
	    	builder.add(JsonKey.status, JsonValue.failure);
	    	
	    	JsonArrayBuilder messagesBuilder = FLJsonUtil.BUILDER_FACTORY.createArrayBuilder();
	    	
	    	//loop on exceptions cause to a specific expected one
	    	int countMax = 10;
	    	int count = 0;
	    	Exception exception = e;
	    	// The context must be non-null here since its locale is read unconditionally.
	    	Locale locale = context.getLocale();
	    	
	    	//First exception cause
	    	String msg = "";
	    	String firstMsg = null;
			if (exception instanceof CommonWebException) {
	    		firstMsg = getRemappedMessageFromException((CommonWebException)exception, locale);
		    } else {
	    		firstMsg = exception.getMessage();
		    }
			if (null != firstMsg) {
    			messagesBuilder.add(firstMsg);
    		}
    		count++;
    		// When the top message is ERR_FUN092398 the cause chain is not read, so the array
    		// holds only that code.
    		boolean firstMsgContainsError = ErrorMsg.ERR_FUN092398.equals(firstMsg);
    		if (!firstMsgContainsError) {
		    	Throwable cause = e.getCause();
		    	// The first message already set count to 1, so at most nine causes follow: a chain
		    	// of fifteen exceptions yields at most ten messages.
		    	while (count < countMax && cause != null) {
	    			if (cause instanceof CommonWebException) {
	    				msg = getRemappedMessageFromException((CommonWebException)cause, locale);
		    		} else {
		    			msg = cause.getMessage();
		    		}
		    		if (null != msg) {
		    			messagesBuilder.add(msg);
		    		}
		    		cause = cause.getCause();
		    		count++;
		    	}
	    	}
	    	
	    	builder.add(JsonKey.messages, messagesBuilder.build());

	    	return builder;
		}
		
		/**
		 * Four error codes (relationship delete, insert create, duplicate create, reorder) are all
		 * reported as ERR_FUN092398; any other code gives the exception's message for the locale.
		 * The error code must be non-null.
		 */
		private static String getRemappedMessageFromException(CommonWebException ex, Locale locale) {
	   		String msg = "";
	   		String errorCode = ex.getErrorCode();
	   		if (errorCode.equals(CommonWebException.deleteRelationshipFailed_ErrorCode)
	   				|| errorCode.equals(CommonWebException.insertDoCreateFailed_ErrorCode) 
	   				|| errorCode.equals(CommonWebException.duplicateDoCreateFailed_ErrorCode) 
	   				|| errorCode.equals(CommonWebException.reorderException_ErrorCode)) {
   				//use ERR_FUN092398 as message
	   			msg = ErrorMsg.ERR_FUN092398;
	   		} else {
	   			msg = ex.getMessage(locale);
	   		}
	   		return msg;
		}
	}
	
	/**
	 * Signals invalid input: run answers it with HTTP 400, while ReplaceOperation turns it into a
	 * per-operation error instead.
	 */
	private static class BadRequestException extends Exception {

		private static final long serialVersionUID = -8879238044040527746L;
				
		public BadRequestException(String message) {
			super(message);
		}
	}
	
	/**
	 * One entry of the operations array: its input ids and names, the navigation handles resolved
	 * from them, the id of the created instance, and an error builder. The operation is valid
	 * while _error is null; the constructors, process and setAborted can set it, and report then
	 * emits getError or getSuccess accordingly.
	 */
	private static class ReplaceOperation {
		String _parentID = null;
		String _oldInstanceID = null;
		String _newReferenceID = null;
		String _operationId = null;
		String _oldName = null;
		String _newName = null;
		String _pcID = null;
		INavBusConnection _oldInstanceNBC = null;
		INavBusObject _newReferenceNBO = null;
		String _newInstanceID = null;
		JsonObjectBuilder _error = null;
		
		public ReplaceOperation(Context context, JsonObject operation, boolean aborted) {
			// Every string field is read before validation so setError can echo them even for a
			// rejected entry; getString throws on a present key whose value is not a string, and
			// that exception escapes to run's generic handler.
			_operationId = operation.containsKey(JsonKey.operationId) ? operation.getString(JsonKey.operationId) : null;
			_oldInstanceID = operation.containsKey(JsonKey.instance) ? operation.getString(JsonKey.instance) : null;
			_newReferenceID = operation.containsKey(JsonKey.isInstanceOf) ? operation.getString(JsonKey.isInstanceOf) : null;
			_parentID = operation.containsKey(JsonKey.hasParent) ? operation.getString(JsonKey.hasParent) : null;
			_oldName = operation.containsKey(JsonKey.oldName) ? operation.getString(JsonKey.oldName) : null;
			_newName = operation.containsKey(JsonKey.newName) ? operation.getString(JsonKey.newName) : null;
			_pcID = operation.containsKey(JsonKey.pcId) ? operation.getString(JsonKey.pcId) : null;
			
			try {
				// Checks stop at the first failure, in this order: aborted flag, missing instance,
				// missing isInstanceOf, unresolvable instance id; an aborted entry resolves
				// nothing.
				if (aborted) {
					throw new BadRequestException(ErrorMsg.operationAborted);
				}
				if (!operation.containsKey(JsonKey.instance)) {
					throw new BadRequestException(ErrorMsg.BR_Missing_instance);
				}
				if (!operation.containsKey(JsonKey.isInstanceOf)) {
					throw new BadRequestException(ErrorMsg.BR_Missing_isInstanceOf);
				}
				_oldInstanceNBC = Utils.getNavBusConnection(context, _oldInstanceID);
				if (_oldInstanceNBC == null) {
					throw new BadRequestException(ErrorMsg.parameters);
				}
				// A null reference handle leaves the operation valid; that null is later passed to
				// replace in process.
				_newReferenceNBO = Utils.getNavBusObject(context, _newReferenceID);
				if (_newReferenceNBO == null) {
					//no new reference object hence no new instance
				}
			} catch (BadRequestException e) {
				setError(Utils.getMessageFromException(context, e));
			}
		}
		
		/**
		 * Rebuilds an operation for another context: a valid source has its handles resolved again
		 * with the new context, since the source's handles were created with the old one, while an
		 * invalid source keeps its error builder and null handles, so it is skipped on replay and
		 * reported with its first error.
		 */
		public ReplaceOperation(Context context, ReplaceOperation operation) {
			_operationId = operation._operationId;
			_oldInstanceID = operation._oldInstanceID;
			_newReferenceID = operation._newReferenceID;
			_parentID = operation._parentID;
			_oldName = operation._oldName;
			_newName = operation._newName;
			_pcID = operation._pcID;
			
			if (operation.isValid()) {
				_oldInstanceNBC = Utils.getNavBusConnection(context, _oldInstanceID);
				_newReferenceNBO = Utils.getNavBusObject(context, _newReferenceID);
				_error = null;
			} else {
				_oldInstanceNBC = null;
				_newReferenceNBO = null;
				_error = operation._error;
			}
			
			// Cleared so a replayed operation reports only the instance created in the new
			// context.
			_newInstanceID = null;
		}
		
		boolean isValid() {
			return _error == null;
		}
		
		boolean process(Context context, IConnectionAuthoringServices authoringServices) {
			boolean ret = false;
			
			try {
				// Replaces the old instance with one of the new reference, passing null for the
				// other arguments; a null result makes getPhysicalid throw, which is caught below
				// like any other failure.
				INavBusConnection newInstanceNBC = authoringServices.replace(context, _newReferenceNBO, null, _oldInstanceNBC, null, null, null);
				_newInstanceID = Utils.getPhysicalid(newInstanceNBC);
				
				//name and PC not taken into account
				if (_pcID != null && ! _pcID.isEmpty()) {
					//ignore PDD PC ID
				}
				
				ret = true;
			} catch (Exception e) {
				// A failure makes the operation invalid, so report emits its error instead of a
				// success entry.
				setError(Utils.getMessageFromException(context, e));
			}
			
			return ret;
		}
		
		JsonObjectBuilder getError() {
			return _error;
		}
		
		/**
		 * Unlike setError, the success entry also carries newReference and newInstance;
		 * newInstance is absent if process never succeeded.
		 */
		JsonObjectBuilder getSuccess() {
			JsonObjectBuilder builder = FLJsonUtil.BUILDER_FACTORY.createObjectBuilder();
			
			Utils.addProperty(builder, JsonKey.status, JsonValue.success);
			Utils.addProperty(builder, JsonKey.operationId, _operationId);
			Utils.addProperty(builder, JsonKey.parent, _parentID);
			Utils.addProperty(builder, JsonKey.oldInstance, _oldInstanceID);
			Utils.addProperty(builder, JsonKey.newReference, _newReferenceID);
			Utils.addProperty(builder, JsonKey.newInstance, _newInstanceID);
			Utils.addProperty(builder, JsonKey.oldName, _oldName);
			Utils.addProperty(builder, JsonKey.newName, _newName);
			Utils.addProperty(builder, JsonKey.pcId, _pcID);
			return builder;
		}
		
		void setError(JsonObjectBuilder error) {
			// The given builder is kept as is and extended with the identifying fields, so each
			// call replaces any earlier error.
			_error = error;
			Utils.addProperty(_error, JsonKey.operationId, _operationId);
			Utils.addProperty(_error, JsonKey.parent, _parentID);
			Utils.addProperty(_error, JsonKey.oldInstance, _oldInstanceID);
			Utils.addProperty(_error, JsonKey.oldName, _oldName);
			Utils.addProperty(_error, JsonKey.newName, _newName);
			Utils.addProperty(_error, JsonKey.pcId, _pcID);
			return;
		}
		
		/**
		 * Replaces any earlier error with {status: failure, messages: [Operation aborted]} plus
		 * the identifying fields; all-or-nothing mode uses it when another entry's failure cancels
		 * this one.
		 */
		void setAborted() {
			JsonObjectBuilder error = FLJsonUtil.BUILDER_FACTORY.createObjectBuilder();
			
			error.add(JsonKey.status, JsonValue.failure);
			
			JsonArrayBuilder errorMsgs = FLJsonUtil.BUILDER_FACTORY.createArrayBuilder();
			
			errorMsgs.add(ErrorMsg.operationAborted);
			
			error.add(JsonKey.messages, errorMsgs.build());

	    	setError(error);
	    	
	    	return;
		}
	}
	
	/**
	 * Static, so every call of run shares it; run assigns it before any operation is processed.
	 */
	private static IConnectionAuthoringServices _cnxAuthoringServices = null;
	
	/**
	 * Build the final json report 
	 * @return The final json report 
	 */
	private static JsonObjectBuilder report(List<ReplaceOperation>operations, boolean bAllOrNothing) {
		// One result per operation in input order, each an error or success object depending on
		// isValid.
		JsonArrayBuilder resultsBuilder = FLJsonUtil.BUILDER_FACTORY.createArrayBuilder();
		
		int nbSuccess = 0;
		int nbErrors = 0;
		
		int opCount = operations.size();
		for (int i = 0; i < opCount; i++) {
			ReplaceOperation operation = operations.get(i);
			if (! operation.isValid()) {
				nbErrors += 1;
				resultsBuilder.add(operation.getError());
			} else {
				nbSuccess += 1;
				resultsBuilder.add(operation.getSuccess());
			}
		}
		
		// E.g. three operations with one error: all-or-nothing gives failure, one-by-one gives
		// success because two succeeded; zero successes always give failure in one-by-one mode.
		boolean bSuccess = bAllOrNothing ? (nbErrors == 0) : (nbSuccess > 0);
		
		JsonObjectBuilder reportBuilder = FLJsonUtil.BUILDER_FACTORY.createObjectBuilder();

		reportBuilder.add(JsonKey.status, bSuccess ? JsonValue.success : JsonValue.failure);
		reportBuilder.add(JsonKey.results, resultsBuilder);

		return reportBuilder;
	}
	
	private static boolean containsInvalidOperation(List<ReplaceOperation>operations) {
		boolean ret = false;
		
		int opCount = operations.size();
		for (int i = 0; i < opCount; i++) {
			ReplaceOperation operation = operations.get(i);
			if (! operation.isValid()) {
				ret = true;
				break;
			}
		}
		
		return ret;
	}
	
	/**
	 * Once an entry is invalid, every earlier entry is marked aborted and every later one is built
	 * with aborted=true; e.g. with four entries and entry 2 missing instance, 0, 1 and 3 report
	 * Operation aborted and 2 reports the missing parameter.
	 */
	private static List<ReplaceOperation> buildOperationsAllOrNothing(Context context, JsonArray jsonOperations)  {
		int nbOperations = jsonOperations.size();
		List<ReplaceOperation> operations = new ArrayList<ReplaceOperation>();
		
		boolean aborted = false;
		boolean valid = true;
		
		for (int i = 0; i < nbOperations; i++) {
			JsonObject jsonOperation = jsonOperations.getJsonObject(i); 
			ReplaceOperation operation = new ReplaceOperation(context, jsonOperation, aborted);
			// The valid flag makes the back-marking run only for the first invalid entry; later
			// entries are invalid anyway because of the aborted flag.
			if (!operation.isValid() && valid) {
				valid = false;
				aborted = true;
				for (int j = 0; j < i; j++) {
					operations.get(j).setAborted();
				}
			}
			operations.add(operation);
		}
		
		return operations;
	}
	
	/**
	 * Nothing is processed when any entry is already invalid, and the report then shows the build
	 * errors. On the first processing failure every other entry, including those already replaced,
	 * is marked aborted and the method returns without committing; the commit runs only after
	 * every entry succeeded, and its failure propagates to run.
	 */
	private static JsonObjectBuilder processAllOrNothing(Context context, List<ReplaceOperation>operations) throws MatrixException {
		int nbOperations = operations.size();
		if (! containsInvalidOperation(operations)) {
			for (int i = 0; i < nbOperations; i++) {
				ReplaceOperation operation = operations.get(i);
				if (! operation.process(context, _cnxAuthoringServices)) {
					for (int j = 0; j < nbOperations; j++) {
						if (i != j) {
							operations.get(j).setAborted();
						}
					}
					return report(operations, true);
				}
			}
			Utils.commitContext(context);
		}
		
		return report(operations, true);
	}
	
	/**
	 * Each entry is validated on its own, so one bad entry does not affect the others.
	 */
	private static List<ReplaceOperation> buildOperationsOneByOne(Context context, JsonArray jsonOperations)  {
		int nbOperations = jsonOperations.size();
		List<ReplaceOperation> operations = new ArrayList<ReplaceOperation>();
		
		for (int i = 0; i < nbOperations; i++) {
			JsonObject jsonOperation = jsonOperations.getJsonObject(i); 
			ReplaceOperation operation = new ReplaceOperation(context, jsonOperation, false);
			operations.add(operation);
		}
		
		return operations;
	}
	
	/**
	 * Processes the valid operations and returns the packed counts:
	 * errors in bits 0-7, invalid operations in bits 8-15, successes from bit 16.
	 */
	private static int tryToProcessOneByOne(Context context, List<ReplaceOperation>operations) {
		int nbSuccess = 0;
		int nbErrors = 0;
		int nbInvalid = 0;
		int nbOperations = operations.size();
		
		for (int i = 0; i < nbOperations; i++) {
			ReplaceOperation operation = operations.get(i);
			if (! operation.isValid()) {
				nbInvalid += 1;
			} else if (operation.process(context, _cnxAuthoringServices)) {
				nbSuccess += 1;
			} else {
				nbErrors += 1;
			}
		}
		
		// E.g. 2 errors, 1 invalid and 3 successes give 2 + 256 + 196608 = 196866.
		return nbErrors + nbInvalid * 256 + nbSuccess * 65536;
	}
	
	private static JsonObjectBuilder processOneByOne(Context context, Context fallbackContext, List<ReplaceOperation>operations) throws MatrixException {
		// Three outcomes: no success means no commit; successes without processing errors are
		// committed in place; a mix shuts this context down and replays the successes in
		// fallbackContext. Invalid entries do not by themselves force the replay.
		int processOneByOneCode = tryToProcessOneByOne(context, operations);
		
		// E.g. 196866 & 255 = 2 errors and 196866 >> 16 = 3 successes; the invalid count in bits
		// 8-15 is not read here.
		int nbErrors = processOneByOneCode & 255;
		int nbSuccess = processOneByOneCode >> 16;
		
		if (nbSuccess == 0) {
			//no success, no commit in current context
			return report(operations, false);
		}
		
		if (nbErrors == 0) {
			//no errors, commit in current context
			Utils.commitContext(context);
			return report(operations, false);
		} else {
			//with errors, new context, commit of successful operations
			Utils.shutdownContext(context);
			
			// Opens fallbackContext and starts its transaction before any operation is rebuilt in
			// it.
			Utils.openContext(fallbackContext);
			
			int nbOperations = operations.size();
			List<ReplaceOperation> localOperations = new ArrayList<ReplaceOperation>();
			
			for (int i = 0; i < nbOperations; i++) {
				ReplaceOperation operation = operations.get(i);
				// Entries that failed in the first pass are now invalid and carry their error, so
				// only the first-pass successes are resolved and run again.
				localOperations.add(new ReplaceOperation(fallbackContext, operation));
			}
			
			processOneByOneCode = tryToProcessOneByOne(fallbackContext, localOperations);
			nbErrors = processOneByOneCode & 255;
			nbSuccess = processOneByOneCode >> 16;
			// Committed whatever the replay's outcome; entries that fail again carry their new
			// error in the report.
			Utils.commitContext(fallbackContext);
			// Built from the replayed list, so newInstance ids are those created in
			// fallbackContext.
			return report(localOperations, false);
		}
	}
	
	/**
	 * Runs the replace operations described by the request body.
	 * 
	 * @param context
	 *        The {@code Context} associated to the HTTP request
	 * @param fallbackContext
	 *        The {@code Context} used to replay the successful operations when some failed
	 * @param requestBody
	 *        The JSON body content ({@code String}) of the HTTP request
	 * @return The JSON response of the service ({@code Response})
	 */
	public static Response run(Context context, Context fallbackContext, String requestBody) {
		Response response = null;

		// The context is opened and its transaction started before the body is parsed.
		Utils.openContext(context);
		
		try {
			
			// Create the StringReader and JsonReader with the string body of the request
			StringReader stringReader = new StringReader(requestBody);
			JsonReader jsonReader = FLJsonUtil.READER_FACTORY.createReader(stringReader);

			// Read the json body content (the input parameters)
			JsonObject jsonObject = jsonReader.readObject();

			jsonReader.close();
			
			_cnxAuthoringServices = AuthoringServicesProvider.getConnectionAuthoringServices();

			//mandatory bAllOrNothing parameter
			if (! jsonObject.containsKey (JsonKey.bAllOrNothing)) {
				throw new BadRequestException(ErrorMsg.BR_Missing_bAllOrNothing);
			}

			// A value that is not a JSON boolean throws a ClassCastException and likewise ends in
			// HTTP 500.
			boolean bAllOrNothing = jsonObject.getBoolean(JsonKey.bAllOrNothing);

			//mandatory operations parameter
			if (! jsonObject.containsKey (JsonKey.operations)) {
				throw new BadRequestException(ErrorMsg.BR_Missing_operations);
			}
			
			JsonArray jsonOperations = jsonObject.getJsonArray(JsonKey.operations);
			//At least one operation to treat
			if (jsonOperations.size() == 0) {
				throw new BadRequestException(ErrorMsg.BR_Empty_operations);
			}
			
			//parse json parameters and build objects
	    	List<ReplaceOperation> operations = null;
	    	// The mode picks both how entries are validated and how they are processed.
	    	if (bAllOrNothing) {
	    		operations = buildOperationsAllOrNothing(context, jsonOperations);
	    	} else {
	    		operations = buildOperationsOneByOne(context, jsonOperations);
	    	}
			
	    	JsonObjectBuilder reportBuilder = null;
	    	
			// Execute the processing of the operation requested and get the return json
	    	if (bAllOrNothing) {
	    		reportBuilder = processAllOrNothing(context, operations);
	    	} else {
	    		reportBuilder = processOneByOne(context, fallbackContext, operations);
	    	}
			
			// HTTP 200 is returned even when the report's status is failure; per-operation
			// outcomes are in results.
			response = Response.ok(reportBuilder.build().toString(), MediaType.APPLICATION_JSON).build();
		} catch (BadRequestException e) {
    		// Missing or empty top-level parameters give HTTP 400 with the same {status, messages}
    		// shape as other failures.
    		JsonObjectBuilder builder = Utils.getMessageFromException(context, e);
    		String err = builder.build().toString();
			response = Response.status(Status.BAD_REQUEST).entity(err).build();
		} catch (Exception e) {
			response = Utils.handleException(context, e);
		}		
		return response;
	}
	
}
