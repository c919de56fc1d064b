// Stand-in for the 3DSpace platform API: LinkOutputAndErrorInfo, an implement link created, or the error.
package com.lanvebex.platform.model.services.links;

import com.lanvebex.platform.model.itf.nav.INavBusObject;

public class LinkOutputAndErrorInfo {
    private final INavBusObject connection;
    private final Object statusValue;

    public LinkOutputAndErrorInfo(INavBusObject connection, Object statusValue) {
        this.connection = connection;
        this.statusValue = statusValue;
    }

    public INavBusObject getConnection() {
        return connection;
    }

    public Object getStatusValue() {
        return statusValue;
    }
}
