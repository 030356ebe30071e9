/*
 * Android service that DesktopConnectManager.start binds to host DevicesServiceTask; binding is
 * left to RemoteTaskService.
 */
package com.cydalin.transfer;

import android.content.Intent;
import android.os.IBinder;

import com.magic.remotetask.RemoteTaskService;

public class DevicesService extends RemoteTaskService {
    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }
}
