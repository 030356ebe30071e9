package manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.NonNull;

/**
 * Tells the listener whether the device is connected each time the connectivity broadcast arrives
 * between onStart and onStop. Built by {@link DefaultConnectivityMonitorFactory} when the app
 * holds ACCESS_NETWORK_STATE.
 */
final class DefaultConnectivityMonitor implements ConnectivityMonitor {
  private final Context context;
  private final ConnectivityListener listener;
  private boolean registered;

  private final BroadcastReceiver receiver =
      new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
          listener.onConnectivityChanged(isConnected());
        }
      };

  DefaultConnectivityMonitor(@NonNull Context context, @NonNull ConnectivityListener listener) {
    this.context = context.getApplicationContext();
    this.listener = listener;
  }

  @SuppressWarnings("deprecation")
  private boolean isConnected() {
    ConnectivityManager cm =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
    return info != null && info.isConnected();
  }

  @SuppressWarnings("deprecation")
  @Override
  public void onStart() {
    if (!registered) {
      context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
      registered = true;
    }
  }

  @Override
  public void onStop() {
    if (registered) {
      context.unregisterReceiver(receiver);
      registered = false;
    }
  }

  @Override
  public void onDestroy() {}
}
