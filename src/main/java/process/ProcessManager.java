package process;

import android.app.ActivityManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The processes of the other apps that run on the phone: how many there are, and ending them.
 */
public class ProcessManager {

    private static ProcessManager instance;

    private final Context context;
    private final ActivityManager activityManager;

    private ProcessManager(Context context) {
        this.context = context.getApplicationContext();
        this.activityManager = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    public static synchronized ProcessManager getInstance(Context context) {
        if (instance == null) {
            instance = new ProcessManager(context);
        }
        return instance;
    }

    /** The number of running processes of other apps. */
    public String getRunningProcesses() {
        return String.valueOf(otherProcesses().size());
    }

    /** Ends the background processes of the other apps; returns how many processes that was. */
    public String killProcesses() {
        List<ActivityManager.RunningAppProcessInfo> processes = otherProcesses();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            for (String pkg : process.pkgList) {
                activityManager.killBackgroundProcesses(pkg);
            }
        }
        return String.valueOf(processes.size());
    }

    private List<ActivityManager.RunningAppProcessInfo> otherProcesses() {
        List<ActivityManager.RunningAppProcessInfo> others = new ArrayList<>();
        List<ActivityManager.RunningAppProcessInfo> running = activityManager.getRunningAppProcesses();
        if (running == null) {
            return others;
        }
        for (ActivityManager.RunningAppProcessInfo process : running) {
            boolean own = false;
            if (process.pkgList != null) {
                for (String pkg : process.pkgList) {
                    own |= pkg.equals(context.getPackageName());
                }
            }
            if (!own && process.pkgList != null) {
                others.add(process);
            }
        }
        return others;
    }
}
