// Stand-in for the 3DSpace platform API: CVNavigate (declared from its callers in the FL modeler).
package com.lanvebex.cv.query.navigation;

import java.io.InputStream;
import java.util.*;
import matrix.db.Context;

public class CVNavigate {
    public CVNavigate(Context p0) {
    }
    public String run(InputStream p0) {
        throw new UnsupportedOperationException("CVNavigate.run");
    }
}
