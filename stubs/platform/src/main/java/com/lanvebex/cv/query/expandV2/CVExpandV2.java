// Stand-in for the 3DSpace platform API: CVExpandV2, the index expand query: reads a JSON payload (batch of
// expands from a root, relation/object conditions, truncation, selects) and answers the JSON results from
// the in-memory store (see standin.Index).
package com.lanvebex.cv.query.expandV2;

import com.lanvebex.platform.standin.Index;
import jakarta.json.Json;
import jakarta.json.JsonReader;
import java.io.InputStream;
import matrix.db.Context;

public class CVExpandV2 {
    private final Context context;

    public CVExpandV2(Context context) {
        this.context = context;
    }

    public String runString(InputStream payload) {
        try (JsonReader reader = Json.createReader(payload)) {
            return Index.expand(context, reader.readObject()).toString();
        }
    }
}
