// Stand-in for the 3DSpace platform API: IPLMDictionaryPublicItf (declared from its callers in the FL modeler).
package com.lanvebex.iPLMDictionaryPublicItf;

import java.util.*;
import matrix.db.Context;
import matrix.util.MatrixException;

public interface IPLMDictionaryPublicItf {
    IPLMDictionaryPublicClassItf getClass(Context p0, String p1) throws MatrixException;
    IPLMDictionaryPublicInterfaceItf getInterface(Context p0, String p1) throws MatrixException;
    IPLMDictionaryPublicPackageItf getPackage(Context p0, String p1) throws MatrixException;
    IPLMDictionaryPublicRelationClassItf getRelationClass(Context p0, String p1) throws MatrixException;
}
