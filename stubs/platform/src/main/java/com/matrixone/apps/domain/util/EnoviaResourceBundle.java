// Stand-in for the 3DSpace platform API: EnoviaResourceBundle, the platform's string resources, read from
// the properties files nls/<bundle>.properties of this module; a missing key answers the key itself.
package com.matrixone.apps.domain.util;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import matrix.db.Context;
import matrix.util.MatrixException;

public class EnoviaResourceBundle {
    private static final String FRAMEWORK = "emxFrameworkStringResource";

    public static String getProperty(Context context, String bundle, Locale locale, String key) {
        try {
            return ResourceBundle.getBundle("nls/" + bundle, locale).getString(key);
        }
        catch (MissingResourceException e) {
            return key;
        }
    }

    public static String getAttributeI18NString(Context context, String attribute, String language)
            throws MatrixException {
        return getProperty(context, FRAMEWORK, new Locale(language), "emxFramework.Attribute." + attribute);
    }

    public static String getTypeI18NString(Context context, String type, String language) throws MatrixException {
        return getProperty(context, FRAMEWORK, new Locale(language), "emxFramework.Type." + type);
    }

    public static String getRangeI18NString(Context context, String attribute, String range, String language) {
        return getProperty(context, FRAMEWORK, new Locale(language), "emxFramework.Range." + attribute + "." + range);
    }
}
