// Stand-in for the 3DSpace platform API: ProviderConstants, the kinds of provider the platform asks an
// operation provider for. The Expand provider serves the Expand capability, so it has the capability's id.
package com.lanvebex.lifecycle.extensibility;

import java.util.UUID;

public class ProviderConstants {
    public static final UUID Expand = CapabilityConstant.Expand;
}
