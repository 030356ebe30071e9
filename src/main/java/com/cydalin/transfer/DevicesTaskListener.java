/*
 * Starts the servers when the remote task framework starts a DevicesServiceTask, then clears its
 * busy flag so DesktopConnectManager.awaitServices stops waiting; other task types are ignored.
 */
package com.cydalin.transfer;

import com.magic.remotetask.Task;

import remote.TaskStartListener;

class DevicesTaskListener implements TaskStartListener {

    @Override
    public void onTaskStart(Task task) {
        try
        {
            if(task instanceof DevicesServiceTask){

                ((DevicesServiceTask)task).startServices();
                task.setBusy(false);
            }
        }
        catch(Throwable ex){
            ex.printStackTrace();
        }
    }

}
