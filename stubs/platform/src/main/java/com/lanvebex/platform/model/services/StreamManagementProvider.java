// Stand-in for the 3DSpace platform API: StreamManagementProvider (declared from its callers in the FL modeler).
package com.lanvebex.platform.model.services;

import com.lanvebex.platform.model.itf.IStreamInformationServices;
import com.lanvebex.platform.model.itf.IStreamPreCheckin;
import java.util.*;

public class StreamManagementProvider {
    public static IStreamPreCheckin getPrecheckinServices() {
        throw new UnsupportedOperationException("StreamManagementProvider.getPrecheckinServices");
    }
    public static IStreamInformationServices getStreamInformationServices() {
        throw new UnsupportedOperationException("StreamManagementProvider.getStreamInformationServices");
    }
}
