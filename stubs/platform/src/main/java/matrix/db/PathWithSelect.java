// Stand-in for the 3DSpace platform API: PathWithSelect, the select keys and values of a path.
package matrix.db;

import java.util.Vector;

public class PathWithSelect {
    private final Vector<String> keys;
    private final Vector<String> values;

    PathWithSelect(Vector<String> keys, Vector<String> values) {
        this.keys = keys;
        this.values = values;
    }

    public Vector getSelectKeys() {
        return keys;
    }

    public Vector getSelectValues() {
        return values;
    }
}
