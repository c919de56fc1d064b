// Stand-in for the 3DSpace platform API: ENOResourcesServices.getIcons, the icon of each given object,
// computed from the type its wrapper holds (the type's IconName in the dictionary, see standin.Icons).
package com.lanvebex.basicServicesClasses;

import com.lanvebex.basicServicesClasses.beans.Icon;
import com.lanvebex.basicServicesClasses.itf.ObjectWrapperAbstract;
import com.lanvebex.platform.standin.Icons;
import java.util.LinkedHashMap;
import java.util.Map;
import matrix.db.Context;

public class ENOResourcesServices {
    /** The icons of the objects (by their key), for those whose type has an icon. */
    public static Map<String, Icon> getIcons(Context context, Map<String, ObjectWrapperAbstract> objects,
            ENONavUtils.ElementType elementType, ENOResourcesServices.IconSizeBase size) {
        Map<String, Icon> icons = new LinkedHashMap<>();
        objects.forEach((key, object) -> {
            String url = Icons.smallIconUrl(context, object.getType());
            if (url != null) {
                icons.put(key, new Icon(url));
            }
        });
        return icons;
    }

    public static enum IconSizeBase {
        SMALL;
    }
}
