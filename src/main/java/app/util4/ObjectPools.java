package app.util4;

import android.util.Log;

import ads.util.XorCodec;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility Object used for managing Object Pool instances.
 */
public final class ObjectPools {
    private static final String TAG = XorCodec.xorToString(new byte[]{}, "");

    private static final int MAX_POOL_SIZE = 20;

    /**
     * Resets instances that are put back into the pool.
     * <p>
     * T The instance type being managed by the reset object.
     */
    public interface Resetter<T> {

        void reset(@NonNull T instance);
    }

    private static final Resetter<Object> NO_OP_RESETTER = new Resetter<Object>() {
        @Override
        public void reset(@NonNull Object instance) {
            // We don't need reset the instance.
        }
    };

    /**
     * Creates new managed instances.
     * <p>
     * T The instance type being managed by the factory object.
     */
    public interface Factory<T> {
        T create();
    }

    public interface Guarded {
        @NonNull
        ReleaseGuard getGuard();
    }

    private ObjectPools() {
    }

    @NonNull
    public static <T extends Guarded> Pools.Pool<T> createSimplePool(int maxPoolSize, @NonNull Factory<T> factory) {
        Pools.Pool<T> pool = new Pools.SimplePool<>(maxPoolSize);
        return wrapPool(pool, factory);
    }

    /**
     * Creates a new Object Pool that is synchronized to manage object usage.
     *
     * @param maxPoolSize The maximum number of managed object.
     * @param factory     The factory that will create the managed elements in the pool.
     * @param <T>         The object type that will be managed by the Object Pool.
     * @return The Object Pool managing instances of object [T].
     */
    @NonNull
    public static <T extends Guarded> Pools.Pool<T> createSynchronizedPool(int maxPoolSize, @NonNull Factory<T> factory) {
        Pools.Pool<T> pool = new Pools.SynchronizedPool<>(maxPoolSize);
        return wrapPool(pool, factory);
    }

    /**
     * Creates a default Object pool for managing List's of Generic type {@code <T>}
     *
     * @param <T> Generic type.
     * @return The managed List object pool of {@code List<T>}.
     */
    @NonNull
    public static <T> Pools.Pool<List<T>> createDefaultListPool() {
        return createListPool(MAX_POOL_SIZE);
    }

    /**
     * Creates a Pool used to manage List's of Generic type {@code <T>}
     *
     * @param maxPoolSize The maximum number of lists held by the pool.
     * @param <T>         The type of List to manage with the returned Object pool.
     * @return The managed List object pool of {@code List<T>}.
     */
    @NonNull
    public static <T> Pools.Pool<List<T>> createListPool(int maxPoolSize) {
        return wrapPoolWithResetter(new Pools.SynchronizedPool<List<T>>(maxPoolSize), new Factory<List<T>>() {
            @NonNull
            @Override
            public List<T> create() {
                return newList();
            }

            @NonNull
            public List<T> newList() {
                return new ArrayList<>();
            }
        }, new Resetter<List<T>>() {
            @Override
            public void reset(@NonNull List<T> instance) {
                clearList(instance);
            }

            /**
             * clear the elements from the list.
             *
             * @param instance The list instance to clear.
             */
            public void clearList(@NonNull List<T> instance) {
                instance.clear();
            }
        });
    }

    /**
     * Creates a Managed pool that auto handles T instance state and calls {@link Resetter} instance for managing
     * the reset state of the managed type.
     *
     * @param pool    The pool to use with storage.
     * @param factory The factory to create the needed instance.
     * @return The managed pool connected to the {@link Pools.Pool} instance.
     * @see #wrapPoolWithResetter(Pools.Pool, Factory, Resetter) for more.
     */
    @NonNull
    private static <T extends Guarded> Pools.Pool<T> wrapPool(@NonNull Pools.Pool<T> pool, @NonNull Factory<T> factory) {
        return wrapPoolWithResetter(pool, factory, ObjectPools.<T>noOpResetter());
    }

    /**
     * Creates a managed Object pool by wrapping the pool type with a new type that manages the inclusion in the
     * pool and out.
     *
     * @param pool     The backing Object Pool that stores any existing objects that can be reused.
     * @param factory  the factory for creating a new reusable instances.
     * @param resetter The cleanup executer for resetting of the pools state to a known state.
     * @param <T>      The type managed by the newly created pool.
     * @return The newly created object pool that includes the object pool tracking and handling.
     */
    @NonNull
    private static <T> Pools.Pool<T> wrapPoolWithResetter(@NonNull Pools.Pool<T> pool,
                                                          @NonNull Factory<T> factory,
                                                          @NonNull Resetter<T> resetter) {
        return new ManagedPool<>(pool, factory, resetter);
    }

    /**
     * Cast operation allows for the no-op resetter to be used for any type.
     *
     * @param <T> Generic type.
     * @return The no-op {@link Resetter} that takes no action.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    private static <T> Resetter<T> noOpResetter() {
        return (Resetter<T>) NO_OP_RESETTER;
    }

    /**
     * Object Pool used to manage the underlying {@code <T>} instance objects and reuse them to keep garbage collected
     * to a minimum.
     *
     * @param <T> Base Generic type to manage by the Object Pool.
     * @see Guarded for more
     */
    private static final class ManagedPool<T> implements Pools.Pool<T> {
        private final Pools.Pool<T> pool;
        private final Factory<T> factory;
        private final Resetter<T> resetter;

        ManagedPool(@NonNull Pools.Pool<T> pool, @NonNull Factory<T> factory, @NonNull Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        public T acquire() {
            T instance = pool.acquire();

            if (instance == null) {
                instance = factory.create();

                if (Log.isLoggable(XorCodec.xorToString(new byte[]{}, ""), Log.VERBOSE)) {
                    Log.v(XorCodec.xorToString(new byte[]{}, ""),
                            XorCodec.xorToString(new byte[]{}, "")
                                    + instance.getClass());
                }
            }

            if (instance instanceof Guarded) {
                ((Guarded) instance).getGuard().setReleased(false);
            }
            return instance;
        }

        @Override
        public boolean release(@NonNull T instance) {

            if (instance instanceof Guarded) {
                ((Guarded) instance).getGuard().setReleased(true);
            }

            resetter.reset(instance);
            return pool.release(instance);
        }
    }
}
