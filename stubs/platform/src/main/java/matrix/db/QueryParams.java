// Stand-in for the 3DSpace platform API: QueryParams (declared from its callers in the FL modeler).
package matrix.db;

import java.util.*;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class QueryParams {
    public QueryIterator exec(Context p0) throws MatrixException {
        throw new UnsupportedOperationException("QueryParams.exec");
    }
    public static QueryParams getParams() {
        throw new UnsupportedOperationException("QueryParams.getParams");
    }
    public Object setIds(StringList p0) {
        throw new UnsupportedOperationException("QueryParams.setIds");
    }
    public Object setSelectStatements(StringList p0) {
        throw new UnsupportedOperationException("QueryParams.setSelectStatements");
    }
}
