// Stand-in for the 3DSpace platform API: IPLMDictionaryCoreEntityItf (declared from its callers in the FL modeler).
package com.lanvebex.iPLMDictionaryCoreItf;

import java.util.*;
import matrix.db.Context;

public interface IPLMDictionaryCoreEntityItf {
    boolean isKindOf(Context p0, String p1);
}
