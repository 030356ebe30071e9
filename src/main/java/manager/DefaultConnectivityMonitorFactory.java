/*
 * Chooses a connectivity monitor by permission. If ACCESS_NETWORK_STATE is granted, it builds a
 * DefaultConnectivityMonitor for the context and listener. Otherwise it returns a
 * NullConnectivityMonitor, whose lifecycle callbacks do nothing and which holds no listener to
 * notify.
 */
package manager;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

public class DefaultConnectivityMonitorFactory implements ConnectivityMonitorFactory {

  @NonNull
  @Override
  public ConnectivityMonitor build(
      @NonNull Context context, @NonNull ConnectivityMonitor.ConnectivityListener listener) {
    int res =
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_NETWORK_STATE);
    boolean hasPermission = res == PackageManager.PERMISSION_GRANTED;
    Log.isLoggable("ConnectivityMonitor", Log.DEBUG);
    return hasPermission
        ? new DefaultConnectivityMonitor(context, listener)
        : new NullConnectivityMonitor();
  }
}
