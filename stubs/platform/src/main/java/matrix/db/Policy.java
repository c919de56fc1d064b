// Stand-in for the 3DSpace platform API: Policy, a policy by name whose revision sequence starts at A.
package matrix.db;

public class Policy {
    private final String name;

    Policy(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The revision of a sequence position: A, B, ... */
    public String getRevisionString(Context context, int major, int minor) {
        return String.valueOf((char) ('A' + major));
    }
}
