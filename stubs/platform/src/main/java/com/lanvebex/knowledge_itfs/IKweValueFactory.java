// Stand-in for the 3DSpace platform API: IKweValueFactory (declared from its callers in the FL modeler).
package com.lanvebex.knowledge_itfs;

import java.util.*;
import matrix.db.Context;

public interface IKweValueFactory {
    IKweValue createBoolean(Context p0, Boolean p1);
    IKweValue createInteger(Context p0, Integer p1);
    IKweValue createReal(Context p0, Double p1);
    IKweValue createString(Context p0, String p1);
}
