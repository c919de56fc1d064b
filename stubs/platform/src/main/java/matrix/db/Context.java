// Stand-in for the 3DSpace platform API: Context (declared from its callers in the FL modeler).
package matrix.db;

import java.util.*;
import matrix.util.MatrixException;

public class Context {
    public void abort() throws MatrixException {
        throw new UnsupportedOperationException("Context.abort");
    }
    public void commit() throws MatrixException {
        throw new UnsupportedOperationException("Context.commit");
    }
    public ClientTaskList getClientTasks() {
        throw new UnsupportedOperationException("Context.getClientTasks");
    }
    public String getCustomData(String p0) {
        throw new UnsupportedOperationException("Context.getCustomData");
    }
    public Context getFrameContext() {
        throw new UnsupportedOperationException("Context.getFrameContext");
    }
    public Locale getLocale() {
        throw new UnsupportedOperationException("Context.getLocale");
    }
    public String getRole() {
        throw new UnsupportedOperationException("Context.getRole");
    }
    public ContextSession getSession() {
        throw new UnsupportedOperationException("Context.getSession");
    }
    public Context.TransactionType getTransactionInfo() {
        throw new UnsupportedOperationException("Context.getTransactionInfo");
    }
    public String getUser() {
        throw new UnsupportedOperationException("Context.getUser");
    }
    public Vault getVault() {
        throw new UnsupportedOperationException("Context.getVault");
    }
    public boolean isTransactionActive() {
        throw new UnsupportedOperationException("Context.isTransactionActive");
    }
    public void resetVault(String p0) {
        throw new UnsupportedOperationException("Context.resetVault");
    }
    public void setApplication(String p0) {
        throw new UnsupportedOperationException("Context.setApplication");
    }
    public void setCustomData(String p0, String p1) throws MatrixException {
        throw new UnsupportedOperationException("Context.setCustomData");
    }
    public void shutdown() throws MatrixException {
        throw new UnsupportedOperationException("Context.shutdown");
    }
    public void start(boolean p0) throws MatrixException {
        throw new UnsupportedOperationException("Context.start");
    }
    public void updateClientTasks() throws MatrixException {
        throw new UnsupportedOperationException("Context.updateClientTasks");
    }

    public static enum TransactionType {
        TRANSACTION_TYPE_ABORTING;
    }
}
