// Stand-in for the 3DSpace platform API: FrameworkUtil, select data as a list of maps.
package com.matrixone.apps.domain.util;

import java.util.LinkedHashMap;

import matrix.db.BusinessObjectWithSelectList;
import matrix.db.RelationshipWithSelectList;

public class FrameworkUtil {
    public static MapList toMapList(BusinessObjectWithSelectList list) {
        MapList maps = new MapList();
        list.forEach(item -> maps.add(new LinkedHashMap<>(item.data)));
        return maps;
    }

    public static MapList toMapList(RelationshipWithSelectList list) {
        MapList maps = new MapList();
        list.forEach(item -> maps.add(new LinkedHashMap<>(item.data)));
        return maps;
    }
}
