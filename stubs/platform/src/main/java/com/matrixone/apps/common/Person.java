// Stand-in for the 3DSpace platform API: Person, the display name of a person (nls/people.properties),
// else the person's name.
package com.matrixone.apps.common;

import com.matrixone.apps.domain.util.EnoviaResourceBundle;
import com.matrixone.apps.domain.util.FrameworkException;

import matrix.db.Context;

public class Person {
    public static String getDisplayName(Context context, String name) throws FrameworkException {
        String key = "person." + name;
        String displayName = EnoviaResourceBundle.getProperty(context, "people", context.getLocale(), key);
        return key.equals(displayName) ? name : displayName;
    }
}
