/*
 * Runs a batch of copy-paste or cut-paste requests that attach instances under target references,
 * driven by a JSON request and answered with a JSON report. FLCopyPasteService.run checks the
 * license and the root keys, then builds CopyPasteOperations, which parses each operation into
 * CopyPasteTarget and CopyPasteSource entries shared by cacheId. All operations are then applied
 * in request order through the connection authoring service. Each target's new instances are
 * reordered, and the transaction is committed once before client task data is added to the report.
 * Invalid input raises BadRequestException, directly or after being stored during parsing, and run
 * answers it with status 400.
 */
package com.lanvebex.fl.modeler;

import com.lanvebex.fl.modeler.util.FLJsonUtil;
import com.lanvebex.iPLMDictionaryCoreItf.IPLMDictionaryCoreEntityItf;
import com.lanvebex.iPLMDictionaryCoreItf.IPLMDictionaryCoreFactory;
import com.lanvebex.iPLMDictionaryCoreItf.IPLMDictionaryCoreItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.itf.IConnectionAuthoringServices;
import com.lanvebex.platform.model.itf.IReorderServices;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;
import com.lanvebex.platform.model.services.AuthoringServicesProvider;
import com.lanvebex.platform.model.services.IdentificationServicesProvider;
import com.lanvebex.platform.model.services.NavigationServicesProvider;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;
import jakarta.json.JsonReader;
import jakarta.ws.rs.core.Response;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import matrix.db.ClientTask;
import matrix.db.ClientTaskList;
import matrix.db.Context;
import matrix.util.LicenseUtil;
import matrix.util.MatrixException;

public class FLCopyPaste 
{
	
	/**
	 * Key names read from the request and written to the report; the first two are parameter names
	 * handed to the authoring service for reparent and insert.
	 */
	private static final class JsonKey
	{ 
		static final String 	navParamReparent 	= "PARAM_KEEP_PREVIOUS_CONNECTION";
		static final String 	navParamInsertType 	= "PARAM_INSTANCE_TYPE";
		static final String 	bAllOrNothing 		= "bAllOrNothing";
		static final String 	operations 			= "operations";
		static final String 	cacheId  			= "cacheId";
		static final String 	mode 				= "mode";
		static final String 	target 				= "target";
		static final String 	source 				= "source";
		static final String 	isInstanceOf 		= "isInstanceOf";
		static final String 	pathArray 			= "pathArray";
		static final String 	order 				= "order";
		static final String 	after 				= "after";
		static final String 	before 				= "before";
		static final String 	status 				= "status";
		static final String 	results 			= "results";
		static final String 	hasParent 			= "hasParent";
		static final String 	childIsInstanceOf 	= "childIsInstanceOf";
		static final String 	childInstance 		= "childInstance";
		static final String 	instanceAttributes 	= "instanceAttributes";
		static final String 	instanceType 		= "instanceType";
		static final String 	messages 			= "messages";
	}
	// JSON Values 
	private static final class JsonValue
	{
		static final String 	success 	= "success";
		static final String 	failure 	= "failure";
		/**
		 * CutPaste is the only mode value that turns an operation into a move; any other mode
		 * string, or no mode at all, means copy.
		 */
		static final String 	CutPaste 	= "CutPaste";
	}
	
	/**
	 * Messages carried by BadRequestException or by the license Exception; they reach the client
	 * inside the messages array built by getMessageFromException.
	 */
	private static final class ErrorMsg
	{
		// NLS
		static final String 	licence 		= "You don't have the required license for this command.";
		static final String 	parameters 		= "Input parameters are not valid";
		static final String 	BR_Incompatible_Source_Target = "Source and Target Object type is incompatible.";
		
		// Placeholder for the Bad Requests Error messages
		static final String 	BR_Missing_operations									= "Missing input parameter operations";
		static final String 	BR_Empty_operations										= "Invalid input, parameter operations is empty";
		static final String 	BR_Missing_bAllOrNothing								= "Missing input parameter bAllOrNothing";
		/**
		 * Raised when a cacheId is reused with a different isInstanceOf than the entry first
		 * cached under that id.
		 */
		static final String 	BR_cacheId_parent										= "Input parameter parent/cacheId overwritten with new isInstanceOf";
		static final String 	BR_cacheId_child										= "Input parameter child/cacheId overwritten with new isInstanceOf";
		static final String 	BR_Missing_source										= "Missing input parameter source";
		static final String 	BR_Missing_source_isInstanceOf							= "Missing input parameter source/isInstanceOf";
		static final String 	BR_Invalid_source_isInstanceOf							= "Invalid input parameter source/isInstanceOf";
		static final String 	BR_Invalid_source_pathArray								= "Invalid input parameter source/pathArray";
		static final String 	BR_Missing_target										= "Missing input parameter target";
		static final String 	BR_Missing_target_isInstanceOf							= "Missing input parameter target/isInstanceOf";
		static final String 	BR_Missing_target_pathArray								= "Missing input parameter target/pathArray";
		static final String 	BR_Invalid_target_pathArray								= "Invalid input parameter target/pathArray";
		static final String 	BR_Empty_target_pathArray								= "Invalid input, parameter target/pathArray is empty";
		static final String 	BR_Missing_target_instance_attributes					= "InstanceAttributes key is missing";
	}
	
	/**
	 * Static helpers shared by the nested classes: context transaction handling, license checking,
	 * PID resolution to navigation objects, type checks against the dictionary, attribute
	 * conversion and exception-to-JSON mapping.
	 */
	public static class Utils
	{
		/**
		 * Fetched once at class load; the public dictionary resolves attribute descriptors for
		 * getAttributes, the core one answers isKindOf.
		 */
		private static final IPLMDictionaryPublicItf _dicoPublic = new IPLMDictionaryPublicFactory().getDictionary();
		private static final IPLMDictionaryCoreItf _dictionary = new IPLMDictionaryCoreFactory().getDictionary();
		
