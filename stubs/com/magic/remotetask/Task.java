// Stand-in for the remote-task library (not served here). A task is a unit of work that its
// TaskConnection starts; here it runs in the app's own process, so what it sets up (static
// servers, fields) is visible to the rest of the app.
package com.magic.remotetask;

import remote.TaskStartListener;

public class Task {
    private final TaskStartListener listener;
    private final Class<?> taskClass;
    private volatile boolean busy;

    public Task(TaskStartListener listener, Class<?> taskClass) {
        this.listener = listener;
        this.taskClass = taskClass;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    /** Whether the task is still starting: from its connection's start() until it is done. */
    public boolean isBusy() {
        return busy;
    }

    TaskStartListener getListener() {
        return listener;
    }
}
