// Stand-in for the 3DSpace platform API: ClientTask (declared from its callers in the FL modeler).
package matrix.db;

import java.util.*;

public class ClientTask {
    public String getTaskData() {
        throw new UnsupportedOperationException("ClientTask.getTaskData");
    }
}
