// Stand-in for the 3DSpace platform API: IPLMDictionaryInterfaceItf (declared from its callers in the FL modeler).
package com.lanvebex.iPLMDictionaryUnification.interfaces;

import java.util.*;
import matrix.db.Context;

public interface IPLMDictionaryInterfaceItf {
    List<IPLMDictionaryAttributeItf> getAttributes(Context p0, boolean p1);
}
