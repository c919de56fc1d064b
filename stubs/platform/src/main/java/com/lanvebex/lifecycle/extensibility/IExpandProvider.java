// Stand-in for the 3DSpace platform API: IExpandProvider (declared from its callers in the FL modeler).
package com.lanvebex.lifecycle.extensibility;

import java.util.*;
import matrix.db.Context;

public interface IExpandProvider {
    ExpandResult expand(Context p0, List<String> p1, ExpandOptions p2, IAttributeSelect p3, List<ExpandOptionValue> p4);
    Optional<List<ExpandOption>> getCustomOptions();
}
