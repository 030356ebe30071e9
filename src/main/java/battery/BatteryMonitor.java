package battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.zy.devicelibrary.bean.BatteryStatusData;

import core.AppContext;

/**
 * The battery's last state. It starts listening to the battery broadcast when first used; the
 * broadcast is sticky, so the state is there at once when the system has sent one.
 */
public final class BatteryMonitor {
    public static volatile BatteryStatusData batteryStatus;

    private static final BroadcastReceiver RECEIVER = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            update(intent);
        }
    };

    static {
        update(AppContext.context.registerReceiver(RECEIVER, new IntentFilter(Intent.ACTION_BATTERY_CHANGED)));
    }

    private BatteryMonitor() {
    }

    private static void update(Intent intent) {
        if (intent == null) {
            return;
        }
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        BatteryStatusData data = new BatteryStatusData();
        data.battery_pct = level >= 0 && scale > 0 ? level / (double) scale : 0;
        data.is_charging = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        batteryStatus = data;
    }
}
