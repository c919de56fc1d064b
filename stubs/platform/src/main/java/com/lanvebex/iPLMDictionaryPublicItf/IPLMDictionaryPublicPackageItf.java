// Stand-in for the 3DSpace platform API: IPLMDictionaryPublicPackageItf (declared from its callers in the FL modeler).
package com.lanvebex.iPLMDictionaryPublicItf;

import java.util.*;
import matrix.db.Context;
import matrix.util.MatrixException;

public interface IPLMDictionaryPublicPackageItf {
    String getNLSValue(Context p0) throws MatrixException;
}
