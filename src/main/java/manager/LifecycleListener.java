package manager;

/**
 * A simple interface for listening to Lifecycle events.
 */
public interface LifecycleListener {

  void onDestroy();

  void onStart();

  void onStop();
}
