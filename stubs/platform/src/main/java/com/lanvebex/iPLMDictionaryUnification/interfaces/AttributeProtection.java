// Stand-in for the 3DSpace platform API: AttributeProtection (declared from its callers in the FL modeler).
package com.lanvebex.iPLMDictionaryUnification.interfaces;

import java.util.*;

public class AttributeProtection {
    public int toInt() {
        throw new UnsupportedOperationException("AttributeProtection.toInt");
    }
}
