/*
 * Looks up display strings for attributes, types and interfaces in resource bundles, falling back
 * to the key itself when no lookup gives a usable value. getNLS tries the x3DSpaceNlsResources
 * bundle and then emxFrameworkStringResource; the public methods add category fallbacks and legacy
 * attribute or type lookups on top of it. isWrongNlsValue decides at each step whether a lookup
 * failed: a null or empty value, the key echoed back, or a value starting with either bundle
 * prefix.
 */
package com.lanvebex.fl.modeler;

import com.matrixone.apps.domain.util.EnoviaResourceBundle;

import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * The Class FLStringResource.
 */
public class FLStringResource {

	/**
	 * Tries three lookups: Attribute with BusinessType.key, Basic with key, then Basic with key's
	 * first letter upper-cased; e.g. name, when each lookup fails, goes through BusinessType.name,
	 * name and Name and returns name.
	 */
	public static String getBasicAttributeNLS(Context context, String key) {
		String initialKey = key;
		// Try the business type key first
		key = "BusinessType." + key;

		String nls = getNLS(context, "Attribute", key);

		if (isWrongNlsValue(key, nls)) {
			key = initialKey;
			nls = getNLS(context, "Basic", key);
		}

		if (isWrongNlsValue(initialKey, nls)) {
			key = FLStringResource.capitalizeFirstChar(key);

			nls = getNLS(context, "Basic", key);
		}
		if (isWrongNlsValue(key, nls)) {
			return initialKey;
		}
		return nls;
	}

	public static String getAttributeNLS(Context context, String key, String legacyKey, String language) {
		String nls = getNLS(context, "Attribute", key);

		if (isWrongNlsValue(key, nls) && legacyKey != null && !key.equals(legacyKey)) {

			// Try other Key
			nls = getNLS(context, "Attribute", legacyKey);

		}
		// Also falls back to the legacy bundle when the lookup returned the legacy key itself.
		if (isWrongNlsValue(key, nls) || nls.equals(legacyKey)) {
			// get NLS from legacy resource bundle
			try {
				nls = EnoviaResourceBundle.getAttributeI18NString(context, key, language);
			} catch (MatrixException e) {
			}
		}

		if (isWrongNlsValue(key, nls) && legacyKey != null && !key.equals(legacyKey)) {

			// Try other Key
			try {
				nls = EnoviaResourceBundle.getAttributeI18NString(context, legacyKey, language);
			} catch (MatrixException e) {
			}
		}
		if (isWrongNlsValue(key, nls)) {
			return key;
		}
		return nls;
	}

	private static String capitalizeFirstChar(String value) {
		String tmp = "" + (Character.toUpperCase(value.charAt(0)));

		if (value.length() > 1) {
			tmp += value.substring(1);
		}

		return tmp;
	}

	public static String getTypeNLS(Context context, String key, String language) {
		String nls = getNLS(context, "Type", key);
		if (isWrongNlsValue(key, nls)) {
			// get NLS from legacy resource bundle
			try {
				nls = EnoviaResourceBundle.getTypeI18NString(context, key, language);
			} catch (MatrixException e) {
			}
		}
		if (isWrongNlsValue(key, nls)) {
			return key;
		}
		return nls;
	}

	public static String getInterfaceNLS(Context context, String key) {
		return getNLS(context, "Interface", key);
	}

	/**
	 * Looks the key up in the x3DSpace resources, then in the framework resources.
	 * @return the translation, or the key itself when none is found
	 */
	private static String getNLS(Context context, String category, String key) {

		String nlsKey = "x3DSpaceNlsResources." + category + "." + key;

		String result = EnoviaResourceBundle.getProperty(context, "x3DSpaceNlsResources", context.getLocale(), nlsKey);

		if (isWrongNlsValue(key, result)) {
			String frameworkKey = "emxFramework." + category + "." + key;

			result = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", context.getLocale(), frameworkKey);
		}

		if (isWrongNlsValue(key, result)) {
			return key;
		}

		return result;
	}

	/**
	 * key must be non-null; the prefixes match values that still carry a qualified key as built in
	 * getNLS.
	 */
	public static boolean isWrongNlsValue(String key, String nls) {
		return nls == null || nls.isEmpty() || nls.startsWith("emxFramework") || nls.startsWith("x3DSpaceNlsResources")
				|| key.equals(nls);
	}

}
