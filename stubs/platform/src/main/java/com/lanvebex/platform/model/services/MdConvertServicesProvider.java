// Stand-in for the 3DSpace platform API: MdConvertServicesProvider (declared from its callers in the FL modeler).
package com.lanvebex.platform.model.services;

import com.lanvebex.platform.model.itf.IMdConvertServices;
import java.util.*;

public class MdConvertServicesProvider {
    public static IMdConvertServices getConvertServices() {
        throw new UnsupportedOperationException("MdConvertServicesProvider.getConvertServices");
    }
}
