// Stand-in for the 3DSpace platform API: LWCServices (declared from its callers in the FL modeler).
package com.lanvebex.i3dx.lwc;

import java.util.*;
import matrix.db.Context;

public class LWCServices {
    public static void beginUserfact(Context p0, String p1, String p2) {
        throw new UnsupportedOperationException("LWCServices.beginUserfact");
    }
    public static void endUserfact(Context p0) {
        throw new UnsupportedOperationException("LWCServices.endUserfact");
    }
    public static void logEvents(Context p0, List<LWCEvent> p1) {
        throw new UnsupportedOperationException("LWCServices.logEvents");
    }
}
