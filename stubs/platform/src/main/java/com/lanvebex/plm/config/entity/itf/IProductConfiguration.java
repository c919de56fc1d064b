// Stand-in for the 3DSpace platform API: IProductConfiguration (declared from its callers in the FL modeler).
package com.lanvebex.plm.config.entity.itf;

import java.util.*;
import matrix.db.Context;

public interface IProductConfiguration {
    String getBinaryExpression(Context p0);
    String getCompiledForm(Context p0);
    String getFilterExpression(Context p0);
    String getModelCriteria(Context p0);
    String getPhysicalId(Context p0);
}
