// Stand-in for the 3DSpace platform API: IOxidService (declared from its callers in the FL modeler).
package com.lanvebex.platform.model.itf;

import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.Oxid;
import java.util.*;
import matrix.db.Context;
import matrix.util.MatrixException;

public interface IOxidService {
    Oxid getOxidFromPid(Context p0, String p1) throws MatrixException, CommonWebException;
    List<Oxid> getOxidsFromPids(Context p0, List<String> p1) throws MatrixException, CommonWebException;
}
