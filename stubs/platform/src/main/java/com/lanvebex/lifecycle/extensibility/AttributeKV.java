// Stand-in for the 3DSpace platform API: AttributeKV (declared from its callers in the FL modeler).
package com.lanvebex.lifecycle.extensibility;

import java.util.*;

public class AttributeKV implements IAttributeKV {
    public AttributeKV(String p0, String p1) {
    }
}
