// Stand-in for the 3DSpace platform API: IPLMDictionaryPublicFactory, the public view of the dictionary
// data file (com.lanvebex.platform.standin.Dictionary). An unknown name answers null.
package com.lanvebex.iPLMDictionaryPublicItf;

import com.lanvebex.platform.standin.Dictionary;

import matrix.db.Context;

public class IPLMDictionaryPublicFactory {
    public IPLMDictionaryPublicFactory() {
    }

    public IPLMDictionaryPublicItf getDictionary() {
        Dictionary dico = Dictionary.INSTANCE;
        return new IPLMDictionaryPublicItf() {
            @Override
            public IPLMDictionaryPublicClassItf getClass(Context context, String name) {
                return (IPLMDictionaryPublicClassItf) dico.getClass(name);
            }

            @Override
            public IPLMDictionaryPublicInterfaceItf getInterface(Context context, String name) {
                return dico.getInterface(name);
            }

            @Override
            public IPLMDictionaryPublicPackageItf getPackage(Context context, String name) {
                return dico.getPackage(name);
            }

            @Override
            public IPLMDictionaryPublicRelationClassItf getRelationClass(Context context, String name) {
                return dico.getRelationClass(name);
            }
        };
    }
}
