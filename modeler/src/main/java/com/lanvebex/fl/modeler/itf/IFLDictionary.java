/*
 * Declares dictionary lookups: getTypes returns a DataContainer for a list of types, and
 * getMetaTypes returns a JsonObject, taking also a jUuid and the flag isAbstracts.
 */
package com.lanvebex.fl.modeler.itf;

import com.lanvebex.fl.modeler.FLModelerException;
import com.lanvebex.fl.modeler.util.DataContainer;

import jakarta.json.JsonObject;

import java.util.List;

import matrix.db.Context;

public interface IFLDictionary {

    public DataContainer getTypes(Context context, List<String> jTypes) throws FLModelerException;

    public JsonObject getMetaTypes(Context context, List<String> jTypes, String jUuid, boolean isAbstracts)
            throws FLModelerException;
}
