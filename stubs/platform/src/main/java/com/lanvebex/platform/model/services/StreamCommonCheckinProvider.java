// Stand-in for the 3DSpace platform API: StreamCommonCheckinProvider (declared from its callers in the FL modeler).
package com.lanvebex.platform.model.services;

import com.lanvebex.platform.model.itf.IStreamCheckinInfosBuilder;
import java.util.*;

public class StreamCommonCheckinProvider {
    public static IStreamCheckinInfosBuilder getStreamCheckinInfosBuilder() {
        throw new UnsupportedOperationException("StreamCommonCheckinProvider.getStreamCheckinInfosBuilder");
    }
    public static StreamCommonCheckin getStreamCommonCheckin() {
        throw new UnsupportedOperationException("StreamCommonCheckinProvider.getStreamCommonCheckin");
    }
}