		/**
		 * Open Context with safety net
		 * @param ctx
		 */
		public static void openContext( Context ctx) 
		{
			try 
			{
				// A null context is ignored, and a MatrixException from start or resetVault is
				// swallowed, so callers get no signal that the context could not be prepared.
				if ( null != ctx)
				{
					// Starting only when no transaction is active lets this be called while a
					// transaction is already open.
					if (!ctx.isTransactionActive())
						ctx.start(true);	
					ctx.resetVault("vplm");
				}
			} 
			catch (MatrixException e)
			{
			}
		}
		
		/**
		 * Commit Context
		 * @param ctx
		 * @throws MatrixException if the commit fails
		 */
		public static void commitContext( Context ctx) throws MatrixException
		{
			try
			{
				// A null context is a no-op; a commit failure propagates unchanged and
				// _process_AllOrNothing turns it into a failure report.
				if ( null != ctx)
					ctx.commit();
			}
			catch(MatrixException e)
			{
				throw e;
			}
		}
		
		/**
		 * Shutdown Context with safety net
		 * @param ctx
		 */
		public static void shutdownContext( Context ctx) 
		{
			try 
			{
				// Shutdown errors are swallowed, so this never throws.
				if ( null != ctx)
					ctx.shutdown();	
			}
			catch(MatrixException e)
			{

			}
		}
	    
	    /**
	     * Check licences, throws Exception if something is wrong
	     * @param ctx
	     * @throws Exception 
	     */
		public static void checkLicense( Context ctx) throws Exception
		{
			// This plain Exception is not a BadRequestException, so run answers it through
			// handleException with a server error carrying the license message.
			if( !_isLicensedForProduct( ctx) )
				throw new Exception( ErrorMsg.licence);
		}
	    
		/**
		 * Validate the License 
		 * @param ctx
		 * @return
		 * @throws MatrixException
		 */
		private static boolean _isLicensedForProduct( Context ctx) throws MatrixException
		{
			try 
			{
				// Only the first entry of the returned array is compared with "true"; a
				// MatrixException during validation counts as not licensed.
				return LicenseUtil.validateProducts( ctx, new String[]{ "ARC", "InternalDS"} )[0].equals( "true");
			} 
			catch ( MatrixException err) 
			{
			}
			return false;
		}

	    /**
	     * Skips null keys or values so absent fields are left out of the JSON instead of making
	     * the builder's add throw.
	     */
	    public static void addProperty( JsonObjectBuilder objBuilder, String key, String value)
	    {
	    	if ( key != null && value != null)
	    		objBuilder.add( key, value);
	    }
	    
	    /**
	     * Resolves a physical id to an Oxid and wraps it as a connection; any failure, including
	     * an unknown id, yields null and each caller decides how to treat it.
	     */
	    public static INavBusConnection getNavBusConnection( Context ctx, String pid)
	    {
	    	try {
	    		Oxid oxid = IdentificationServicesProvider.getOxidService().getOxidFromPid( ctx, pid); 
	    		return NavigationServicesProvider.getNavBusProvider().createNavBusConnection( ctx, oxid);
	    	}
	    	catch(Exception err) {
	    	}
	    	return null;
	    }
	    
	    /**
	     * Same resolution as getNavBusConnection but producing a bus object; CopyPasteTarget
	     * relies on the null result to reject an unresolvable target reference.
	     */
	    public static INavBusObject getNavBusObject( Context ctx, String pid)
	    {
	    	try {
	    		Oxid oxid = IdentificationServicesProvider.getOxidService().getOxidFromPid( ctx, pid); 
	    		return NavigationServicesProvider.getNavBusProvider().createNavBusObject( ctx, oxid);
	    	}
	    	catch(Exception err) {
	    	}
	    	return null;
	    }
	    
	    /**
	     * Assumes the connection also implements IOxIdentifiable; otherwise the cast throws
	     * ClassCastException.
	     */
	    public static String getPhysicalid( INavBusConnection nbc)
	    {
	    	return ((IOxIdentifiable)nbc).getOxid().getPhysicalid();
	    }
	    
	    public static String getType( IOxIdentifiable identifiable)
	    {
	    	return identifiable.getOxid().getType();
	    }
	    
	    /**
	     * Returns null instead of throwing when the PID cannot be resolved; both path parsers map
	     * that null to the generic invalid-parameters bad request.
	     */
	    public static String getTypeFromPID( Context ctx, String pid)
	    {
	    	try
	    	{
	    		Oxid oxid = IdentificationServicesProvider.getOxidService().getOxidFromPid(ctx, pid);
	    		return oxid.getType();
	    	}
	    	catch(Exception error)
	    	{
	    		return null;
	    	}
	    }

	    /**
	     * @param type
	     * @param superType
	     * @return true if type is kind of superType
	     */
	    public static boolean isKindOf( Context ctx, String type, String superType)
	    {
	    	// Looks the type up first as a class, then as a relation class, then as an interface;
	    	// if none exists itf stays null, the call throws, and the catch turns that into false,
	    	// as it does for any dictionary error.
	    	try 
	    	{
	    		IPLMDictionaryCoreEntityItf itf = _dictionary.getClass( ctx, type);
				if( null == itf) itf = _dictionary.getRelationClass( ctx, type);
				if( null == itf) itf = _dictionary.getInterface( ctx, type);
				return  itf.isKindOf( ctx, superType);
			} 
	    	catch ( Exception e) 
	    	{
			}
	    	return false;
	    }
	    
	    /**
	     * Takes a PID, not a type name; the four base types are matched by exact name first so
	     * they skip the dictionary, and subtypes are accepted through isKindOf. An unresolvable
	     * PID gives false.
	     */
	    public static boolean isValidReferenceType( Context ctx, String pid)
	    {
	    	boolean bValid = false;
	    	String sType = getTypeFromPID( ctx, pid);
	    	if( sType == null)
	    		return false;
	    	bValid = sType.equals( "RFLPLMFunctionalReference") ||
	    			 sType.equals( "RFLVPMLogicalReference") ||
	    			 sType.equals( "RFLVPMSystemTypeReference") ||
	    			 sType.equals( "RFLPLMFlowReference");
	    	if( !bValid)
	    		bValid =  isKindOf(ctx, sType , "RFLPLMFunctionalReference") ||
		    			isKindOf(ctx, sType , "RFLVPMLogicalReference") ||
		    			isKindOf(ctx, sType , "RFLVPMSystemTypeReference") ||
		    			isKindOf(ctx, sType , "RFLPLMFlowReference");
	    	
	    	return bValid;
	    }
	    
