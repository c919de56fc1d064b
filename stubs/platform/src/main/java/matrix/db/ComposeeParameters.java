// Stand-in for the 3DSpace platform API: ComposeeParameters (declared from its callers in the FL modeler).
package matrix.db;

import java.util.*;

public class ComposeeParameters {
    public ComposeeParameters() {
    }
    public void composerId(String p0) {
        throw new UnsupportedOperationException("ComposeeParameters.composerId");
    }
    public void setPolicy(String p0) {
        throw new UnsupportedOperationException("ComposeeParameters.setPolicy");
    }
    public void setRelType(String p0) {
        throw new UnsupportedOperationException("ComposeeParameters.setRelType");
    }
}
