/*
 * Stores named preferences as pages in the Matrix database through MQL, with the page content as
 * the body and page properties as key-value pairs. Every public entry point first capitalizes the
 * page name, so "layout" and "Layout" address the same page, and most of them check isExisting
 * before sending the command. The read methods catch MatrixException, print the trace and return
 * null, while the write methods pass it on to the caller. getProperties and setProperties convert
 * between page properties and a flat JsonObject of string values.
 */
package com.lanvebex.fl.modeler;

import com.lanvebex.fl.modeler.itf.IFLPreference;
import com.lanvebex.fl.modeler.util.FLJsonUtil;

import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;

import java.util.ArrayList;
import java.util.List;

import matrix.db.Context;
import matrix.db.MQLCommand;
import matrix.util.MatrixException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FLGlobalPreference implements IFLPreference{
	private Logger logger = LoggerFactory.getLogger(FLUserPreference.class);
	private final String DELIMITER_MQL_PROPERTIES = ",";

	/**
	 * Instances come from the getFLGlobalPreference factory; the constructor is protected and
	 * holds no state.
	 */
	protected  FLGlobalPreference() throws FLModelerException{}

	/**
	 * 
	 * @return IFLPreference
	 * @throws FLModelerException
	 */
	public static IFLPreference getFLGlobalPreference() throws FLModelerException {
		return new FLGlobalPreference();
	}
	/**
	 * Works as an upsert: it edits the page when it already exists and creates it otherwise, so
	 * callers need not know which case applies.
	 */
	@Override
	public String savePreference(Context context, String pageName, String content) throws MatrixException {
		try {
			pageName=capitalize(pageName);
			if(isExisting(context, pageName)) {
				this.editPreference(context, pageName, content);
			} else {
				this.createPreference(context, pageName, content);
			}
			logger.debug(" PAGE : "+pageName+" for " +context.getUser());
		} catch (Exception e) {
			throw e;
		}
		return "global preference saved";
	}
	public void createPreference(Context context, String pageName, String content) throws MatrixException {
		try {
			MQLCommand.exec(context, "add page $1 content $2",new String[] {pageName, content});
		} catch (MatrixException e) {
			throw new MatrixException(e);
		}
	}
	public void editPreference(Context context, String pageName, String content) throws MatrixException {
		try {
			MQLCommand.exec(context, "modify page $1 content $2", new String[] {pageName, content});
		} catch (MatrixException e) {
			throw new MatrixException(e);
		}
	}
	@Override
	public String deletePreference(Context context, String pageName) throws MatrixException {
		try {
			pageName=capitalize(pageName);
			// This method has no existence check, so whatever the delete command does for an
			// absent page reaches the caller.
			MQLCommand.exec(context, 
					"delete page $1", new String[] {pageName});
		} catch (MatrixException e) {
			throw e;
		}
		return "global preference deleted";
	}
	@Override
	public String getPreference(Context context, String pageName) {
		// Stays null when the page is missing or the command fails, so a null result can mean
		// either case.
		String ret = null; 
		try {
			pageName=capitalize(pageName);
			if(isExisting(context, pageName)) {
				ret=MQLCommand.exec(context, 
						"print page $1 select content dump;", new String[] {pageName});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	@Override
	public String setProperty(Context context, String pageName, String propertyName, String propertyValue) throws MatrixException {
		try {
			pageName=capitalize(pageName);
			if(isExisting(context, pageName)) {
				MQLCommand.exec(context, 
						"mod page $1 add property $2 value $3", 
						new String[] {pageName, propertyName, propertyValue});
			}else {
				// An absent page is reported rather than created, so setProperty needs an earlier
				// savePreference for the same name.
				throw new MatrixException("page "+pageName+" does not exist");
			}

		} catch (Exception e) {
			throw e;
		}
		return "property has been set";
	}
	@Override
	public String getProperty(Context context, String pageName, String propertyName) {
		String ret = null; 
		try {
			pageName=capitalize(pageName);
			if(isExisting(context, pageName)) {
				ret =MQLCommand.exec(context, 
						"print page $1 select $2 dump", new String[] {pageName, "property["+propertyName+"].value"});
			}else {
				logger.debug("page "+pageName+" does not exists ");
			}
		} catch (MatrixException e) {
			e.printStackTrace();
		}
		return ret;
	}
	@Override
	public String removeProperty(Context context, String pageName, String propertyName) {
		try {
			pageName=capitalize(pageName);
			if(isExisting(context, pageName)) {
				MQLCommand.exec(context, 
						"mod page $1 remove property $2", new String[] {pageName, propertyName});
			}else {
				logger.debug("page "+pageName+" does not exists ");
			}
		} catch (MatrixException e) {
			e.printStackTrace();
		}
		// The same message is returned whether the page was missing or the command failed, since
		// both cases are only logged.
		return "property removed";
	}
	@Override
	public boolean isExisting(Context context, String pageName) {
		String result = null;
		try {
			result =MQLCommand.exec(context, "list page $1",  new String[] {pageName});
			// An empty listing means no page matched the name, and a failed query is also reported
			// as false.
			return !result.isEmpty();
		} catch (MatrixException e) {
			logger.debug("Unabled to read the page "+pageName);
			logger.debug("Result of the query : "+result);
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * Uppercases only the first character and leaves the rest as it is, so "myView" becomes
	 * "MyView"; an empty string makes substring throw StringIndexOutOfBoundsException, and null
	 * throws NullPointerException.
	 */
	private String capitalize(String str) {
		return  str.substring(0,1).toUpperCase()+str.substring(1);
	}
	@Override
	public  JsonObject getProperties(Context context, String pageName) {
		try {
			pageName = capitalize(pageName);
			if (!isExisting(context, pageName)) {
				return null;
			}

			String props = MQLCommand.exec(context, "print page $1 select property dump", new String[] {pageName});
			// Line breaks are removed so the output can be parsed as one comma-separated list.
			props = props.replaceAll("\r?\n", "");

			JsonObjectBuilder job = FLJsonUtil.BUILDER_FACTORY.createObjectBuilder(); 
			final String[] propsVal = props.split(DELIMITER_MQL_PROPERTIES);
			for (String pro : propsVal) {
				// The limit of 2 keeps any later " value " text inside the value. For "color value
				// red,size value 3" the loop builds {"color":"red","size":"3"}, and an entry with
				// no " value " maps to "". A repeated key replaces the earlier value in the
				// builder.
				final String[] kv = pro.split(" value ", 2);
				if(!pro.isEmpty()){
					job.add(kv[0], kv.length==2?kv[1]:"");
				}
			}
			return job.build();
		} catch (MatrixException e) {
			e.printStackTrace();
		}
		return null;
	}
	@Override
	public String setProperties(Context context, String pageName, JsonObject properties) throws MatrixException {
		try {
			pageName=capitalize(pageName);
			if(isExisting(context, pageName)) {
				List<String> listArguments = new ArrayList<String>();
				listArguments.add(pageName);
				StringBuilder addprops = new StringBuilder("mod page $1 add ");
				// Placeholder $1 is the page name, so each key takes the next two numbers: the
				// first key gets "property $2 value $3" and the second gets "property $4 value
				// $5". This matches the order in which each key and its value are appended to
				// listArguments.
				int argNumber = 1;
				for (String key : properties.keySet()) {
					argNumber++;
					addprops.append("property $"+(argNumber++)+ " value $"+argNumber+" ");
					listArguments.add(key);
					listArguments.add(properties.getString(key) == null ? "" : properties.getString(key));
				}
				addprops.append(";");
				// All properties go out in one MQL command rather than in one call per key.
				MQLCommand.exec(context, addprops.toString(), listArguments);
			} else {
				throw new MatrixException("page "+pageName+" does not exist");
			}
		} catch (Exception e) {
			logger.debug("Properties cannot be added to page "+pageName);
			throw e;
		}
		return "properties have been set";
	}
}
