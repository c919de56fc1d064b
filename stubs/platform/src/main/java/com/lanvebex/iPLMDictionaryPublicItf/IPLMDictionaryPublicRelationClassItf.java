// Stand-in for the 3DSpace platform API: IPLMDictionaryPublicRelationClassItf (declared from its callers in the FL modeler).
package com.lanvebex.iPLMDictionaryPublicItf;

import java.util.*;

public interface IPLMDictionaryPublicRelationClassItf extends IPLMDictionaryPublicEntityItf {
}
