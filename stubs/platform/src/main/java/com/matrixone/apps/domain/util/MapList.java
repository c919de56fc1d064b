// Stand-in for the 3DSpace platform API: MapList (declared from its callers in the FL modeler).
package com.matrixone.apps.domain.util;

import java.util.*;

public class MapList {
    public Iterator iterator() {
        throw new UnsupportedOperationException("MapList.iterator");
    }
}
