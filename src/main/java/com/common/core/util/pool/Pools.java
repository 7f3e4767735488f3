package com.common.core.util.pool;

import android.util.Log;

import androidx.core.util.Pools.SynchronizedPool;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides a number of reasonable default {@link androidx.core.util.Pools.Pool} implementations.
 */
public final class Pools {

    /**
     * Shared by every pool that needs no cleanup. One instance can serve all element types because
     * reset never reads or changes its argument.
     */
    private static final Resetter<Object> NO_OP_RESETTER =
            new Resetter<Object>() {
                @Override
                public void reset(Object object) {
                    // Do nothing.
                }
            };

    /**
     * An object whose recycled state is tracked by a {@link StateVerifier} while it moves in and
     * out of a pool.
     */
    public interface Poolable {
        /**
         * Returns the {@link com.common.core.util.pool.StateVerifier} associated with this object.
         */
        StateVerifier getVerifier();
    }

    /**
     * Interface for emptying and cleaning up an object so that it can be re-used later.
     *
     * @param <T> The type of object that this Resetter can reset.
     */
    public interface Resetter<T> {
        /**
         * Should empty the object so that it can be re-used and cleanup any resources (or null any
         * retained objects) so that they can be garbage collected.
         *
         * @param object The object to reset
         */
        void reset(T object);
    }

    /**
     * Interface for making new instances of an object.
     *
     * @param <T> The type of object that this Factory can create.
     */
    public interface Factory<T> {
        /**
         * Should create a new instance of the object of type T.
         *
         * @return A new instance of the object.
         */
        T create();
    }

    /**
     * Wraps another Pool so that acquire always hands out an instance: when the wrapped pool's acquire returns
     * null, the factory makes a new one. Poolable instances have their verifier flag cleared on
     * the way out and set on the way back in.
     */
    private static final class FactoryPool<T> implements androidx.core.util.Pools.Pool<T> {
        private final Factory<T> factory;
        private final Resetter<T> resetter;
        private final androidx.core.util.Pools.Pool<T> pool;

        FactoryPool(androidx.core.util.Pools.Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        public T acquire() {
            T result = pool.acquire();
            if (result == null) {
                result = factory.create();
                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    Log.v("FactoryPools", "Created new " + result.getClass());
                }
            }
            // Runs after both paths, so a reused instance and a newly created one leave with the
            // same cleared flag.
            if (result instanceof Poolable) {
                ((Poolable) result).getVerifier().setRecycled(false /*isRecycled*/);
            }
            return result;
        }

        @Override
        public boolean release(T instance) {
            // The flag is set and reset runs before the wrapped pool's release is called, so the object
            // is marked released and emptied even when release returns false.
            if (instance instanceof Poolable) {
                ((Poolable) instance).getVerifier().setRecycled(true /*isRecycled*/);
            }
            resetter.reset(instance);
            return pool.release(instance);
        }
    }

    /**
     * Elements must be Poolable and get no reset step. The size goes to SynchronizedPool unchanged.
     */
    @SuppressWarnings({"unchecked", "WeakerAccess", "unused"})
    public static <T extends Poolable> androidx.core.util.Pools.Pool<T> ofSize(int size, Factory<T> factory) {
        return createPool(new SynchronizedPool<T>(size), factory);
    }

    @SuppressWarnings({"unchecked", "WeakerAccess"})
    private static <T extends Poolable> androidx.core.util.Pools.Pool<T> createPool(androidx.core.util.Pools.Pool<T> pool, Factory<T> factory) {
        return newFactoryPool(pool, factory, Pools.<T>noOpResetter());
    }

    private static <T> androidx.core.util.Pools.Pool<T> newFactoryPool(androidx.core.util.Pools.Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
        return new FactoryPool<>(pool, factory, resetter);
    }

    @SuppressWarnings("unchecked")
    private static <T> Resetter<T> noOpResetter() {
        // The unchecked cast holds only because the shared resetter never touches its argument.
        return (Resetter<T>) NO_OP_RESETTER;
    }

    /**
     * Uses a size of 20.
     */
    public static <T> androidx.core.util.Pools.Pool<List<T>> listPool() {
        return createListPool(DEFAULT_LIST_POOL_SIZE);
    }

    private static final int DEFAULT_LIST_POOL_SIZE = 20;

    /**
     * Lists come back cleared, so a list taken from this pool always starts empty. A new ArrayList
     * is made when acquire of SynchronizedPool yields nothing.
     */
    public static <T> androidx.core.util.Pools.Pool<List<T>> createListPool(int listPoolSize) {
        return newFactoryPool(new SynchronizedPool<List<T>>(listPoolSize), new Factory<List<T>>() {
            @Override
            public List<T> create() {
                return new ArrayList<>();
            }
        }, new Resetter<List<T>>() {
            @Override
            public void reset(List<T> list) {
                list.clear();
            }
        });

    }
}
