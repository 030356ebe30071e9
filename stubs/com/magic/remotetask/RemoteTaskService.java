// Stand-in for the remote-task library's host service (not served here). Bound by
// TaskConnection.bindService; it keeps the app's tasks alive while bound. The tasks themselves run
// in the app's own process.
package com.magic.remotetask;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class RemoteTaskService extends Service {
    private final IBinder binder = new Binder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
