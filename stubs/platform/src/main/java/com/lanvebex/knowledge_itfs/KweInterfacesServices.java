// Stand-in for the 3DSpace platform API: KweInterfacesServices, the factory of knowledge (KWE) values.
package com.lanvebex.knowledge_itfs;

import java.util.*;
import com.lanvebex.platform.standin.Proxy;


public class KweInterfacesServices {
    public static IKweValueFactory getKweValueFactory() {
        return Proxy.KWE_FACTORY;
    }
}
