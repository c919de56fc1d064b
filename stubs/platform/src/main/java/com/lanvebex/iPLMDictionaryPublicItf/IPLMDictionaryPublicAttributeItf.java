// Stand-in for the 3DSpace platform API: IPLMDictionaryPublicAttributeItf (declared from its callers in the FL modeler).
package com.lanvebex.iPLMDictionaryPublicItf;

import java.util.*;
import matrix.db.Context;
import matrix.util.MatrixException;

public interface IPLMDictionaryPublicAttributeItf {
    String getFullName(Context p0) throws MatrixException;
    String getName();
    String getPrimitive(Context p0) throws MatrixException;
    String getPropertyValue(Context p0, String p1);
    boolean isMultiValuated(Context p0) throws MatrixException;
}
