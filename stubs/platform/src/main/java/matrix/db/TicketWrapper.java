// Stand-in for the 3DSpace platform API: TicketWrapper, a check-in ticket: its exported form and the URL to
// post the file to.
package matrix.db;

public class TicketWrapper {
    private final String exportString;
    private final String actionURL;

    public TicketWrapper(String exportString, String actionURL) {
        this.exportString = exportString;
        this.actionURL = actionURL;
    }

    public String getActionURL() {
        return actionURL;
    }

    public String getExportString() {
        return exportString;
    }
}
