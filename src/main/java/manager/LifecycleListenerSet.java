/*
 * Keeps a weakly referenced set of Glide Targets and forwards each lifecycle event to every target
 * in it. The set is backed by a WeakHashMap, so a target no longer referenced elsewhere drops out
 * without removeListener, and adding an equal target twice keeps one entry. Each callback walks a
 * snapshot copy, so a target may add or remove listeners while being notified without disturbing
 * the loop.
 */
package manager;

import androidx.annotation.NonNull;

import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.util.Util;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * A lifecycle connected class for managing the addition and removal of {@link Target}s to
 * and from an underlying set, and propagating lifecycle events to them.
 */
public final class LifecycleListenerSet implements LifecycleListener {

    private final Set<Target<?>> listeners =
            Collections.newSetFromMap(new WeakHashMap<Target<?>, Boolean>());

    @Override
    public void onDestroy() {
        for (Target<?> target : Util.getSnapshot(listeners)) {
            target.onDestroy();
        }
    }

    @NonNull
    public List<Target<?>> getLifecycleListeners() {
        return Util.getSnapshot(listeners);
    }

    public void clear() {
        listeners.clear();
    }

    @Override
    public void onStart() {
        for (Target<?> target : Util.getSnapshot(listeners)) {
            target.onStart();
        }
    }

    @Override
    public void onStop() {
        for (Target<?> target : Util.getSnapshot(listeners)) {
            target.onStop();
        }
    }

    public void addListener(@NonNull Target<?> target) {
        listeners.add(target);
    }

    public void removeListener(@NonNull Target<?> target) {
        listeners.remove(target);
    }
}
