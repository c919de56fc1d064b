// Stand-in for the 3DSpace platform API: IStreamPreCheckin (declared from its callers in the FL modeler).
package com.lanvebex.platform.model.itf;

import java.util.*;
import matrix.db.Context;
import matrix.db.TicketWrapper;

public interface IStreamPreCheckin {
    TicketWrapper getCheckInTicket(Context p0, Object p1, int p2);
    Object getStore(Context p0, String p1);
}
