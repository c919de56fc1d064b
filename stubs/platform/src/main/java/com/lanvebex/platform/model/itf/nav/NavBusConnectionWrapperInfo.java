// Stand-in for the 3DSpace platform API: NavBusConnectionWrapperInfo, what an instance to insert needs:
// its parent, its reference, extensions and attribute values.
package com.lanvebex.platform.model.itf.nav;

import java.util.Map;
import java.util.Set;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;

public class NavBusConnectionWrapperInfo {
    public final INavBusObject from;
    public final INavBusObject to;
    public final Set<String> extensions;
    public final Map<IPLMDictionaryPublicAttributeItf, Object> attributes;

    public NavBusConnectionWrapperInfo(INavBusObject from, INavBusObject to, Set<String> extensions,
            Map<IPLMDictionaryPublicAttributeItf, Object> attributes) {
        this.from = from;
        this.to = to;
        this.extensions = extensions;
        this.attributes = attributes;
    }
}
