// Stand-in for the 3DSpace platform API: MdConvertServicesProvider, the convert services (the modeler calls none of their members).
package com.lanvebex.platform.model.services;

import com.lanvebex.platform.model.itf.IMdConvertServices;
import java.util.*;

public class MdConvertServicesProvider {
    public static IMdConvertServices getConvertServices() {
        return new IMdConvertServices() {
        };
    }
}
