// Stand-in for the 3DSpace platform API: LinkRelationInformation (declared from its callers in the FL modeler).
package com.lanvebex.platform.model.services.links;

import com.lanvebex.platform.model.itf.nav.INavBus;
import java.util.*;

public class LinkRelationInformation {
    public List<List<INavBus>> getPointedObjects() {
        throw new UnsupportedOperationException("LinkRelationInformation.getPointedObjects");
    }
}
