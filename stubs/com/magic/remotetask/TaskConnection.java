// Stand-in for the remote-task library's connection (not served here). bindService binds the
// task's host service (creating it when auto start is set); start() marks the task busy and calls
// its listener's onTaskStart on a background thread of the app's own process.
package com.magic.remotetask;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

public class TaskConnection<T extends Task> implements ServiceConnection {
    private final T task;
    private boolean autoStart;
    private volatile IBinder binder;

    public TaskConnection(T task) {
        this.task = task;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public boolean bindService(Context context, Class<? extends Service> serviceClass) {
        return context.bindService(new Intent(context, serviceClass), this,
                autoStart ? Context.BIND_AUTO_CREATE : 0);
    }

    public void start() {
        task.setBusy(true);
        Thread thread = new Thread(() -> task.getListener().onTaskStart(task), "remote-task");
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        binder = service;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        binder = null;
    }
}
