// Stand-in for the 3DSpace platform API: FrameworkException (declared from its callers in the FL modeler).
package com.matrixone.apps.domain.util;

import java.util.*;

public class FrameworkException extends Exception {
}
