// Stand-in for the 3DSpace platform API: IAttributeSelect (declared from its callers in the FL modeler).
package com.lanvebex.lifecycle.extensibility;

import java.util.*;

public interface IAttributeSelect {
    List<String> computeSelectBO();
    List<String> selectBO();
    List<String> selectRel();
}
