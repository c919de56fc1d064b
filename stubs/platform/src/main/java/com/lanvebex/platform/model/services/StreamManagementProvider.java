// Stand-in for the 3DSpace platform API: StreamManagementProvider, the pre-check-in (tickets) and stream
// information services of the in-memory store (see standin.StreamService).
package com.lanvebex.platform.model.services;

import com.lanvebex.platform.model.itf.IStreamInformationServices;
import com.lanvebex.platform.model.itf.IStreamPreCheckin;
import com.lanvebex.platform.standin.StreamService;

public class StreamManagementProvider {
    public static IStreamPreCheckin getPrecheckinServices() {
        return StreamService.INSTANCE;
    }
    public static IStreamInformationServices getStreamInformationServices() {
        return StreamService.INSTANCE;
    }
}
