// Stand-in for the 3DSpace platform API: PolicyList, a list of policies.
package matrix.db;

import java.util.ArrayList;

public class PolicyList extends ArrayList<Policy> {
}
