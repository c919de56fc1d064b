// Stand-in for the 3DSpace platform API: IBLParameters (declared from its callers in the FL modeler).
package com.lanvebex.platform.model.itf.kwe;

import java.util.*;

public interface IBLParameters {
}
