package manager;

/**
 * A simple interface for listening to Lifecycle events.
 */
public interface Lifecycle {

  void onDestroy();

  void onStart();

  void onStop();
}
