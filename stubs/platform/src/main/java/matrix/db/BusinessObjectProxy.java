// Stand-in for the 3DSpace platform API: BusinessObjectProxy, a file of an object (object id, format, file
// name) to get a URL for.
package matrix.db;

public class BusinessObjectProxy {
    private final String objectId;
    private final String format;
    private final String fileName;

    public BusinessObjectProxy(String objectId, String format, String fileName, boolean p3, boolean p4) {
        this.objectId = objectId;
        this.format = format;
        this.fileName = fileName;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getFormat() {
        return format;
    }

    public String getFileName() {
        return fileName;
    }
}
