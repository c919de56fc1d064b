// Stand-in for the 3DSpace platform API: BusinessTypeList, a list of business types.
package matrix.db;

import java.util.ArrayList;

public class BusinessTypeList extends ArrayList<BusinessType> {
}
