// Stand-in for the 3DSpace platform API: Path, the paths held by objects of the in-memory store: select
// data of paths by id (element.physicalid, attribute[X].value, id) and removal.
package matrix.db;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import com.lanvebex.platform.standin.Bus;
import com.lanvebex.platform.standin.Store;

import matrix.util.StringList;

public class Path {

    /** The path of an id and the object that holds it, or null. */
    private static Object[] find(String id) {
        for (Bus bus : Store.INSTANCE.all()) {
            for (Bus.PathRecord path : bus.paths) {
                if (path.id.equals(id)) {
                    return new Object[] { bus, path };
                }
            }
        }
        return null;
    }

    public static List<PathWithSelect> getSelectPathData(Context context, String[] ids, StringList selects) {
        List<PathWithSelect> result = new ArrayList<>();
        for (String id : ids) {
            Object[] found = find(id.trim());
            if (found == null) {
                continue;
            }
            Bus.PathRecord path = (Bus.PathRecord) found[1];
            Vector<String> keys = new Vector<>();
            Vector<String> values = new Vector<>();
            for (String select : selects) {
                if (select.equals("element.physicalid")) {
                    path.elements.forEach(element -> {
                        keys.add(select);
                        values.add(element);
                    });
                }
                else if (select.startsWith("attribute[")) {
                    keys.add(select);
                    values.add(path.attributes.getOrDefault(select.substring(10, select.indexOf(']')), ""));
                }
                else if (select.equals("id")) {
                    keys.add(select);
                    values.add(path.id);
                }
            }
            result.add(new PathWithSelect(keys, values));
        }
        return result;
    }

    /** Removes the paths of the ids from the objects that hold them. */
    public static void remove(Context context, String[] ids, boolean unused) {
        for (String id : Arrays.asList(ids)) {
            Object[] found = find(id);
            if (found != null) {
                Store.INSTANCE.touch(context, (Bus) found[0]);
                ((Bus) found[0]).paths.remove(found[1]);
            }
        }
    }

    /** An element of a path: an object (kind 1) or a relationship (kind 2) by physicalid. */
    public static class Element {
        final String physicalid;

        public Element(int position, int kind, String type, String physicalid, String majorid, String logicalid,
                String updatestamp, boolean unused) {
            this.physicalid = physicalid;
        }
    }
}