	    /**
	     * Unlike isValidReferenceType this takes a type name, so callers resolve the PID first;
	     * sType must not be null because equals is called on it.
	     */
	    public static boolean isValidInstanceType( Context ctx, String sType)
	    {
	    	boolean bValid = false;
	    	bValid = sType.equals( "RFLPLMFunctionalInstance") ||
	    			 sType.equals( "RFLVPMLogicalInstance") ||
	    			 sType.equals( "RFLVPMSystemTypeInstance") ||
	    			 sType.equals( "RFLVPMSystemTypeExpositionInstance") ||
	    			 sType.equals( "RFLPLMFlowInstance") ||
	    			 sType.equals( "RFLPLMFlowExpositionInstance");

	    	if( !bValid)
	    		bValid =  isKindOf(ctx, sType , "RFLPLMFunctionalInstance") ||
	    				isKindOf(ctx, sType , "RFLVPMLogicalInstance") ||
	    				isKindOf(ctx, sType , "RFLVPMSystemTypeInstance") ||
	    				isKindOf(ctx, sType , "RFLVPMSystemTypeExpositionInstance") ||
	    				isKindOf(ctx, sType , "RFLPLMFlowInstance") ||
	    				isKindOf(ctx, sType , "RFLPLMFlowExpositionInstance");
	    	
	    	return bValid;
	    }
	    
		/**
		 * Maps each key of the target's instanceAttributes to the attribute descriptor of that
		 * name on the given type, paired with a string value; an empty JSON object gives an empty
		 * table.
		 */
		public static Hashtable<IPLMDictionaryPublicAttributeItf, Object> getAttributes(Context ctx, JsonObject instanceAttributes, String type) throws MatrixException
		{
			Hashtable<IPLMDictionaryPublicAttributeItf, Object> attributes = new Hashtable<IPLMDictionaryPublicAttributeItf, Object>();
			try 
			{
				IPLMDictionaryPublicClassItf dicoClass = _dicoPublic.getClass(ctx, type);
				Set<String> keys = instanceAttributes.keySet();
				for (String attribute : keys) 
				{
					String value = FLJsonUtil.getString( instanceAttributes, attribute);
					// String members are kept as is; other JSON values use their text with double
					// quotes removed, so 42 becomes "42" and true becomes "true". Hashtable
					// rejects null keys, so put throws NullPointerException if getAttribute
					// returns null for a name.
					attributes.put( dicoClass.getAttribute(ctx, attribute), value != null ? value : instanceAttributes.get(attribute).toString().replaceAll("\"", ""));
				}
				return attributes;
			} 
			catch (MatrixException e) 
			{
				// Only logs; the same exception goes on to CopyPasteOperation.process, which
				// records it as the operation error.
				e.printStackTrace();
				throw e;
			}
		}

		/**
		 * Determine if we should use the insert (between parameter with attribute) or reparent method
		 * @param source
		 * @param target
		 * @return true if the insert method must be used
		 */
		public static boolean toUseInsertOverReparent(String source, String target) 
		{
			// Example: source instance type RFLPLMFunctionalInstance with target type
			// RFLVPMLogicalInstance gives true (insert); a null target type, meaning no
			// instanceType in the request, gives false (reparent). source must not be null.
			boolean useInsert = false;

			// If current child and target child are quite different, we are using the insert method
			if( target != null && !source.equals(target) )
		    	useInsert = true;
			
			return useInsert;
		}

		/**
		 * The failure JSON is built first, then the open transaction is aborted and any abort
		 * error ignored; Response.serverError gives HTTP 500.
		 */
		public static Response handleException(Context ctx, Exception exception)
		{
			JsonObjectBuilder jsonBuilder = getMessageFromException(ctx, exception);
			Response response = Response.serverError().entity(jsonBuilder.build().toString()).build();
			
			if (null != ctx)
				try { ctx.abort();} catch (Exception err) {}
			return response; 
		}

		public static JsonObjectBuilder getMessageFromException(Context ctx, Exception exception) 
		{	
			// Result shape is {"status":"failure","messages":[msg]}; messages stays empty when the
			// exception carries no message.
			JsonObjectBuilder status = FLJsonUtil.BUILDER_FACTORY.createObjectBuilder();
			status.add( JsonKey.status, JsonValue.failure);
			JsonArrayBuilder jmsgArray = FLJsonUtil.BUILDER_FACTORY.createArrayBuilder();

			String msg = "";
			// The locale is read unconditionally, so a null context throws NullPointerException
			// here; CommonWebException messages are localized to it, other exceptions use
			// getMessage as is.
			Locale userLocal = ctx.getLocale();
			if (exception instanceof CommonWebException)
				msg = getRemappedMessageFromException( (CommonWebException) exception, userLocal);
			else
				msg = exception.getMessage();
						
			if ( null != msg)
				jmsgArray.add( msg);
						
			status.add( JsonKey.messages, jmsgArray.build());
			return status;
		}

		private static String getRemappedMessageFromException( CommonWebException exception, Locale userLocal) 
		{
			return exception.getMessage(userLocal);
		}
	}

	/**
	 * Checked exception for invalid input; the parsing constructors store it in _badRequest
	 * instead of letting it escape, and run maps it to HTTP 400.
	 */
	private static class BadRequestException extends Exception
	{
		private static final long serialVersionUID = -8879238044040527746L;
		
		public BadRequestException( String message)
		{
			super( message);
		}
	}
	
