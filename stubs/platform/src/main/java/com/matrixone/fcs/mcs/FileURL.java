// Stand-in for the 3DSpace platform API: FileURL (declared from its callers in the FL modeler).
package com.matrixone.fcs.mcs;

import java.util.*;
import matrix.db.BusinessObjectProxy;
import matrix.db.Context;

public class FileURL {
    public static String[] getFileURLs(Context p0, String p1, ArrayList<BusinessObjectProxy> p2, FileURLDefaultPolicy p3) {
        throw new UnsupportedOperationException("FileURL.getFileURLs");
    }
}
