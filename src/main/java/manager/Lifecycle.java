package manager;

import androidx.annotation.NonNull;

/**
 * Registers and unregisters {@link LifecycleListener}s.
 */
public interface Lifecycle {

  void addListener(@NonNull LifecycleListener listener);

  void removeListener(@NonNull LifecycleListener listener);

}
