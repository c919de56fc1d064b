// Stand-in for the 3DSpace platform API: PathWithSelect (declared from its callers in the FL modeler).
package matrix.db;

import java.util.*;

public class PathWithSelect {
    public Vector getSelectKeys() {
        throw new UnsupportedOperationException("PathWithSelect.getSelectKeys");
    }
    public Vector getSelectValues() {
        throw new UnsupportedOperationException("PathWithSelect.getSelectValues");
    }
}
