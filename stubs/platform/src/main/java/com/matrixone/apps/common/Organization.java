// Stand-in for the 3DSpace platform API: Organization (declared from its callers in the FL modeler).
package com.matrixone.apps.common;

import java.util.*;
import matrix.db.Context;

public class Organization {
    public static String getCompanyTitleFromName(Context p0, String p1) {
        throw new UnsupportedOperationException("Organization.getCompanyTitleFromName");
    }
}
