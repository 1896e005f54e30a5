/*
 * Checks that the synchronized pool arms each item's release guard on release and disarms it on
 * acquire. It also checks that the default list pool hands back lists emptied.
 */
package app.util4;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import androidx.core.util.Pools;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ObjectPoolsTest {
    static class Item implements ObjectPools.Guarded {
        final ReleaseGuard guard = ReleaseGuard.create();

        @Override
        public ReleaseGuard getGuard() {
            return guard;
        }
    }

    @Test
    public void releasedItemIsGuardedUntilReacquired() {
        // The pool has capacity 2, and Item::new makes fresh items when the pool is empty.
        Pools.Pool<Item> pool = ObjectPools.createSynchronizedPool(2, Item::new);
        Item item = pool.acquire();
        item.getGuard().check();
        pool.release(item);
        try {
            // After release, the guard fails checks with IllegalStateException until the pool
            // hands the item out again.
            item.getGuard().check();
            fail();
        } catch (IllegalStateException expected) {
        }
        assertSame(item, pool.acquire());
        item.getGuard().check();
        SectionTrace.beginSection("acquire");
        SectionTrace.endSection();
    }

    @Test
    public void listPoolHandsBackClearedLists() {
        Pools.Pool<List<String>> pool = ObjectPools.createDefaultListPool();
        List<String> list = pool.acquire();
        list.add("a");
        pool.release(list);
        assertSame(list, pool.acquire());
        // The same list instance comes back, emptied by the pool.
        assertTrue(list.isEmpty());
    }
}