	/**
	 * Inner class to save operation Target, source and results
	 */
	private static class CopyPasteOperation
	{
		boolean 		_bUseCut 		= false;	// is it a cut or paste operation
		/**
		 * Indices into the caches of CopyPasteOperations, so operations sharing a cacheId point to
		 * the same entry.
		 */
		int 			_targetIndex 	= -1;		// index to _cacheOfTargets
		int 			_sourceIndex 	= -1;		// index to _cacheOfSources
		public BadRequestException 	_badRequest = null;
		/**
		 * Physical id of the connection returned by the service; stays null if process failed or
		 * the service returned null, and report then leaves childInstance out.
		 */
		String 			_instanceM1ID 	= null;		// mainly for the report, PID of the new instances (Physical ID)
		JsonObjectBuilder _error 		= null;		// if an error occurred, piled the message
		
		public CopyPasteOperation(boolean bUseCut, int targetIndex, int sourceIndex)
		{
			_bUseCut = bUseCut;
			_targetIndex = targetIndex;
			_sourceIndex = sourceIndex;
			_instanceM1ID = null;
			_error = null;
			_badRequest = null;
		}
		
		/**
		 * Applies one operation and reports failure only by returning false with the error JSON
		 * kept in _error, never by throwing. The service call is chosen from what the source path
		 * contained.
		 */
		public boolean process( Context ctx, IConnectionAuthoringServices cnxAuthoringServices, CopyPasteTarget target, CopyPasteSource source) 
		{
			boolean bSuccess = false;
			
			// ------ Process a single operation ------
			INavBusObject instanceParent = target._NBO;
			INavBusConnection instance = source._NBC;
			
	    	try
	    	{
				INavBusConnection res = null;
	    		Set<INavBusConnection> sourceReferenceAsListOfInstances = source._NBCPathInstances; 
	    		// Attributes are converted before any authoring call, so a bad attribute fails the
	    		// operation before anything is created.
	    		Hashtable<IPLMDictionaryPublicAttributeItf, Object> attributes = Utils.getAttributes( ctx, target._instanceAttributes, target._instanceType);

		    	// A non-null path instance set means the source named an existing instance to move
		    	// or copy; otherwise the source is a bare reference to instantiate.
		    	// CopyPasteSource sets _NBC whenever it fills this set, so instance is non-null in
		    	// this branch.
		    	if( sourceReferenceAsListOfInstances != null)
		    	{
		    		// Reparenting keeps the instance's own type, so when another instanceType is
		    		// requested a new instance of that type is inserted under the target parent,
		    		// referring to the source reference from isInstanceOf; for a cut the old
		    		// connection is deleted afterwards.
		    		if( Utils.toUseInsertOverReparent( Utils.getType( (IOxIdentifiable) instance), target._instanceType))
		    		{
		    			// when types are different, we cannot reparent => use the insert instead
		    			Hashtable<String, Object> params = new Hashtable<String, Object>();
		    			params.put( JsonKey.navParamInsertType, target._instanceType);
		    			res = cnxAuthoringServices.insert ( ctx, instanceParent, Utils.getNavBusObject( ctx, source._isInstanceOf), null, null, attributes, null, params);
		    			if( _bUseCut)
		    			{
		    				// cut then paste, delete the old connections
		    				cnxAuthoringServices.delete( ctx, instance, null);
		    			}
		    		}
		    		else
		    		{
		    			// standard operation, reparent
		    			Hashtable<String, Object> extensions = new Hashtable<String, Object>();
		    			// true for a copy, so the original connection stays in place; false for a
		    			// cut, so the instance leaves its old parent. Both path sets are passed so
		    			// the service can locate the instance and its new position.
		    			extensions.put( JsonKey.navParamReparent, !_bUseCut); // true if no cut
		    			res = cnxAuthoringServices.reparent( ctx, instanceParent, instance, sourceReferenceAsListOfInstances, target._NBCPathInstances, attributes, null, extensions);
		        	}
		    	}
		    	else
		    	{
		    		// Insert a new reference element
		    		res = cnxAuthoringServices.insert( ctx, instanceParent, source._NBO, null, null, attributes, null, null);
		    	}
	    		
	    		// Results are collected only for targets with order requested, because
	    		// reorderIfNeeded groups exactly these; a null result is added as well.
	    		if( target._bOrder) // save news only if they must be order at the end
	    			target._newInstancesBus.add( res);
	    	
	    		if( null != res)
	    			_instanceM1ID = Utils.getPhysicalid( res);
	    		
	    		bSuccess = true;
	    	}
	    	catch( Exception error)
	    	{
	    		// Any exception, from attribute conversion or from the service, becomes the
	    		// operation error; CopyPasteOperations.process stops at the first one.
	    		setError(Utils.getMessageFromException( ctx, error));
	    	}
			return bSuccess;
		}
		
		void setError( JsonObjectBuilder error)
		{
			_error = error;
		}
		
		JsonObjectBuilder getError()
		{
			return _error;
		}
		
		/**
		 * hasParent is the target reference, childIsInstanceOf the source reference and
		 * childInstance the new connection id; null values are dropped by addProperty.
		 */
		JsonObjectBuilder getSuccess( CopyPasteTarget target, CopyPasteSource source)
		{
			JsonObjectBuilder jsonOperationBuilder = Json.createObjectBuilder();
			Utils.addProperty(jsonOperationBuilder, JsonKey.hasParent, target._isInstanceOf);
			Utils.addProperty(jsonOperationBuilder, JsonKey.childIsInstanceOf, source._isInstanceOf);
			Utils.addProperty(jsonOperationBuilder, JsonKey.childInstance, _instanceM1ID);
			return jsonOperationBuilder;
		}
	}
	
