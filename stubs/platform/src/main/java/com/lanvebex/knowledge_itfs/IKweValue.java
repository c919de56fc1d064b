// Stand-in for the 3DSpace platform API: IKweValue (declared from its callers in the FL modeler).
package com.lanvebex.knowledge_itfs;

import java.util.*;

public interface IKweValue {
}
