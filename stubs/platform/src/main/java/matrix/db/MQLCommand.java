// Stand-in for the 3DSpace platform API: MQLCommand, runs an MQL command with its $1, $2... arguments
// on the in-memory store through the stand-in interpreter (com.lanvebex.platform.standin.Mql).
package matrix.db;

import java.util.*;

import com.lanvebex.platform.standin.Mql;

import matrix.util.MatrixException;

public class MQLCommand {
    private String result;

    public MQLCommand() {
    }
    public static String exec(Context p0, String p1, String... p2) throws MatrixException {
        return Mql.run(p0, p1, Arrays.asList(p2));
    }
    public static String exec(Context p0, String p1, List<String> p2) throws MatrixException {
        return Mql.run(p0, p1, p2);
    }
    /** Runs the command; a failed command leaves an empty result. */
    public void executeCommand(Context p0, String p1, String[] p2) {
        try {
            result = Mql.run(p0, p1, Arrays.asList(p2));
        } catch (MatrixException e) {
            result = "";
        }
    }
    public String getResult() {
        return result;
    }
}
