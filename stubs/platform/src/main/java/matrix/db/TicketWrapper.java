// Stand-in for the 3DSpace platform API: TicketWrapper (declared from its callers in the FL modeler).
package matrix.db;

import java.util.*;

public class TicketWrapper {
    public String getActionURL() {
        throw new UnsupportedOperationException("TicketWrapper.getActionURL");
    }
    public String getExportString() {
        throw new UnsupportedOperationException("TicketWrapper.getExportString");
    }
}
