// Stand-in for the 3DSpace platform API: IStreamInformationServices (declared from its callers in the FL modeler).
package com.lanvebex.platform.model.itf;

import java.util.*;

public interface IStreamInformationServices {
}
