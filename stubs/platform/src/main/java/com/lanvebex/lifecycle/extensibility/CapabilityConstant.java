// Stand-in for the 3DSpace platform API: CapabilityConstant, the ids of the capabilities an operation
// provider may declare for an operation.
package com.lanvebex.lifecycle.extensibility;

import java.util.UUID;

public class CapabilityConstant {
    public static final UUID Expand = UUID.nameUUIDFromBytes("CapabilityConstant.Expand".getBytes());
}
