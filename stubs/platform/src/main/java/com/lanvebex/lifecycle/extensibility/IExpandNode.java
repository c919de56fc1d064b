// Stand-in for the 3DSpace platform API: IExpandNode (declared from its callers in the FL modeler).
package com.lanvebex.lifecycle.extensibility;

import java.util.*;

public interface IExpandNode {
    List<IExpandNode> getChildren();
    String getEnoviaType();
    String getPid();
    ExpandNodeType getType();
}
