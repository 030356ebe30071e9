package manager;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.Request;

import com.bumptech.glide.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * A class for tracking, canceling, and restarting in progress, completed, and failed requests.
 */
@SuppressWarnings("ClassCanBeRecord")
public class RequestTracker {
  private final Set<Request> requests =
      Collections.newSetFromMap(new WeakHashMap<>());
  private final List<Request> pendingRequests = new ArrayList<>();
  private boolean paused;

  /**
   * Stops tracking the given request.
   *
   * @return true if the request was removed from a list of tracked requests or false if the request
   *     was not being tracked
   */
  @SuppressWarnings({"BooleanMethodIsAlwaysInverted"})
  public boolean removeRequest(@Nullable Request request) {
    if (request == null) {
      return true;
    }

    boolean isOwnedByUs = requests.remove(request);
    isOwnedByUs = pendingRequests.remove(request) || isOwnedByUs;
    if (isOwnedByUs) {
      request.clear();
    }
    return isOwnedByUs;
  }

  /**
   * Cancels all tracked requests and clears the pending requests.
   */
  public void clearRequests() {
    for (Request request : Util.getSnapshot(requests)) {
      removeRequest(request);
    }
    pendingRequests.clear();
  }

  /**
   * Pauses all requests started for which callbacks have not been received.
   *
   * <p>See {@link #pauseRunningRequests()}.
   */
  public void pauseRequests() {
    paused = true;
    for (Request request : Util.getSnapshot(requests)) {
      if (request.isRunning() || request.isComplete()) {
        request.clear();
        pendingRequests.add(request);
      }
    }
  }

  /**
   * Pauses in progress requests for which the resource has still not been loaded.
   *
   * <p>Requests that are paused are added to the pending requests and are automatically restarted
   * when {@link #resumeRequests()} is called.
   */
  public void pauseRunningRequests() {
    paused = true;
    for (Request request : Util.getSnapshot(requests)) {
      if (request.isRunning()) {
        request.pause();
        pendingRequests.add(request);
      }
    }
  }

  public void restartRequests() {
    for (Request request : Util.getSnapshot(requests)) {
      if (!request.isComplete() && !request.isCleared()) {
        request.clear();
        if (!paused) {
          request.begin();
        } else {
          pendingRequests.add(request);
        }
      }
    }
  }


  /**
   * Resumes all requests that are neither complete nor running.
   */
  public void resumeRequests() {
    paused = false;
    for (Request request : Util.getSnapshot(requests)) {
      if (!request.isComplete() && !request.isRunning()) {
        request.begin();
      }
    }
    pendingRequests.clear();
  }

  /** Starts tracking the given request. */
  public void runRequest(@NonNull Request request) {
    requests.add(request);
    if (!paused) {
      request.begin();
    } else {
      request.clear();
      Log.isLoggable("RequestTracker", Log.VERBOSE);
      pendingRequests.add(request);
    }
  }

  @Override
  public String toString() {
    return super.toString() + "{numRequests=" + requests.size() + ", isPaused=" + paused + "}";
  }
}
