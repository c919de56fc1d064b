// Stand-in for the 3DSpace platform API: StreamCommonCheckin, checks in files on objects of the in-memory
// store (see standin.StreamService).
package com.lanvebex.platform.model.services;

import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.standin.StreamService;
import java.util.List;
import matrix.db.Context;
import matrix.util.MatrixException;

public class StreamCommonCheckin {
    public void checkin(Context context, List infos, String storeName) throws MatrixException, CommonWebException {
        StreamService.INSTANCE.checkin(context, infos, storeName);
    }
}
