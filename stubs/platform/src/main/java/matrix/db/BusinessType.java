// Stand-in for the 3DSpace platform API: BusinessType, a class of the dictionary data file, and its policy.
package matrix.db;

import com.lanvebex.platform.standin.Dictionary;

public class BusinessType {
    private final String name;

    public BusinessType(String name, Vault vault) {
        this.name = name;
    }

    /** The business types: the classes of the dictionary. */
    public static BusinessTypeList getBusinessTypes(Context context) {
        BusinessTypeList types = new BusinessTypeList();
        Dictionary.INSTANCE.classNames().forEach(name -> types.add(new BusinessType(name, null)));
        return types;
    }

    public String getName() {
        return name;
    }

    public PolicyList getPolicies(Context context) {
        PolicyList policies = new PolicyList();
        policies.add(new Policy(Dictionary.INSTANCE.getClass(name) != null
                && Dictionary.INSTANCE.getClass(name).isKindOf(context, "PLMEntity") ? "VPLM_SMB_Definition" : "FL Stream"));
        return policies;
    }
}
