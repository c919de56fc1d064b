// Stand-in for the 3DSpace platform API: RestService (declared from its callers in the FL modeler).
package com.lanvebex.platform.restServices;

import jakarta.servlet.http.HttpServletRequest;
import java.util.*;
import matrix.db.Context;

public class RestService {
    public RestService() {
    }
    public Context getAuthenticatedContext(HttpServletRequest p0, boolean p1) {
        throw new UnsupportedOperationException("RestService.getAuthenticatedContext");
    }
}
