// Stand-in for the 3DSpace platform API: MdExpandBaseServicesProvider (declared from its callers in the FL modeler).
package com.lanvebex.platform.model.services;

import com.lanvebex.platform.model.itf.IMdExpandBaseServices;
import java.util.*;

public class MdExpandBaseServicesProvider {
    public static IMdExpandBaseServices getMdExpandBaseServices() {
        throw new UnsupportedOperationException("MdExpandBaseServicesProvider.getMdExpandBaseServices");
    }
}
