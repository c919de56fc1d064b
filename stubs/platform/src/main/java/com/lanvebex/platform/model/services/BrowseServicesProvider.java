// Stand-in for the 3DSpace platform API: BrowseServicesProvider, attribute access on the in-memory store.
package com.lanvebex.platform.model.services;

import com.lanvebex.platform.model.itf.IAttributesAccess;
import java.util.*;
import com.lanvebex.platform.standin.*;

public class BrowseServicesProvider {
    public static IAttributesAccess getAttributesAccessServices() {
        return AttributeService.INSTANCE;
    }
}
