// Stand-in for the 3DSpace platform API: ClientTaskList (declared from its callers in the FL modeler).
package matrix.db;

import java.util.*;

public class ClientTaskList {
    public void clear() {
        throw new UnsupportedOperationException("ClientTaskList.clear");
    }
    public Iterator iterator() {
        throw new UnsupportedOperationException("ClientTaskList.iterator");
    }
}
