// Stand-in for the 3DSpace platform API: IExpandProviderFactory (declared from its callers in the FL modeler).
package com.lanvebex.lifecycle.extensibility;

import java.util.*;

public interface IExpandProviderFactory {
    IExpandProvider create(IServiceLocator p0);
    UUID getId();
}
