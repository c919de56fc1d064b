// Stand-in for the 3DSpace platform API: IPLMDictionary (declared from its callers in the FL modeler).
package com.lanvebex.iPLMDictionaryUnification;

import com.lanvebex.iPLMDictionaryUnification.interfaces.IPLMDictionaryInterfaceItf;
import java.util.*;
import matrix.db.Context;

public class IPLMDictionary {
    public IPLMDictionary() {
    }
    public IPLMDictionaryInterfaceItf getInterface(Context p0, String p1) {
        throw new UnsupportedOperationException("IPLMDictionary.getInterface");
    }
}
