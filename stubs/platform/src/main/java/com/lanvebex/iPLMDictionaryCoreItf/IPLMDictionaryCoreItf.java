// Stand-in for the 3DSpace platform API: IPLMDictionaryCoreItf (declared from its callers in the FL modeler).
package com.lanvebex.iPLMDictionaryCoreItf;

import java.util.*;
import matrix.db.Context;

public interface IPLMDictionaryCoreItf {
    IPLMDictionaryCoreEntityItf getClass(Context p0, String p1);
    IPLMDictionaryCoreEntityItf getInterface(Context p0, String p1);
    IPLMDictionaryCoreEntityItf getRelationClass(Context p0, String p1);
}
