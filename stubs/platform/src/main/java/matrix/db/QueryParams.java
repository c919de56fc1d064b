// Stand-in for the 3DSpace platform API: QueryParams, a query of the in-memory store's objects by id with
// select expressions; exec answers the select data of those objects that exist, in the order of the ids.
package matrix.db;

import java.util.ArrayList;
import java.util.List;

import com.lanvebex.platform.standin.Bus;
import com.lanvebex.platform.standin.Store;

import matrix.util.MatrixException;
import matrix.util.StringList;

public class QueryParams {
    private StringList ids = new StringList();
    private StringList selects = new StringList();

    public static QueryParams getParams() {
        return new QueryParams();
    }

    public Object setIds(StringList ids) {
        this.ids = ids;
        return this;
    }

    public Object setSelectStatements(StringList selects) {
        this.selects = selects;
        return this;
    }

    public QueryIterator exec(Context context) throws MatrixException {
        List<BusinessObjectWithSelect> found = new ArrayList<>();
        for (String id : ids) {
            Bus bus = Store.INSTANCE.get(id);
            if (bus != null && !bus.isConnection()) {
                found.add(new BusinessObjectWithSelect(bus, selects));
            }
        }
        return new QueryIterator(found.iterator());
    }
}
