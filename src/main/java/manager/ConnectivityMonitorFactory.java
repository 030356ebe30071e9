/*
 * Declares how a ConnectivityMonitor is built for a context and a listener to notify of
 * connectivity changes.
 */
package manager;

import android.content.Context;

import androidx.annotation.NonNull;

public interface ConnectivityMonitorFactory {
  @NonNull
  ConnectivityMonitor build(
      @NonNull Context context, @NonNull ConnectivityMonitor.ConnectivityListener listener);
}
