// Stand-in for the 3DSpace platform API: FrameworkUtil (declared from its callers in the FL modeler).
package com.matrixone.apps.domain.util;

import java.util.*;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.RelationshipWithSelectList;

public class FrameworkUtil {
    public static MapList toMapList(BusinessObjectWithSelectList p0) {
        throw new UnsupportedOperationException("FrameworkUtil.toMapList");
    }
    public static MapList toMapList(RelationshipWithSelectList p0) {
        throw new UnsupportedOperationException("FrameworkUtil.toMapList");
    }
}
