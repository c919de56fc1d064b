// Stand-in for the 3DSpace platform API: IdentificationServicesProvider (declared from its callers in the FL modeler).
package com.lanvebex.platform.model.services;

import com.lanvebex.platform.model.itf.IOxidService;
import java.util.*;

public class IdentificationServicesProvider {
    public static IOxidService getOxidService() {
        throw new UnsupportedOperationException("IdentificationServicesProvider.getOxidService");
    }
}
