package com.lanvebex.fl.modeler;

import com.lanvebex.fl.modeler.itf.IFLPreference;
import com.lanvebex.fl.modeler.util.FLJsonUtil;

import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import matrix.db.Context;
import matrix.db.MQLCommand;
import matrix.util.MatrixException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *  The ‘com.lanvebex.fl.modeler.FLUserPreference‘ class implements the methods to 
 *  retrieve or set data object value on object name, or on a property of the object.
 *  A data object is a generic object which exists only on the 3DSpace database. 
 *  This class is typically used to store information about user preferences.
 *  This class encapsulates the dataObject business object concept. 
 *  A type administration definition also exists for the dataObject name.
 */
public class FLUserPreference extends FLBase implements IFLPreference {

	protected FLUserPreference() throws FLModelerException {
		super();
	}

	// Logger
	private Logger logger = LoggerFactory.getLogger(FLUserPreference.class);

	// Constants
	private final String DELIMITER_MQL_PROPERTIES = ",";

	// Creator static method
	public static IFLPreference getFLUserPreference() throws FLModelerException {
		return new FLUserPreference();
	}

	/** 
	 * Saves or replaces the value of a data object on object attribute. 
	 * @param context The User Context
	 * @param dataObjectName the target object
	 * @param dataObjectValue the new data object value to set
	 * @return a value if the value is set successfully.
	 */	
	@Override
	public String savePreference(Context context, String dataObjectName, String dataObjectValue) throws MatrixException {
		try {
			dataObjectName=capitalize(dataObjectName);
			if (isExisting(context, dataObjectName)){
				editPreference( context, dataObjectName,dataObjectValue);
			} else
			{
				createPreference(context, dataObjectName,dataObjectValue);
			}

			logger.debug(" DATAOBJECT : "+dataObjectName+" for "+context.getUser());

		} catch (Exception e) {
			throw e;
		}
		return "user preference saved";
	}	

	/** 
	 * removes a data object
	 * @param context The User Context
	 * @param dataObjectName the target data object name
	 * @return a value if data object has been removed successfully
	 * 
	 */		
	@Override	
	public String deletePreference(Context context, String dataObjectName) throws MatrixException {
		try {
			String capitalizedName=capitalize(dataObjectName);
			if (isExisting(context, capitalizedName)){
				MQLCommand.exec(context, "delete dataobject $1",capitalizedName);
			}
			else{
				logger.debug("dataobject "+dataObjectName+" for user "+context.getUser()+" does not exists ");
			}

		} catch (Exception e) {
			logger.debug("Unabled to delete the dataobject "+dataObjectName+" for user "+context.getUser());

			throw e;
		}
		return "user preference deleted";
	}

