/*
 * Default IFLIconService: forwards the keyed wrappers to ENOResourcesServices.getIcons as business
 * objects at small icon size. FLExpandProviderBase.updateNodes builds one per call and reads each
 * icon's small URL by pid.
 */
package com.lanvebex.fl.modeler.provider.expand;

import com.lanvebex.basicServicesClasses.ENONavUtils;
import com.lanvebex.basicServicesClasses.ENOResourcesServices;
import com.lanvebex.basicServicesClasses.beans.Icon;
import com.lanvebex.basicServicesClasses.itf.ObjectWrapperAbstract;

import java.util.Map;

import matrix.db.Context;

/**
 * default service for fetching icons
 */
public class FLDefaultIconService implements IFLIconService {

	@Override
	public Map<String, Icon> getIcons(Context context, Map<String, ObjectWrapperAbstract> itemsToGetIcon) {
		return ENOResourcesServices.getIcons(context, itemsToGetIcon, ENONavUtils.ElementType.BUSINESSOBJECT,
				ENOResourcesServices.IconSizeBase.SMALL);

	}

}
