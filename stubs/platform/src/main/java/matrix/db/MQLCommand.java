// Stand-in for the 3DSpace platform API: MQLCommand (declared from its callers in the FL modeler).
package matrix.db;

import java.util.*;
import matrix.util.MatrixException;

public class MQLCommand {
    public MQLCommand() {
    }
    public static String exec(Context p0, String p1, String... p2) throws MatrixException {
        throw new UnsupportedOperationException("MQLCommand.exec");
    }
    public static String exec(Context p0, String p1, List<String> p2) {
        throw new UnsupportedOperationException("MQLCommand.exec");
    }
    public void executeCommand(Context p0, String p1, String[] p2) {
        throw new UnsupportedOperationException("MQLCommand.executeCommand");
    }
    public String getResult() {
        throw new UnsupportedOperationException("MQLCommand.getResult");
    }
}
