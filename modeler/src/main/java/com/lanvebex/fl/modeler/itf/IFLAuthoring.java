/*
 * Declares the authoring operations on model objects. A model is saved or initialized through a
 * DataContainer. Create, duplicate, promote and demote each return an AbstractObject. Attribute
 * updates, deletion, locking, extension changes and check-in tickets return a String, and
 * setPicture returns a DataContainer. Every operation takes the caller's Context and declares
 * FLModelerException. The model and object operations also declare MatrixException.
 */
package com.lanvebex.fl.modeler.itf;

import com.lanvebex.fl.modeler.FLModelerException;
import com.lanvebex.fl.modeler.data.er.AbstractObject;
import com.lanvebex.fl.modeler.util.DataContainer;
import com.lanvebex.fl.modeler.util.FcsItem;

import matrix.db.Context;
import matrix.util.MatrixException;

public interface IFLAuthoring {

    /**
     * saveModel and initialize both take a DataContainer and hand back a DataContainer, so model
     * data goes in and comes out in the same container type.
     */
    public DataContainer saveModel(Context context, DataContainer dataContainer) throws FLModelerException, MatrixException;

    public DataContainer initialize(Context context, DataContainer dataContainer) throws FLModelerException, MatrixException;

    public AbstractObject createObject(Context context, String jo) throws FLModelerException, MatrixException;

    public AbstractObject duplicateObject(Context context, String jo) throws FLModelerException, MatrixException;

    public AbstractObject promoteObject(Context context, String jo) throws FLModelerException, MatrixException;

    public AbstractObject demoteObject(Context context, String jo) throws FLModelerException, MatrixException;

    public String updateObjectAttributes(Context context, String jo) throws FLModelerException, MatrixException;

    public String deleteObject(Context context, String jo) throws FLModelerException, MatrixException;

    public String lockObject(Context context, String jo) throws FLModelerException, MatrixException;

    public String unlockObject(Context context, String jo) throws FLModelerException, MatrixException;

    public String addExtension(Context context, String objectId, String extensionName) throws FLModelerException;

    public String removeExtension(Context context, String objectId, String extensionName) throws FLModelerException;

    /**
     * Takes an int method next to jo and, unlike the object operations, declares only
     * FLModelerException.
     */
    public String getCheckinTicket(Context context, String jo, int method) throws FLModelerException;

    /**
     * The file to attach is passed as an FcsItem next to jo.
     */
    public DataContainer setPicture(Context context, String jo, FcsItem attachedFile) throws FLModelerException;
}
