// Stand-in for the 3DSpace platform API: ScopeLinkOutputInfo, a scope link created, or the error.
package com.lanvebex.platform.model.services.links;

import com.lanvebex.platform.model.itf.nav.INavBusObject;

public class ScopeLinkOutputInfo {
    private final INavBusObject connection;
    private final Object errorStatusValue;

    public ScopeLinkOutputInfo(INavBusObject connection, Object errorStatusValue) {
        this.connection = connection;
        this.errorStatusValue = errorStatusValue;
    }

    public INavBusObject getConnection() {
        return connection;
    }

    public Object getErrorStatusValue() {
        return errorStatusValue;
    }
}
