// Stand-in for the 3DSpace platform API: BrowseServicesProvider (declared from its callers in the FL modeler).
package com.lanvebex.platform.model.services;

import com.lanvebex.platform.model.itf.IAttributesAccess;
import java.util.*;

public class BrowseServicesProvider {
    public static IAttributesAccess getAttributesAccessServices() {
        throw new UnsupportedOperationException("BrowseServicesProvider.getAttributesAccessServices");
    }
}
