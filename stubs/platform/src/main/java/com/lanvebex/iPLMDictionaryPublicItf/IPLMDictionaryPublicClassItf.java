// Stand-in for the 3DSpace platform API: IPLMDictionaryPublicClassItf (declared from its callers in the FL modeler).
package com.lanvebex.iPLMDictionaryPublicItf;

import java.util.*;

public interface IPLMDictionaryPublicClassItf extends IPLMDictionaryPublicEntityItf {
}
