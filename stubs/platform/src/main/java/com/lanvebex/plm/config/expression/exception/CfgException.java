// Stand-in for the 3DSpace platform API: CfgException (declared from its callers in the FL modeler).
package com.lanvebex.plm.config.expression.exception;

import java.util.*;

public class CfgException extends Exception {
}
