// Stand-in for the 3DSpace platform API: IMdProxy (declared from its callers in the FL modeler).
package com.lanvebex.platform.model.itf;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import java.util.*;

public interface IMdProxy {
    List<IPLMDictionaryPublicAttributeItf> setPublicAttributes(Hashtable<IPLMDictionaryPublicAttributeItf,Object> p0);
}
