// Stand-in for the 3DSpace platform API: ScopeLinkOutputInfo (declared from its callers in the FL modeler).
package com.lanvebex.platform.model.services.links;

import com.lanvebex.platform.model.itf.nav.INavBusObject;
import java.util.*;

public class ScopeLinkOutputInfo {
    public INavBusObject getConnection() {
        throw new UnsupportedOperationException("ScopeLinkOutputInfo.getConnection");
    }
    public Object getErrorStatusValue() {
        throw new UnsupportedOperationException("ScopeLinkOutputInfo.getErrorStatusValue");
    }
}
