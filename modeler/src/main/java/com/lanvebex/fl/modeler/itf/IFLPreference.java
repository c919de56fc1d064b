/*
 * Declares named preferences that can be saved, read, deleted and checked for existence, plus
 * named property sets whose keys can be set, read, removed or set together from a JsonObject. Only
 * savePreference, deletePreference, setProperty and setProperties declare MatrixException.
 * removeProperty and every read declare no checked exception.
 */
package com.lanvebex.fl.modeler.itf;

import jakarta.json.JsonObject;

import matrix.db.Context;
import matrix.util.MatrixException;

public interface IFLPreference {
    public String savePreference(Context context, final String jName, final String jValue) throws MatrixException;

    public String deletePreference(Context context, final String jName) throws MatrixException;

    public String getPreference(Context context, final String jName);

    public String setProperty(Context context, final String jName, final String jKey, final String jValue) throws MatrixException;

    public String getProperty(Context context, final String jName, final String jKey);

    public JsonObject getProperties(Context context, final String jName);

    public String removeProperty(Context context, final String jName, final String jKey);

    public boolean isExisting(Context context, final String jName);

    public String setProperties(Context context, final String jName, final JsonObject jProperties) throws MatrixException;
}
