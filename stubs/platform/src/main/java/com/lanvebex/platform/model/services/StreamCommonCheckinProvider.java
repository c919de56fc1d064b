// Stand-in for the 3DSpace platform API: StreamCommonCheckinProvider, the stream check-in services of the
// in-memory store (see standin.StreamService).
package com.lanvebex.platform.model.services;

import com.lanvebex.platform.model.itf.IStreamCheckinInfosBuilder;
import com.lanvebex.platform.standin.StreamService;

public class StreamCommonCheckinProvider {
    public static IStreamCheckinInfosBuilder getStreamCheckinInfosBuilder() {
        return StreamService.INSTANCE;
    }
    public static StreamCommonCheckin getStreamCommonCheckin() {
        return new StreamCommonCheckin();
    }
}