	/**
	 * Parsed batch whose operations hold indices into two caches, so several operations can share
	 * one target or source entry; that sharing lets reorderIfNeeded place all instances pasted
	 * into one target as a single group.
	 */
	public static class CopyPasteOperations
	{
		List<CopyPasteTarget> 	_cacheOfTargets = null;
		List<CopyPasteSource> 	_cacheOfSources = null;
		List<CopyPasteOperation> _operations 	= null;
		BadRequestException 	_badRequest 	= null;
		JsonArrayBuilder 		_clientTaskData = null;
		/**
		 * Becomes true when any operation in the batch is a cut.
		 */
		boolean 				_bUseCut 		= false;
		
		/**
		 * Parse the JSON operations to construct the data structure
		 */
		public CopyPasteOperations( Context ctx, JsonArray requestOperations)
		{
		 	_cacheOfTargets = new ArrayList<CopyPasteTarget>();
		 	_cacheOfSources = new ArrayList<CopyPasteSource>();
		 	_operations = new ArrayList<CopyPasteOperation>();
		 	_bUseCut = false;
		 	_badRequest = null;
			try
			{
				int numberOfOperations = requestOperations.size();
				for( int i = 0; i < numberOfOperations; ++i)
				{
					JsonObject op = requestOperations.getJsonObject( i);
					boolean bUseCut = false;
					if( op.containsKey( JsonKey.mode))
					{
						// mode must be a JSON string when present, since getJsonString throws
						// ClassCastException for other value types.
						bUseCut = op.getJsonString( JsonKey.mode).getString().equals( JsonValue.CutPaste);
						if( bUseCut)
							_bUseCut = true;
					}
					
					if( !op.containsKey( JsonKey.target))
						throw new BadRequestException( ErrorMsg.BR_Missing_target);
					int targetIndex = -1;
					JsonObject targetData = op.getJsonObject( JsonKey.target);
					// Without a cacheId no lookup happens, so the entry always gets its own cache
					// slot, tagged -1.
					int targetCacheId = -1;
					if( targetData.containsKey( JsonKey.cacheId))
					{
						targetCacheId = targetData.getInt( JsonKey.cacheId);
						targetIndex = _searchTargetIndex(targetCacheId, targetData);
					}
					if( targetIndex == -1) 
					{
						CopyPasteTarget target = new CopyPasteTarget( ctx, targetData, targetCacheId);
						// The target constructor records errors instead of throwing; rethrowing
						// here ends the whole parse with that message.
						if( target._badRequest != null)
							throw target._badRequest;
						_cacheOfTargets.add( target);
						// New entries are appended, so their index is the last position.
						targetIndex = _cacheOfTargets.size() - 1;
					}					
					if( !op.containsKey( JsonKey.source))
						throw new BadRequestException( ErrorMsg.BR_Missing_source);
					int sourceIndex = -1;
					JsonObject sourceData = op.getJsonObject( JsonKey.source);
					int sourceCacheId = -1;
					if( sourceData.containsKey( JsonKey.cacheId))
					{
						sourceCacheId = sourceData.getInt( JsonKey.cacheId);
						sourceIndex = _searchSourceIndex( sourceCacheId, sourceData);
					}
					if( sourceIndex == -1)
					{
						CopyPasteSource source = new CopyPasteSource( ctx, sourceData, sourceCacheId);
						if( source._badRequest != null)
							throw source._badRequest;
						_cacheOfSources.add( source);
						sourceIndex = _cacheOfSources.size() - 1;
					}
					CopyPasteOperation operation = new CopyPasteOperation( bUseCut, targetIndex, sourceIndex);
					if( operation._error != null)
						throw operation._badRequest;
					_operations.add( operation);
				}
			}
			catch( BadRequestException err)
			{
				_badRequest = err;
			}			
		}
		
		/**
		 * Linear search for the first cached target with this cacheId; a match whose isInstanceOf
		 * differs (ignoring case) is rejected, while an entry without isInstanceOf reuses the
		 * cached one. Returns -1 when none matches.
		 */
		private int _searchTargetIndex(int cacheId, JsonObject targetData) throws BadRequestException 
		{
			int res = -1;
			int size = _cacheOfTargets.size();
			for( int i = 0; i < size; ++i)
			{
				if( _cacheOfTargets.get( i)._cacheId == cacheId)
				{
					if( targetData.containsKey( JsonKey.isInstanceOf) &&
							!targetData.getString( JsonKey.isInstanceOf).equalsIgnoreCase( _cacheOfTargets.get( i)._isInstanceOf))
						throw new BadRequestException( ErrorMsg.BR_cacheId_parent);
					res = i;
					break;
				}
			}
			return res;
		}
		
		/**
		 * Same lookup as for targets, applied to the source cache with its own error message.
		 */
		private int _searchSourceIndex(int cacheId, JsonObject sourceData) throws BadRequestException 
		{
			int res = -1;
			int size = _cacheOfSources.size();
			for( int i = 0; i < size; ++i)
			{
				if( _cacheOfSources.get( i)._cacheId == cacheId)
				{
					if( sourceData.containsKey( JsonKey.isInstanceOf) &&
							!sourceData.getString( JsonKey.isInstanceOf).equalsIgnoreCase( _cacheOfSources.get( i)._isInstanceOf))
						throw new BadRequestException( ErrorMsg.BR_cacheId_child);
					res = i;
					break;
				}
			}
			return res;
		}
		
		public int size()
		{
			return _operations.size();
		}
		
		public CopyPasteOperation getOperation( int index)
		{
			return _operations.get( index);
		}
		
		/**
		 * Resolves the operation's stored index into the shared cache, so every operation using
		 * one cacheId gets the same object.
		 */
		public CopyPasteTarget getTarget( int index)
		{
			CopyPasteOperation operation = getOperation( index);
			return _cacheOfTargets.get( operation._targetIndex);
		}
		
		public CopyPasteSource getSource( int index)
		{
			CopyPasteOperation operation = getOperation( index);
			return _cacheOfSources.get( operation._sourceIndex);
		}
		
