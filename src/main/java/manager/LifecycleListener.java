package manager;

import androidx.annotation.NonNull;

/**
 * Registers and unregisters {@link Lifecycle} listeners.
 */
public interface LifecycleListener {

  void addListener(@NonNull Lifecycle lifecycle);

  void removeListener(@NonNull Lifecycle lifecycle);

}
