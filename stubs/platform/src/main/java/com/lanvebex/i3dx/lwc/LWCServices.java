// Stand-in for the 3DSpace platform API: LWCServices, the change log: a user fact (with the context's
// "Change Id") and its events are recorded in the in-memory store.
package com.lanvebex.i3dx.lwc;

import java.util.List;

import com.lanvebex.platform.standin.Store;

import matrix.db.Context;

public class LWCServices {
    public static void beginUserfact(Context context, String fact, String details) {
        Store.INSTANCE.log(context, "BEGIN " + fact + " change " + context.getCustomData("Change Id") + " by "
                + context.getUser());
    }

    public static void endUserfact(Context context) {
        Store.INSTANCE.log(context, "END");
    }

    public static void logEvents(Context context, List<LWCEvent> events) {
        events.forEach(event -> Store.INSTANCE.log(context, event.toString()));
    }
}
