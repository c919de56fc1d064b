// Stand-in for the 3DSpace platform API: MapList, a list of maps (select expression to value).
package com.matrixone.apps.domain.util;

import java.util.ArrayList;
import java.util.Map;

public class MapList extends ArrayList<Map<String, String>> {
}
