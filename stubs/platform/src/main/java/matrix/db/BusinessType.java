// Stand-in for the 3DSpace platform API: BusinessType (declared from its callers in the FL modeler).
package matrix.db;

import java.util.*;

public class BusinessType {
    public BusinessType(String p0, Vault p1) {
    }
    public static BusinessTypeList getBusinessTypes(Context p0) {
        throw new UnsupportedOperationException("BusinessType.getBusinessTypes");
    }
    public String getName() {
        throw new UnsupportedOperationException("BusinessType.getName");
    }
    public PolicyList getPolicies(Context p0) {
        throw new UnsupportedOperationException("BusinessType.getPolicies");
    }
}
