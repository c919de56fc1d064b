// Stand-in for the 3DSpace platform API: ContextSession, the server session of a Context: the server's URL
// (connect string and MCS host, from the setting fl.url, by default on the port fl.port) and the session cookie of the context.
package matrix.db;

public class ContextSession {
    private final Context context;

    public ContextSession(Context context) {
        this.context = context;
    }

    public String getConnectString() {
        return System.getProperty("fl.url", "http://127.0.0.1:" + Integer.getInteger("fl.port", 8080) + "/3dspace");
    }

    public String getCookieString() {
        return "JSESSIONID=" + String.format("%08X", System.identityHashCode(context));
    }

    public String getHost() {
        return getConnectString();
    }
}
