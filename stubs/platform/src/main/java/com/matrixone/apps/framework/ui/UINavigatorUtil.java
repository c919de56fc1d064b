// Stand-in for the 3DSpace platform API: UINavigatorUtil, the icon file of a type (the IconName property of
// the type, or of its nearest ancestor, in the dictionary, plus ".png") and the folder of the common images
// (setting fl.commonImages, default <user.dir>/common/images/).
package com.matrixone.apps.framework.ui;

import java.io.File;

import com.lanvebex.platform.standin.Dictionary;

import matrix.db.Context;

public class UINavigatorUtil {
    public static String commonImageUploadPath(Context context) {
        return System.getProperty("fl.commonImages",
                System.getProperty("user.dir") + File.separator + "common" + File.separator + "images" + File.separator);
    }

    public static String getTypeIconProperty(Context context, String type) {
        Dictionary.Entity entity = Dictionary.INSTANCE.get(type);
        String iconName = entity == null ? null : entity.inheritedPropertyValue("IconName");
        return iconName == null ? null : iconName + ".png";
    }
}
