// Stand-in for the 3DSpace platform API: ClientTaskList, the client tasks of a context.
package matrix.db;

import java.util.ArrayList;

public class ClientTaskList extends ArrayList<ClientTask> {
}
