// Stand-in for the 3DSpace platform API: ConfiguredEntitiesFactory, the configured entity of a reference of
// the in-memory store: its attached models and their configurations (com.lanvebex.platform.standin.Configurations).
package com.lanvebex.plm.config.entity.itf;

import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.standin.Configurations;
import com.lanvebex.platform.standin.Store;

import matrix.db.Context;

public class ConfiguredEntitiesFactory {
    /** The configured entity of an existing object, else null. */
    public IConfiguredEntity CreateConfiguredEntity(Context context, INavBusObject object) {
        return Store.INSTANCE.get(object) == null ? null : Configurations.entity(Store.pid(object));
    }

    public static ConfiguredEntitiesFactory getConfiguredEntitiesFactory(Context context) {
        return new ConfiguredEntitiesFactory();
    }
}
