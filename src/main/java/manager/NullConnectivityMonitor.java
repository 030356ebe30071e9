/*
 * A connectivity monitor whose lifecycle callbacks all do nothing.
 */
package manager;

class NullConnectivityMonitor implements ConnectivityMonitor {
  @Override
  public void onDestroy() {}

  @Override
  public void onStart() {}

  @Override
  public void onStop() {}
}
