// Stand-in for the 3DSpace platform API: QueryIterator, the results of a QueryParams query, one object's
// select data at a time.
package matrix.db;

import java.util.Iterator;

public class QueryIterator implements AutoCloseable {
    private final Iterator<BusinessObjectWithSelect> results;

    QueryIterator(Iterator<BusinessObjectWithSelect> results) {
        this.results = results;
    }

    public boolean hasNext() {
        return results.hasNext();
    }

    public BusinessObjectWithSelect next() {
        return results.next();
    }

    @Override
    public void close() {
    }
}
