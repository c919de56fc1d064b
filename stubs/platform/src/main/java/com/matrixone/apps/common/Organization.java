// Stand-in for the 3DSpace platform API: Organization, the title of a company (nls/people.properties),
// else an empty title.
package com.matrixone.apps.common;

import com.matrixone.apps.domain.util.EnoviaResourceBundle;

import matrix.db.Context;

public class Organization {
    public static String getCompanyTitleFromName(Context context, String name) {
        String key = "organization." + name;
        String title = EnoviaResourceBundle.getProperty(context, "people", context.getLocale(), key);
        return key.equals(title) ? "" : title;
    }
}
