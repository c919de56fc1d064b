// Stand-in for the 3DSpace platform API: ContextSession (declared from its callers in the FL modeler).
package matrix.db;

import java.util.*;

public class ContextSession {
    public String getConnectString() {
        throw new UnsupportedOperationException("ContextSession.getConnectString");
    }
    public String getCookieString() {
        throw new UnsupportedOperationException("ContextSession.getCookieString");
    }
    public String getHost() {
        throw new UnsupportedOperationException("ContextSession.getHost");
    }
}
