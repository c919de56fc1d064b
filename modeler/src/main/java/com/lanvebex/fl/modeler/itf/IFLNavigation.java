/*
 * Declares navigation over model objects: fetching one object, reading attributes for lists of
 * ids, navigating from a NavigationData, getting tree orders, and finding attached models with or
 * without configurations. Most results come back as a DataContainer. getTreeOrders returns a
 * JsonArray, getClassifAttributes returns a String, and getObject returns an AbstractObject.
 */
package com.lanvebex.fl.modeler.itf;

import com.lanvebex.fl.modeler.FLModelerException;
import com.lanvebex.fl.modeler.data.er.AbstractObject;
import com.lanvebex.fl.modeler.util.DataContainer;
import com.lanvebex.fl.modeler.util.NavigationData;

import jakarta.json.JsonArray;

import java.util.List;

import matrix.db.Context;

public interface IFLNavigation {

    public AbstractObject getObject(Context context, String jId) throws FLModelerException;

    /**
     * The three boolean flags choose sorting of pictures, parameters and interfaces in the
     * returned attributes.
     */
    public DataContainer getObjectAttributes(final Context context, List<String> jIds, List<String> jAttributes,
            boolean jSortPicture, boolean jSortParameter, boolean jSortInterfaces)
            throws FLModelerException;

    public String getClassifAttributes(final Context context, List<String> jIds) throws FLModelerException;

    /** @deprecated Use getObjectAttributes with extra parameters of sorting */
    @Deprecated
    public default DataContainer getObjectAttributes(final Context context, List<String> jIds,
            List<String> jAttributes)
            throws FLModelerException {
        // The deprecated three-argument form forwards to the full form with all three sort flags
        // set to false.
        return this.getObjectAttributes(context, jIds, jAttributes, false, false, false);
    }

    public DataContainer navigate(Context context, NavigationData jContext) throws FLModelerException;

    public JsonArray getTreeOrders(Context context, JsonArray jObjectIds) throws FLModelerException;

    /**
     * Each attached-models lookup is overloaded to take either a list of ids or a single id, and
     * both forms return a DataContainer.
     */
    public DataContainer getAttachedModels(Context context, List<String> jIds) throws FLModelerException;

    public DataContainer getAttachedModels(Context context, String jId) throws FLModelerException;

    public DataContainer getAttachedModelsAndConfigs(Context context, List<String> jIds) throws FLModelerException;

    public DataContainer getAttachedModelsAndConfigs(Context context, String jId) throws FLModelerException;

    /**
     * Names its context jContext and takes its ids as one String, not the List used by the other
     * multi-id lookups.
     */
    public DataContainer getSrs(final Context jContext, final String jIds) throws FLModelerException;
}