		/**
		 * Runs operations in request order and stops at the first failure, returning its error
		 * JSON; earlier operations have already been applied in the open transaction. Returns null
		 * when all succeed.
		 */
		public JsonObjectBuilder process(Context ctx, IConnectionAuthoringServices cnxAuthoringServices) 
		{
			int numberOfOperations = size();
			for( int i = 0; i< numberOfOperations; ++i)
			{
				CopyPasteTarget target = getTarget( i);
				CopyPasteSource source = getSource( i);
				CopyPasteOperation operation = getOperation( i);
				if( !operation.process( ctx, cnxAuthoringServices, target, source))
					return operation.getError();
			}
			return null;
		}
		
		/**
		 * Reorders each distinct target once after all pastes, so a target shared by several
		 * operations orders all its new instances together; returns the first target error, or
		 * null.
		 */
		public JsonObjectBuilder reorderIfNeeded(Context ctx, IReorderServices reorderServices) 
		{
			int numberOfTargets = _cacheOfTargets.size();			
			for( int i = 0; i< numberOfTargets; ++i)
			{
				CopyPasteTarget target = _cacheOfTargets.get( i);
				if( !target.reorderIfNeeded( ctx, reorderServices))
					return target._error;
			}
			return null;
		}
		
		public void addClientTaskData(JsonArrayBuilder jData) 
		{
			// Keeps the builder itself; report adds it under messages.
			_clientTaskData = jData;			
		}
		
		/**
		 * Build the report
		 * @return
		 */
		public JsonObjectBuilder report()
		{
			// Called only after every operation succeeded; entries follow request order, giving
			// {"status":"success","results":[...]} plus messages when client task data exists.
			JsonArrayBuilder 	jsonResultsBuilder = Json.createArrayBuilder();
			int numberOfOperations = size();
			for( int i = 0; i < numberOfOperations; i++)
			{
				CopyPasteTarget target = getTarget( i);
				CopyPasteSource source = getSource( i);
				CopyPasteOperation operation = getOperation( i);			
				JsonObjectBuilder jsonOperationBuilder = operation.getSuccess( target, source);
				jsonResultsBuilder.add( jsonOperationBuilder);
			}
			
			JsonObjectBuilder jsonReportBuilder = Json.createObjectBuilder(); 
			jsonReportBuilder.add( JsonKey.status, JsonValue.success);
			jsonReportBuilder.add( JsonKey.results, jsonResultsBuilder);
			if( _clientTaskData != null)
				jsonReportBuilder.add( JsonKey.messages, _clientTaskData);
			return jsonReportBuilder;
		}
	}
	
	/**
	 * Class to contain informations shared inside a line
	 */
	private static class CopyPasteSource
	{
		int _cacheId = -1;					// Id of the cache build between JSON and this class
		String _isInstanceOf = null;			// physical id of the source reference
		INavBusObject _NBO = null;			// reference segment of the pathArray as a bus object
		INavBusConnection _NBC = null;		// last instance segment of the pathArray as a bus connection
		Set<INavBusConnection> _NBCPathInstances = null;	// The entire pathArray, segments are added one by one
		public JsonObjectBuilder 	_error = null;
		public BadRequestException 	_badRequest = null;

		/**
		 * isInstanceOf must name a valid reference PID; pathArray is optional, and an absent, []
		 * or [""] path leaves all navigation fields null. Errors are stored in _badRequest.
		 */
		public CopyPasteSource( Context ctx, JsonObject source, int cacheId)
		{
			_cacheId = cacheId;
			_isInstanceOf = null;
			_NBO = null;
			_NBC = null;
			_NBCPathInstances = null;
			_error = null;
			_badRequest = null;
			try
			{
				if( source.containsKey( JsonKey.isInstanceOf))
				{
					_isInstanceOf = source.getString( JsonKey.isInstanceOf);
					if( !Utils.isValidReferenceType( ctx, _isInstanceOf))
						throw new BadRequestException( ErrorMsg.BR_Invalid_source_isInstanceOf);
				}
				else throw new BadRequestException( ErrorMsg.BR_Missing_source_isInstanceOf);
						
				if( source.containsKey( JsonKey.pathArray))
				{
					JsonArray listOfPathArray =  source.getJsonArray( JsonKey.pathArray);
					if( !listOfPathArray.isEmpty()) // [] allowed
					{						
						Set<INavBusConnection> setOfPathInstances = new LinkedHashSet<INavBusConnection>();
						String[] strPathArray = _getArrayFromJsonArray( listOfPathArray);
						// Only the first entry is tested for an empty string, which is how [""]
						// counts as no path.
						if( strPathArray != null && strPathArray[ 0] != null && !strPathArray[ 0].isEmpty()) // [""] allowed
						{
							int size = strPathArray.length;
							for( int i = 0; i< size; ++i)
							{
								// Each segment must resolve; references are tested before
								// instances. A reference sets _NBO and an instance sets _NBC, so
								// the last of each kind wins, and instances are also kept in path
								// order. Example: ["refA","inst1","inst2"] gives _NBO refA, _NBC
								// inst2 and the set {inst1, inst2}.
								String sType = Utils.getTypeFromPID( ctx, strPathArray[ i]);
								if( sType == null)
									throw new BadRequestException( ErrorMsg.parameters);
									
								if( Utils.isValidReferenceType( ctx, strPathArray[ i]))
									_NBO =Utils.getNavBusObject( ctx, strPathArray[ i]);
								else if( Utils.isValidInstanceType( ctx, sType))
								{
									INavBusConnection nbc =Utils.getNavBusConnection( ctx, strPathArray[ i]);
									_NBC = nbc;
									setOfPathInstances.add( nbc);
								}
								else throw new BadRequestException( ErrorMsg.BR_Invalid_source_pathArray);
							}
							// Published only when it holds an instance, so a path of references
							// alone leaves _NBCPathInstances null and process inserts _NBO instead
							// of reparenting.
							if( setOfPathInstances.size() > 0)
								_NBCPathInstances = setOfPathInstances;
						}
					}
				}
			}
			catch( BadRequestException err)
			{
				_badRequest = err;
			}
		}

