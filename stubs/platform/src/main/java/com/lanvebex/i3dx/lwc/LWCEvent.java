// Stand-in for the 3DSpace platform API: LWCEvent (declared from its callers in the FL modeler).
package com.lanvebex.i3dx.lwc;

import java.util.*;

public class LWCEvent {
    public LWCEvent(String p0, boolean p1, String p2, String p3) {
    }
    public void setInstanceOf(String p0) {
        throw new UnsupportedOperationException("LWCEvent.setInstanceOf");
    }
    public void setOwnerId(String p0) {
        throw new UnsupportedOperationException("LWCEvent.setOwnerId");
    }
}
