// Stand-in for the 3DSpace platform API: MdExpandBaseServicesProvider, the expand of the in-memory store
// (com.lanvebex.platform.standin.ExpandService).
package com.lanvebex.platform.model.services;

import com.lanvebex.platform.model.itf.IMdExpandBaseServices;
import com.lanvebex.platform.standin.ExpandService;

public class MdExpandBaseServicesProvider {
    public static IMdExpandBaseServices getMdExpandBaseServices() {
        return ExpandService.INSTANCE;
    }
}