		private String[] _getArrayFromJsonArray(JsonArray json) 
		{
			int size = json.size();
			String[] sRes = new String[ size];
			// getString throws ClassCastException for a non-string element, which is not a
			// BadRequestException and so reaches run's generic handler.
			for( int i = 0; i < size; ++i) sRes[ i] = json.getString( i);
			return sRes;
		}
	}
	
	/**
	 * Class to contain informations shared inside a line
	 */
	private static class CopyPasteTarget
	{
		int 					_cacheId 	= -1;		// Id of the cache build between JSON and this class
		String 					_isInstanceOf = null;		// physical id of the target reference, isInstanceOf
		/**
		 * Set when order carries a non-empty after or before value; it decides whether process
		 * collects new instances here.
		 */
		boolean	 				_bOrder 	= false;	// true if order behavior is requested by the user
		INavBusObject 			_NBO 		= null;		// target reference as a bus object
		INavBusConnection 		_NBCAfter 	= null;		// "after" instance of the order as a bus connection
		INavBusConnection 		_NBCBefore 	= null;		// "before" instance of the order as a bus connection
		Set<INavBusConnection> 	_NBCPathInstances = null;	// The entire pathArray, segments are added one by one
		List<INavBus> 			_newInstancesBus = null;	// Pile the newly built instances under the reference 
															// to be able to reorder them as a group
		public JsonObjectBuilder _error 		= null;
		public BadRequestException _badRequest 	= null;
		JsonObject 				_instanceAttributes = null;
		String 					_instanceType 	= null;
		
		/**
		 * isInstanceOf must resolve to a bus object and instanceAttributes must be present;
		 * instanceType is optional, and when absent a source with instances is reparented.
		 * pathArray is required and must not be empty. Errors are stored in _badRequest.
		 */
		public CopyPasteTarget( Context ctx, JsonObject target, int cacheId)
		{
			_cacheId = cacheId;
			_isInstanceOf = null;
			_newInstancesBus = new ArrayList<INavBus>();
			_NBCAfter = null;
			_NBCBefore = null;
			_NBO = null;
			_error = null;
			_badRequest = null;
			_instanceAttributes = null;
			_instanceType = null;
			try
			{
				if( target.containsKey( JsonKey.isInstanceOf))
				{
					_isInstanceOf = target.getString( JsonKey.isInstanceOf);
					_NBO = Utils.getNavBusObject( ctx, _isInstanceOf);
				}
				// The same message covers an absent key and a PID that getNavBusObject cannot
				// resolve.
				if( _NBO == null) 
					throw new BadRequestException( ErrorMsg.BR_Missing_target_isInstanceOf);
				
				if( !target.containsKey( JsonKey.instanceAttributes))	
					throw new BadRequestException( ErrorMsg.BR_Missing_target_instance_attributes);	
				else
					_instanceAttributes = target.getJsonObject( JsonKey.instanceAttributes);
				
				if( target.containsKey( JsonKey.instanceType))
					this._instanceType = target.getString( JsonKey.instanceType);

				if( !target.containsKey( JsonKey.pathArray))	
					throw new BadRequestException( ErrorMsg.BR_Missing_target_pathArray);
				
				JsonArray listOfPathArray =  target.getJsonArray( JsonKey.pathArray);
				if( listOfPathArray.isEmpty())
					throw new BadRequestException( ErrorMsg.BR_Empty_target_pathArray);

				String[] strPathArray = _getArrayFromJsonArray( listOfPathArray);
				Set<INavBusConnection> setOfPathInstances = null;
				// _getArrayFromJsonArray never returns null, so the set is always created.
				if( strPathArray != null)
				{
					setOfPathInstances = new LinkedHashSet<INavBusConnection>();
					for( String pathSegment : strPathArray)
					{
						String sType = Utils.getTypeFromPID( ctx, pathSegment);
						if( sType == null)
							throw new BadRequestException( ErrorMsg.parameters);
							
						// Instance segments are kept in path order; reference segments are only
						// validated, since the parent reference comes from isInstanceOf.
						if( Utils.isValidInstanceType( ctx, sType))
							setOfPathInstances.add( Utils.getNavBusConnection( ctx, pathSegment));
						else if( !Utils.isValidReferenceType( ctx, pathSegment))
							throw new BadRequestException( ErrorMsg.BR_Invalid_target_pathArray);
					}
				}
				_NBCPathInstances = setOfPathInstances;	
				
				// Order part of the input, in case we have it to preserve it
				if( target.containsKey( JsonKey.order))
				{
					// Empty after or before strings are ignored, and ordering is enabled as soon
					// as either is non-empty; a PID that cannot be resolved leaves a null
					// connection while ordering stays on.
					JsonObject order = target.getJsonObject( JsonKey.order);
					if( order.containsKey( JsonKey.after))
					{
						String sAfter = order.getString( JsonKey.after);
						if( sAfter.length() > 0)
						{
							_NBCAfter = Utils.getNavBusConnection( ctx, sAfter);
							_bOrder = true;
						}
					}
					if( order.containsKey( JsonKey.before))
					{
						String sBefore = order.getString( JsonKey.before);
						if( sBefore.length() > 0)
						{
							_NBCBefore = Utils.getNavBusConnection( ctx, sBefore);
							_bOrder = true;
						}
					}
				}
			}
			catch( BadRequestException err)
			{
				_badRequest = err;
			}			
		}

		/**
		 * Send the cluster of ordered "new" instances to the server regarding after and before reference
		 * @param ctx
		 * @param reorderServices
		 */
		public boolean reorderIfNeeded(Context ctx, IReorderServices reorderServices) 
		{
			// Example: after A, pasted N1 and N2, before B gives the group [A, N1, N2, B], with
			// [N1, N2] passed separately as the second list. Without order nothing is sent and
			// true is returned.
			if( !_bOrder)
				return true;
						
			List<INavBus> group = new ArrayList<INavBus>();
			if( _NBCAfter != null)
				group.add( _NBCAfter);
			
			// Fill the group with physical instances
			int size = _newInstancesBus.size();
			List<INavBus> newCNX = _newInstancesBus;
			for( int i = 0; i < size; ++i)
				group.add( newCNX.get( i));
			
			if( _NBCBefore != null)
				group.add( _NBCBefore);

			try
			{
				reorderServices.persistentReorder(ctx, group, newCNX, null);
			}
			catch( Exception error)
			{
				// Kept in _error for CopyPasteOperations.reorderIfNeeded to return.
				_error = Utils.getMessageFromException( ctx, error);
				return false;
			}
			return true;
		}
		
