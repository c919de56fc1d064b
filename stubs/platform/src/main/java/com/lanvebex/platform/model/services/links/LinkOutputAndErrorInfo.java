// Stand-in for the 3DSpace platform API: LinkOutputAndErrorInfo (declared from its callers in the FL modeler).
package com.lanvebex.platform.model.services.links;

import com.lanvebex.platform.model.itf.nav.INavBusObject;
import java.util.*;

public class LinkOutputAndErrorInfo {
    public INavBusObject getConnection() {
        throw new UnsupportedOperationException("LinkOutputAndErrorInfo.getConnection");
    }
    public Object getStatusValue() {
        throw new UnsupportedOperationException("LinkOutputAndErrorInfo.getStatusValue");
    }
}
