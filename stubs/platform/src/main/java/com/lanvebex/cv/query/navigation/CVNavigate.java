// Stand-in for the 3DSpace platform API: CVNavigate, the index navigate query: reads a JSON payload (input
// objects, primitives, patterns and their type filters, selects) and answers the JSON result from the
// in-memory store (see standin.Index).
package com.lanvebex.cv.query.navigation;

import com.lanvebex.platform.standin.Index;
import jakarta.json.Json;
import jakarta.json.JsonReader;
import java.io.InputStream;
import matrix.db.Context;

public class CVNavigate {
    private final Context context;

    public CVNavigate(Context context) {
        this.context = context;
    }

    public String run(InputStream payload) {
        try (JsonReader reader = Json.createReader(payload)) {
            return Index.navigate(context, reader.readObject()).toString();
        }
    }
}
