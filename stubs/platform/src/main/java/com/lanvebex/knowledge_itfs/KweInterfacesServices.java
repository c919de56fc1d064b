// Stand-in for the 3DSpace platform API: KweInterfacesServices (declared from its callers in the FL modeler).
package com.lanvebex.knowledge_itfs;

import java.util.*;

public class KweInterfacesServices {
    public static IKweValueFactory getKweValueFactory() {
        throw new UnsupportedOperationException("KweInterfacesServices.getKweValueFactory");
    }
}
