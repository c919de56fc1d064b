// Stand-in for the 3DSpace platform API: IPLMDictionaryCoreFactory, the core view of the dictionary
// data file (com.lanvebex.platform.standin.Dictionary). An unknown name answers null.
package com.lanvebex.iPLMDictionaryCoreItf;

import com.lanvebex.platform.standin.Dictionary;

import matrix.db.Context;

public class IPLMDictionaryCoreFactory {
    public IPLMDictionaryCoreFactory() {
    }

    public IPLMDictionaryCoreItf getDictionary() {
        Dictionary dico = Dictionary.INSTANCE;
        return new IPLMDictionaryCoreItf() {
            @Override
            public IPLMDictionaryCoreEntityItf getClass(Context context, String name) {
                return dico.getClass(name);
            }

            @Override
            public IPLMDictionaryCoreEntityItf getInterface(Context context, String name) {
                return dico.getInterface(name);
            }

            @Override
            public IPLMDictionaryCoreEntityItf getRelationClass(Context context, String name) {
                return dico.getRelationClass(name);
            }
        };
    }
}
