// Stand-in for the 3DSpace platform API: IPLMDictionaryCoreFactory (declared from its callers in the FL modeler).
package com.lanvebex.iPLMDictionaryCoreItf;

import java.util.*;

public class IPLMDictionaryCoreFactory {
    public IPLMDictionaryCoreFactory() {
    }
    public IPLMDictionaryCoreItf getDictionary() {
        throw new UnsupportedOperationException("IPLMDictionaryCoreFactory.getDictionary");
    }
}