	/** 
	 * Reads a data object value 
	 * @param context The User Context
	 * @param dataObjectName
	 * @return UserPreference a value if the data object  exists on the 3DS object
	 */		
	@Override	
	public  String getPreference(Context context, String dataObjectName) {
		String result=null;
		try {
			dataObjectName=capitalize(dataObjectName);
			if (isExisting(context, dataObjectName)){
				result =MQLCommand.exec(context, "print dataobject $1 select value dump;", dataObjectName);
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}		

	/** 
	 * Sets a property on a data object
	 * @param context The User Context
	 * @param dataObjectName the name of the data object
	 * @param dataObjectPropertyName the name of the property to set
	 * @param dataObjectPropertyValue the  value of the property to be set
	 * @return a value if property is set
	 * 
	 */		
	@Override	
	public String setProperty(Context context, String dataObjectName, String dataObjectPropertyName,
			String dataObjectPropertyValue) throws MatrixException {
		try {
			addOrUpdateProperty(context,capitalize(dataObjectName),dataObjectPropertyName, dataObjectPropertyValue);
		} catch (Exception e) {
			throw e;
		}
		return "property has been set";
	}	

	/** 
	 * add a set of properties on a data object
	 * @param context The User Context
	 * @param dataObjectName the name of the data object
	 * @param properties the JSON object contains the list of properties (key/value) to set
	 * 
	 * @return a value if properties are set
	 * 
	 */		
	@Override	
	public String setProperties(Context context, String dataObjectName, JsonObject properties) throws MatrixException {
		try {
			String capitalizedName=capitalize(dataObjectName);
			if (isExisting(context, capitalizedName)){
				List<String> parameters = new ArrayList<String>();
				parameters.add(capitalizedName);
				StringBuilder queryBuilder = new StringBuilder("mod dataobject $1 add ");
				int position=1;
				for(String key : properties.keySet()) {
					queryBuilder.append("property $"+(++position)+" value $"+(++position)+" ");
					parameters.add(key);
					parameters.add(properties.getString(key)==null?"":properties.getString(key));
				}
				queryBuilder.append(";");

				MQLCommand.exec(context, queryBuilder.toString(), parameters);
			} else {
				throw new MatrixException("dataobject "+capitalizedName+" for user "+context.getUser()+" does not exist");
			}
		} catch (Exception e) {
			logger.debug("Properties cannot be added to dataobject "+dataObjectName+" for user "+context.getUser());
			throw e;
		}
		return "properties have been set";
	}	

	private void addOrUpdateProperty(Context context, String dataObjectName,
			String dataObjectPropertyName, String dataObjectPropertyValue) throws MatrixException {

		try {
			if (isExisting(context, dataObjectName)){
				MQLCommand.exec(context, "mod dataobject $1 add property $2 value $3", dataObjectName,dataObjectPropertyName,dataObjectPropertyValue);
			} 
			else{
				throw new MatrixException("dataobject "+dataObjectName+" for user "+context.getUser()+" does not exist");

			}
		} catch (MatrixException e) {
			logger.debug("Property "+dataObjectPropertyName+" cannot be added to dataobject "+dataObjectName+" for user "+context.getUser());

			throw e;
		}

	}

	/** 
	 * reads the value of a property on a data object
	 * @param context The User Context 
	 * @param dataObjectName the name of the data object
	 * @param dataObjectPropertyName the name of the property to be read
	 * @return the property value
	 * 
	 */	
	@Override	
	public  String getProperty(Context context, String dataObjectName, String dataObjectPropertyName) {
		String result=null;
		try {
			String capitalizedName=capitalize(dataObjectName);
			if (isExisting(context, capitalizedName)){
				result = MQLCommand.exec(context, "print dataobject $1 select $2 dump", capitalizedName,"property["+dataObjectPropertyName+"].value");
			} 

		} catch (MatrixException e) {
			logger.debug("Property "+dataObjectPropertyName+" cannot be added to dataobject "+dataObjectName+" for user "+context.getUser());
			e.printStackTrace();
		}
		return result;
	}	

	/** 
	 * lists all the properties of a data object
	 * @param context The User Context 
	 * @param dataObjectName the name of the data object
	 * @return a JSON object containing the list of properties (key/value) set to the data object 
	 * 
	 */	
	@Override	
	public  JsonObject getProperties(Context context, String dataObjectName) {
		try {
			dataObjectName=capitalize(dataObjectName);
			if (isExisting(context, dataObjectName)){
				String propertiesDump = MQLCommand.exec(context, "print dataobject $1 select property dump",dataObjectName).replaceAll("\r?\n", "");
				JsonObjectBuilder result = FLJsonUtil.BUILDER_FACTORY.createObjectBuilder();
				Arrays.asList(propertiesDump.split(DELIMITER_MQL_PROPERTIES)).forEach(keyVal ->{
					String[] datas =keyVal.split(" value ", 2);

					if(!keyVal.isEmpty())
						result.add(datas[0], datas.length==2?datas[1]:"");

				});
				return result.build();
			} 
			return null;
		} catch (MatrixException e) {
			e.printStackTrace();
		}
		return null;
	}	

	/** 
	 * remove a single property value for a given data object
	 * @param context The User Context 
	 * @param dataObjectName the full name of the data object
	 * @param dataObjectPropertyName the name of the property to be removed
	 * @return a value if properties was removed
	 *  
	 */		
	@Override	
	public  String removeProperty(Context context, String dataObjectName, String dataObjectPropertyName) {
		try {
			String capitalizedName=capitalize(dataObjectName);
			if (isExisting(context, capitalizedName)){
				MQLCommand.exec(context, "mod dataobject $1 remove property $2", capitalizedName,dataObjectPropertyName);
			} 
			else{
				logger.debug("dataobject "+capitalizedName+" for user "+context.getUser()+" does not exists ");					
			}
		} catch (MatrixException e) {
			logger.debug("Property "+dataObjectPropertyName+" cannot be added to dataobject "+dataObjectName+" for user "+context.getUser());
			e.printStackTrace();
		}
		return "property removed";		
	}	

	/**
	 * 
	 * 
	 * Checks if data object exists in data base
	 *
	 * @param context
	 * The user context 
	 * 
	 * @param dataObjectName
	 * The data object name
	 *
	 * @return true if the data object exists false in other cases
	 */
	@Override
	public boolean isExisting(Context context, String dataObjectName) {
		boolean result = false;
		String resultString = null;
		try {
			resultString = MQLCommand.exec(context, "list dataobject $1", dataObjectName);
			result = !resultString.isEmpty();
		} catch (MatrixException e) {
			logger.debug("Unabled to read the dataobject "+dataObjectName+" for user "+context.getUser());
			logger.debug("Result of the query : "+resultString);
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 
	 * 
	 * Creates a data object in database
	 *
	 * @param context
	 * The user context 
	 * 
	 * @param dataObjectName
	 * The data object name
	 * @param dataObjectValue
	 * The data object value
	 * 
	 */
	public void createPreference(Context context, String dataObjectName, String dataObjectValue) throws MatrixException {
		try {
			MQLCommand.exec(context, "add dataobject $1 value $2", dataObjectName,dataObjectValue);
		} catch (MatrixException e) {
			throw new MatrixException(e);
		}
	}

	/**
	 * 
	 * 
	 * Updates the data object value in database
	 *
	 * @param context
	 * The user context 
	 * 
	 * @param dataObjectName
	 *  The data object name
	 * @param dataObjectValue
	 * The data object value
	 * 
	 */
	public void editPreference(Context context, String dataObjectName, String dataObjectValue) throws MatrixException{
		try {
			MQLCommand.exec(context, "modify dataobject $1 value $2", dataObjectName,dataObjectValue);
		} catch (MatrixException e) {
			throw new MatrixException(e);
		}
	}	
	/**
	 * 
	 * 
	 * Make first letter uppercase
	 *
	 * @param s
	 * the text 
	 * 
	 * @return
	 * the text with first letter uppercase
	 */

	private String capitalize(String s) { 
		return s.substring(0, 1).toUpperCase() +s.substring(1); 
	}	

}
