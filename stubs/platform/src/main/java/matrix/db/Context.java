// Stand-in for the 3DSpace platform API: Context, a user's session on the in-memory store
// (com.lanvebex.platform.standin.Store). It carries the user, role (security context), vault, locale
// and custom data, and a transaction: start/commit/abort, where abort undoes every change this context
// made to the store since start.
package matrix.db;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import matrix.util.MatrixException;

public class Context {

    private final String user;
    private final String role;
    private String vault = "vplm";
    private Locale locale = Locale.ENGLISH;
    private final Map<String, String> customData = new HashMap<>();
    private String application;
    private boolean transactionActive;
    private boolean updateTransaction;
    private final List<Runnable> undo = new ArrayList<>();
    private final ClientTaskList clientTasks = new ClientTaskList();
    private final List<ClientTask> pendingTasks = new ArrayList<>();

    public Context(String user, String role) {
        this.user = user;
        this.role = role;
    }

    /** Registers what undoes a change of the store, run if the transaction is aborted. */
    public synchronized void onAbort(Runnable action) {
        if (transactionActive) {
            undo.add(action);
        }
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public synchronized void start(boolean update) throws MatrixException {
        if (transactionActive) {
            throw new MatrixException("Transaction already active");
        }
        transactionActive = true;
        updateTransaction = update;
        undo.clear();
    }

    public synchronized void commit() throws MatrixException {
        if (!transactionActive) {
            throw new MatrixException("No transaction active");
        }
        transactionActive = false;
        undo.clear();
    }

    public synchronized void abort() throws MatrixException {
        pendingTasks.clear();
        for (int i = undo.size() - 1; i >= 0; i--) {
            undo.get(i).run();
        }
        undo.clear();
        transactionActive = false;
    }

    public synchronized boolean isTransactionActive() {
        return transactionActive;
    }

    public synchronized Context.TransactionType getTransactionInfo() {
        if (!transactionActive) {
            return TransactionType.TRANSACTION_TYPE_NONE;
        }
        return updateTransaction ? TransactionType.TRANSACTION_TYPE_UPDATE : TransactionType.TRANSACTION_TYPE_READ;
    }

    /** Ends the session: a transaction still open is aborted. */
    public void shutdown() throws MatrixException {
        if (transactionActive) {
            abort();
        }
    }

    public String getUser() {
        return user;
    }

    public String getRole() {
        return role;
    }

    public Locale getLocale() {
        return locale;
    }

    public Vault getVault() {
        return new Vault(vault);
    }

    public String getVaultName() {
        return vault;
    }

    public void resetVault(String vault) {
        this.vault = vault;
    }

    public String getCustomData(String name) {
        return customData.get(name);
    }

    public void setCustomData(String name, String value) throws MatrixException {
        putCustomData(name, value);
    }

    public void putCustomData(String name, String value) {
        customData.put(name, value);
    }

    /** The client tasks (messages of the platform to the client) fetched by updateClientTasks. */
    public ClientTaskList getClientTasks() {
        return clientTasks;
    }

    /** Records a message for the client, fetched by the next updateClientTasks. */
    public synchronized void addClientTask(String data) {
        pendingTasks.add(new ClientTask(data));
    }

    /** The context of the frame (session) this context belongs to: the same one here. */
    public Context getFrameContext() {
        return this;
    }

    /** The server session of this context (server URL from the setting fl.url, session cookie). */
    public ContextSession getSession() {
        return new ContextSession(this);
    }

    public void setApplication(String application) {
        this.application = application;
    }

    public synchronized void updateClientTasks() throws MatrixException {
        clientTasks.addAll(pendingTasks);
        pendingTasks.clear();
    }

    public static enum TransactionType {
        TRANSACTION_TYPE_ABORTING, TRANSACTION_TYPE_READ, TRANSACTION_TYPE_UPDATE, TRANSACTION_TYPE_NONE;
    }
}
