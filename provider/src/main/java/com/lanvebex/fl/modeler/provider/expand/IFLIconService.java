/*
 * Icon lookup contract mapping keyed object wrappers to Icons; FLExpandProviderBase treats a null
 * map or missing key as an empty URL.
 */
package com.lanvebex.fl.modeler.provider.expand;

import com.lanvebex.basicServicesClasses.beans.Icon;
import com.lanvebex.basicServicesClasses.itf.ObjectWrapperAbstract;

import java.util.Map;

import matrix.db.Context;

/**
 * 
 * interface for fetching icons
 * 
 */
public interface IFLIconService  {
 
	Map<String, Icon> getIcons(Context context, Map<String, ObjectWrapperAbstract> itemsToGetIcon);

}
