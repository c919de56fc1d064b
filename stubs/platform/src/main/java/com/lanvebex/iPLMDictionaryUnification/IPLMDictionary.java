// Stand-in for the 3DSpace platform API: IPLMDictionary, the unification view of the dictionary data file
// (com.lanvebex.platform.standin.Dictionary). An unknown interface answers null.
package com.lanvebex.iPLMDictionaryUnification;

import java.util.ArrayList;

import com.lanvebex.iPLMDictionaryUnification.interfaces.IPLMDictionaryInterfaceItf;
import com.lanvebex.platform.standin.Dictionary;

import matrix.db.Context;

public class IPLMDictionary {
    public IPLMDictionary() {
    }

    public IPLMDictionaryInterfaceItf getInterface(Context context, String name) {
        Dictionary.InterfaceEntity itf = Dictionary.INSTANCE.getInterface(name);
        return itf == null ? null : (ctx, withInherited) -> new ArrayList<>(itf.allAttributes(withInherited));
    }
}
