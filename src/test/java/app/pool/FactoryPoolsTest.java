package app.pool;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FactoryPoolsTest {

    static final class Item implements FactoryPools.Poolable {
        private final StateVerifier verifier = StateVerifier.create();

        @NonNull
        @Override
        public StateVerifier getVerifier() {
            return verifier;
        }
    }

    @Test
    public void releasedObjectIsReusedAndCheckedWhileReleased() {
        Pools.Pool<Item> pool = FactoryPools.createSynchronizedPool(2, Item::new);
        Item item = pool.acquire();
        item.getVerifier().ensureNotReleased();

        pool.release(item);
        try {
            item.getVerifier().ensureNotReleased();
            fail("a released object must not pass the check");
        } catch (IllegalStateException expected) {
        }
        Item again = pool.acquire();
        assertSame(item, again);
        again.getVerifier().ensureNotReleased();
    }

    @Test
    public void releasedListComesBackEmpty() {
        Pools.Pool<List<String>> pool = FactoryPools.createDefaultListPool();
        List<String> list = pool.acquire();
        list.add("a");
        pool.release(list);

        List<String> again = pool.acquire();
        assertSame(list, again);
        assertTrue(again.isEmpty());
    }
}
