// Stand-in for the 3DSpace platform API: FileURL.getFileURLs, a download URL on the server (the connect
// string) for each file of an object checked in the in-memory store; "" for a file the object does not have.
package com.matrixone.fcs.mcs;

import com.lanvebex.platform.standin.Bus;
import com.lanvebex.platform.standin.Store;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Objects;
import matrix.db.BusinessObjectProxy;
import matrix.db.Context;

public class FileURL {
    public static String[] getFileURLs(Context context, String connectString, ArrayList<BusinessObjectProxy> files,
            FileURLDefaultPolicy policy) {
        String[] urls = new String[files.size()];
        for (int i = 0; i < urls.length; i++) {
            BusinessObjectProxy file = files.get(i);
            Bus bus = Store.INSTANCE.get(file.getObjectId());
            boolean checkedIn = bus != null && bus.files.stream().anyMatch(f -> Objects.equals(f.get("name"),
                    file.getFileName()) && Objects.equals(f.get("format"), file.getFormat()));
            urls[i] = !checkedIn ? "" : connectString + "/fcs/servlet/fcs/file?oid=" + bus.physicalid + "&format="
                    + URLEncoder.encode(file.getFormat(), StandardCharsets.UTF_8) + "&file="
                    + URLEncoder.encode(file.getFileName(), StandardCharsets.UTF_8);
        }
        return urls;
    }
}
