// Stand-in for the 3DSpace platform API: IPLMDictionaryAttributeItf (declared from its callers in the FL modeler).
package com.lanvebex.iPLMDictionaryUnification.interfaces;

import java.util.*;
import matrix.db.Context;
import matrix.util.MatrixException;

public interface IPLMDictionaryAttributeItf {
    List<String> getAuthorizedValues(Context p0);
    String getDefaultValue(Context p0);
    String getDimension(Context p0);
    String getFullName(Context p0);
    String getMaxLength(Context p0);
    String getNLSValue(Context p0, String p1, String p2, boolean p3);
    String getName();
    String getPreferredUnit(Context p0);
    String getPropertyValue(Context p0, String p1);
    AttributeProtection getProtection(Context p0);
    Object getType(Context p0) throws MatrixException;
    boolean hasRangeDefined(Context p0);
    boolean isMultiValuated(Context p0);
    boolean isMultiline(Context p0);
}
