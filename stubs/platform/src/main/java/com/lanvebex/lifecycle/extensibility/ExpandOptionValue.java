// Stand-in for the 3DSpace platform API: ExpandOptionValue (declared from its callers in the FL modeler).
package com.lanvebex.lifecycle.extensibility;

import java.util.*;

public class ExpandOptionValue {
}
