// Stand-in for the 3DSpace platform API: IdentificationServicesProvider, identification (physicalid to Oxid) on the in-memory store.
package com.lanvebex.platform.model.services;

import com.lanvebex.platform.model.itf.IOxidService;
import java.util.*;
import com.lanvebex.platform.standin.*;

public class IdentificationServicesProvider {
    public static IOxidService getOxidService() {
        return IdentificationService.INSTANCE;
    }
}
