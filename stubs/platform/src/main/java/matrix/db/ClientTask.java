// Stand-in for the 3DSpace platform API: ClientTask, a message of the platform to the client.
package matrix.db;

public class ClientTask {
    private final String taskData;

    ClientTask(String taskData) {
        this.taskData = taskData;
    }

    public String getTaskData() {
        return taskData;
    }
}
