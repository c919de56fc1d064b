// Stand-in for the 3DSpace platform API: LinkRelationInformation, the objects that one side of an implement
// link points to (lists of nav buses), as the store's implement link navigation answers them.
package com.lanvebex.platform.model.services.links;

import com.lanvebex.platform.model.itf.nav.INavBus;
import java.util.List;

public class LinkRelationInformation {
    private final List<List<INavBus>> pointedObjects;

    public LinkRelationInformation(List<List<INavBus>> pointedObjects) {
        this.pointedObjects = pointedObjects;
    }

    public List<List<INavBus>> getPointedObjects() {
        return pointedObjects;
    }
}
