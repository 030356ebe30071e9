package manager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bumptech.glide.request.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestTrackerTest {

    /** A request that runs from begin until it is paused or cleared. */
    static final class FakeRequest implements Request {
        boolean running;
        boolean cleared;

        @Override public void begin() { running = true; cleared = false; }
        @Override public void clear() { running = false; cleared = true; }
        @Override public void pause() { running = false; }
        @Override public boolean isRunning() { return running; }
        @Override public boolean isComplete() { return false; }
        @Override public boolean isCleared() { return cleared; }
        @Override public boolean isAnyResourceSet() { return false; }
        @Override public boolean isEquivalentTo(Request other) { return other == this; }
    }

    @Test
    public void pausesAndResumesRequests() {
        RequestTracker tracker = new RequestTracker();
        FakeRequest first = new FakeRequest();
        tracker.runRequest(first);
        assertTrue(first.running);

        tracker.pauseRunningRequests();
        assertFalse(first.running);
        FakeRequest second = new FakeRequest();
        tracker.runRequest(second);
        assertFalse(second.running);

        tracker.resumeRequests();
        assertTrue(first.running);
        assertTrue(second.running);
    }
}
