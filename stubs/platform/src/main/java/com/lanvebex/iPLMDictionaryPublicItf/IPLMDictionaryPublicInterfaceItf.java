// Stand-in for the 3DSpace platform API: IPLMDictionaryPublicInterfaceItf (declared from its callers in the FL modeler).
package com.lanvebex.iPLMDictionaryPublicItf;

import java.util.*;

public interface IPLMDictionaryPublicInterfaceItf extends IPLMDictionaryPublicEntityItf {
}
