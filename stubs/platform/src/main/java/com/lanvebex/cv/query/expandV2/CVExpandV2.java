// Stand-in for the 3DSpace platform API: CVExpandV2 (declared from its callers in the FL modeler).
package com.lanvebex.cv.query.expandV2;

import java.io.InputStream;
import java.util.*;
import matrix.db.Context;

public class CVExpandV2 {
    public CVExpandV2(Context p0) {
    }
    public String runString(InputStream p0) {
        throw new UnsupportedOperationException("CVExpandV2.runString");
    }
}
