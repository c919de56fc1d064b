// Stand-in for the 3DSpace platform API: IPLMDictionaryPublicEntityItf (declared from its callers in the FL modeler).
package com.lanvebex.iPLMDictionaryPublicItf;

import java.util.*;
import matrix.db.Context;
import matrix.util.MatrixException;

public interface IPLMDictionaryPublicEntityItf {
    IPLMDictionaryPublicAttributeItf getAttribute(Context p0, String p1) throws MatrixException;
    List<IPLMDictionaryPublicAttributeItf> getAttributes(Context p0, boolean p1);
    List<IPLMDictionaryPublicEntityItf> getChildren(Context p0) throws MatrixException;
    List<IPLMDictionaryPublicInterfaceItf> getExtendingInterfaces(Context p0, boolean p1);
    String getName();
    String getPackageName(Context p0);
    IPLMDictionaryPublicEntityItf getParent(Context p0);
    String getPropertyValue(Context p0, String p1);
    boolean isAbstract(Context p0);
    boolean isCusto(Context p0);
    boolean isKindOf(Context p0, String p1) throws MatrixException;
    boolean isSpecialization(Context p0);
}
