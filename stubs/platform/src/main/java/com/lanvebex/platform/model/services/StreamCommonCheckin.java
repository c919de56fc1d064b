// Stand-in for the 3DSpace platform API: StreamCommonCheckin (declared from its callers in the FL modeler).
package com.lanvebex.platform.model.services;

import com.lanvebex.platform.model.CommonWebException;
import java.util.*;
import matrix.db.Context;
import matrix.util.MatrixException;

public class StreamCommonCheckin {
    public void checkin(Context p0, List p1, String p2) throws MatrixException, CommonWebException {
        throw new UnsupportedOperationException("StreamCommonCheckin.checkin");
    }
}