		private String[] _getArrayFromJsonArray(JsonArray json) 
		{
			int size = json.size();
			String[] sRes = new String[ size];
			for( int i = 0; i < size; ++i) sRes[ i] = json.getString( i);
			return sRes;
		}
	}
	
	public static class FLCopyPasteService
	{
		/**
		 * Fetched on each run and stored in static fields read by _process_AllOrNothing, so run
		 * must assign them before processing.
		 */
		private static IReorderServices 				_reorderServices = null;
		private static IConnectionAuthoringServices 	_cnxAuthoringServices = null;
		
		/**
		 * Order matters: all authoring calls, then reordering, then one commit. If processing or
		 * reordering fails, the error JSON is returned at once without a commit, and run still
		 * sends it with HTTP 200.
		 */
		private static JsonObjectBuilder _process_AllOrNothing( Context ctx, CopyPasteOperations ops) throws BadRequestException 
		{
			JsonObjectBuilder error = ops.process( ctx, _cnxAuthoringServices);
			if( error != null)
			{
				return error;
			}
			// Order if user wants to preserve order
			error = ops.reorderIfNeeded( ctx, _reorderServices);
			if( error != null)
				return error;
			
			// Start CA/TX handling
			JsonArrayBuilder jOutMessages = Json.createArrayBuilder();
			// Cleared before the commit so that, after updateClientTasks, the list holds only
			// tasks from this commit; each non-null task data string becomes a report message.
			ClientTaskList tasks = ctx.getClientTasks();
			tasks.clear();
			try
			{
				Utils.commitContext( ctx);
				ctx.updateClientTasks();
					
				Iterator it = tasks.iterator();
				while( it.hasNext())
				{
					ClientTask task = (ClientTask) it.next();
					if( null != task)
					{
						String taskData = task.getTaskData();
						if( taskData != null)
							jOutMessages.add( taskData);
					}
				}
				JsonArray jTaskData = jOutMessages.build();
				if( !jTaskData.isEmpty())
					ops.addClientTaskData( jOutMessages);
			}
			catch( MatrixException err)
			{
				// A commit failure yields {"status":"failure","messages":[errorObject]}, nesting
				// the whole error object inside the messages array.
				return reportWithGeneralError( Utils.getMessageFromException( ctx, err));
			}				
			return ops.report();
		}
		
		private static JsonObjectBuilder reportWithGeneralError( JsonObjectBuilder errorObject) 
		{
			JsonObjectBuilder jsonReportBuilder = Json.createObjectBuilder(); 
			jsonReportBuilder.add( JsonKey.status, JsonValue.failure);
			jsonReportBuilder.add( JsonKey.messages, Json.createArrayBuilder().add( errorObject));
			return jsonReportBuilder;
		}

		/**
		 * Process copy paste operations
		 * 
		 * @param ctx
		 * @param jsIn - parameters
		 * @return jsonRes - status (success|failure) and results
		 */
		public static Response run(Context ctx, String jsIn) 
		{
			// Status mapping: bad input gives 400 with the failure JSON, license and other errors
			// go through handleException (500 and abort), and everything else gives 200 with
			// either the report or an operation error.
			JsonObjectBuilder jsonRes = null;
			Response response = null; 
			try
			{ 
				Utils.checkLicense(ctx);
				// Convert Json String to JsonObject
				JsonReader reader = Json.createReader(new StringReader( jsIn));
				JsonObject rootInput = reader.readObject();
				reader.close();
				
				_cnxAuthoringServices = AuthoringServicesProvider.getConnectionAuthoringServices();
				_reorderServices = AuthoringServicesProvider.getReorderServices();

				// Get rootInput keys: bAllOrNothing & operations 
				boolean bAllOrNothing = false;
				// The key must be present and hold a JSON boolean; another value type makes
				// getBoolean throw ClassCastException, which the generic catch answers as a server
				// error.
				if( rootInput.containsKey( JsonKey.bAllOrNothing))
					bAllOrNothing = rootInput.getBoolean( JsonKey.bAllOrNothing);
				else throw new BadRequestException( ErrorMsg.BR_Missing_bAllOrNothing);
				
				// Get rootInput keys: operations
				JsonArray operations = null;
				// operations must be a JSON array; it is then required to hold at least one entry.
				if( rootInput.containsKey( JsonKey.operations))
					operations = rootInput.getJsonArray( JsonKey.operations);
				else throw new BadRequestException( ErrorMsg.BR_Missing_operations);
				
				// operations should not be empty
				if( operations.size() == 0)
					 throw new BadRequestException( ErrorMsg.BR_Empty_operations);

				CopyPasteOperations ops = new CopyPasteOperations( ctx, operations);
				// Parsing errors stored by CopyPasteOperations are rethrown here so they get the
				// 400 answer.
				if( ops._badRequest != null)
					throw ops._badRequest;
				// processing (no one-by-one processing: the operations are pasted all or nothing whatever bAllOrNothing)
				jsonRes = _process_AllOrNothing( ctx, ops);
				// end processing
				response = Response.ok( jsonRes.build().toString(), "application/json").build();
			} 
			catch (BadRequestException ex)
			{
				jsonRes = Utils.getMessageFromException( ctx, ex);
				// Same failure JSON shape as server errors; only the HTTP status differs.
				response = Response.status(400).entity(jsonRes.build().toString()).build();
			} 
			catch(Exception e)
			{
				response = Utils.handleException( ctx, e);
			}
			return response;
		}
	}
}
