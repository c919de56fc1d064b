// Stand-in for the 3DSpace platform API: ConfiguredEntitiesFactory (declared from its callers in the FL modeler).
package com.lanvebex.plm.config.entity.itf;

import com.lanvebex.platform.model.itf.nav.INavBusObject;
import java.util.*;
import matrix.db.Context;

public class ConfiguredEntitiesFactory {
    public IConfiguredEntity CreateConfiguredEntity(Context p0, INavBusObject p1) {
        throw new UnsupportedOperationException("ConfiguredEntitiesFactory.CreateConfiguredEntity");
    }
    public static ConfiguredEntitiesFactory getConfiguredEntitiesFactory(Context p0) {
        throw new UnsupportedOperationException("ConfiguredEntitiesFactory.getConfiguredEntitiesFactory");
    }
}
