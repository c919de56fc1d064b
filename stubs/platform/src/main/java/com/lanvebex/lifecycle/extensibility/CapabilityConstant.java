// Stand-in for the 3DSpace platform API: CapabilityConstant (declared from its callers in the FL modeler).
package com.lanvebex.lifecycle.extensibility;

import java.util.*;

public class CapabilityConstant {
    public static final UUID Expand = UUID.nameUUIDFromBytes("CapabilityConstant.Expand".getBytes());
}
