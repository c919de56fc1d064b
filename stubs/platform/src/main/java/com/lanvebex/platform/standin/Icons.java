// Stand-in for the 3DSpace platform: the URL of a type's icon, from the IconName property of the type (or of
// its nearest ancestor that has one) in the dictionary, under the server's small icons folder.
package com.lanvebex.platform.standin;

import matrix.db.Context;
import matrix.db.ContextSession;

public final class Icons {

    public static final String SMALL_ICONS = "/snresources/images/icons/small/";

    private Icons() {
    }

    /** The small icon URL of a type, or null if neither the type nor an ancestor has an IconName. */
    public static String smallIconUrl(Context context, String type) {
        Dictionary.Entity entity = Dictionary.INSTANCE.get(type);
        String iconName = entity == null ? null : entity.inheritedPropertyValue("IconName");
        return iconName == null ? null : new ContextSession(context).getConnectString() + SMALL_ICONS + iconName + ".png";
    }
}
