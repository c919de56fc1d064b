// Stand-in for the 3DSpace platform API: BusinessObjectWithSelectList, select data of several objects.
package matrix.db;

import java.util.ArrayList;

public class BusinessObjectWithSelectList extends ArrayList<BusinessObjectWithSelect> {
}
