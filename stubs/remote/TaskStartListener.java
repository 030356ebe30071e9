// Stand-in for the remote-task library's start callback (not served here); see
// com.magic.remotetask.TaskConnection.
package remote;

import com.magic.remotetask.Task;

public interface TaskStartListener {
    /** Called on a background thread when the task starts. */
    void onTaskStart(Task task);
}
