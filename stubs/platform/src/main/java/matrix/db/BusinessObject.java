// Stand-in for the 3DSpace platform API: BusinessObject (declared from its callers in the FL modeler).
package matrix.db;

import java.util.*;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class BusinessObject {
    public BusinessObject(String p0) {
    }
    public BusinessObject(String p0, String p1, String p2, Object p3) {
    }
    public void addBusinessInterface(Context p0, BusinessInterface p1) {
        throw new UnsupportedOperationException("BusinessObject.addBusinessInterface");
    }
    public void addPath(Context p0, String p1, Path.Element[] p2, AttributeList p3) {
        throw new UnsupportedOperationException("BusinessObject.addPath");
    }
    public void close(Context p0) {
        throw new UnsupportedOperationException("BusinessObject.close");
    }
    public void createAsComposee(Context p0, ComposeeParameters p1) {
        throw new UnsupportedOperationException("BusinessObject.createAsComposee");
    }
    public String getPhysicalId(Context p0) {
        throw new UnsupportedOperationException("BusinessObject.getPhysicalId");
    }
    public static BusinessObjectWithSelectList getSelectBusinessObjectData(Context p0, String[] p1, StringList p2) throws MatrixException {
        throw new UnsupportedOperationException("BusinessObject.getSelectBusinessObjectData");
    }
    public static BusinessObjectWithSelectList getSelectBusinessObjectData(Context p0, String[] p1, StringList p2, boolean p3) {
        throw new UnsupportedOperationException("BusinessObject.getSelectBusinessObjectData");
    }
    public String getVault() {
        throw new UnsupportedOperationException("BusinessObject.getVault");
    }
    public boolean isOpen() {
        throw new UnsupportedOperationException("BusinessObject.isOpen");
    }
    public void open(Context p0) {
        throw new UnsupportedOperationException("BusinessObject.open");
    }
    public void removeBusinessInterface(Context p0, BusinessInterface p1) {
        throw new UnsupportedOperationException("BusinessObject.removeBusinessInterface");
    }
    public void setAttributeValues(Context p0, AttributeList p1) {
        throw new UnsupportedOperationException("BusinessObject.setAttributeValues");
    }
}
