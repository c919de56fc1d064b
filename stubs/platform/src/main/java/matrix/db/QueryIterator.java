// Stand-in for the 3DSpace platform API: QueryIterator (declared from its callers in the FL modeler).
package matrix.db;

import java.util.*;

public class QueryIterator implements AutoCloseable {
    public boolean hasNext() {
        throw new UnsupportedOperationException("QueryIterator.hasNext");
    }
    public BusinessObjectWithSelect next() {
        throw new UnsupportedOperationException("QueryIterator.next");
    }
    public void close() {
        throw new UnsupportedOperationException("QueryIterator.close");
    }
}
