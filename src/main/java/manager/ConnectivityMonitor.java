package manager;

/**
 * Used for receiving notifications about connectivity changes.
 */
public interface ConnectivityMonitor extends LifecycleListener {

  /** A listener for connectivity changes. */
  interface ConnectivityListener {
    /**
     * Called when connectivity may have changed.
     */
    void onConnectivityChanged(boolean isConnected);
  }
}
