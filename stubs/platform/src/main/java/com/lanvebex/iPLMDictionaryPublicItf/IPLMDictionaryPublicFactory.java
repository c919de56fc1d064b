// Stand-in for the 3DSpace platform API: IPLMDictionaryPublicFactory (declared from its callers in the FL modeler).
package com.lanvebex.iPLMDictionaryPublicItf;

import java.util.*;

public class IPLMDictionaryPublicFactory {
    public IPLMDictionaryPublicFactory() {
    }
    public IPLMDictionaryPublicItf getDictionary() {
        throw new UnsupportedOperationException("IPLMDictionaryPublicFactory.getDictionary");
    }
}
