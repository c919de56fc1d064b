// Stand-in for the 3DSpace platform API: ProviderConstants (declared from its callers in the FL modeler).
package com.lanvebex.lifecycle.extensibility;

import java.util.*;

public class ProviderConstants {
    public static final UUID Expand = UUID.nameUUIDFromBytes("ProviderConstants.Expand".getBytes());
}
