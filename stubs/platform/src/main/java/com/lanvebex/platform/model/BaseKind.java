// Stand-in for the 3DSpace platform API: BaseKind (declared from its callers in the FL modeler).
package com.lanvebex.platform.model;

import java.util.*;

public enum BaseKind {
    businessobject, connection;
}
