// Stand-in for the 3DSpace platform API: IConfiguredEntity (declared from its callers in the FL modeler).
package com.lanvebex.plm.config.entity.itf;

import java.util.*;
import matrix.db.Context;

public interface IConfiguredEntity {
    List<String> getAttachedModels(Context p0);
    List<IProductConfiguration> getListOfPredefinedConfigurations(Context p0);
    List<IProductConfiguration> getListOfProductConfigurations(Context p0);
}
