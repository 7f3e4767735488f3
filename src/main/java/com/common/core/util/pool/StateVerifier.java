package com.common.core.util.pool;

/**
 * Tracks whether a pooled object has been released.
 */
public abstract class StateVerifier {
    /**
     * Creates a new state verifier.
     */
    public static StateVerifier newInstance() {
        // Always returns a DebugVerifier. The private constructor lets only nested classes extend
        // StateVerifier.
        return new DebugVerifier();
    }

    /**
     * Sets whether or not the associated {@link com.common.core.util.pool.Pools.Poolable} instance has been recycled
     * and is waiting for re-use.
     */
    abstract void setRecycled(boolean isRecycled);

    /**
     * Throws IllegalStateException while the object is marked as released.
     */
    public abstract void throwIfRecycled();

    private StateVerifier() {
    }

    private static class DebugVerifier extends StateVerifier {
        /**
         * Volatile, so a flag set by a pool on one thread is seen by throwIfRecycled on another.
         */
        private volatile boolean isReleased;

        @Override
        public void setRecycled(boolean isRecycled) {
            this.isReleased = isRecycled;
        }

        @Override
        public void throwIfRecycled() {
            if (isReleased) {
                throw new IllegalStateException("Already released");
            }
        }

        DebugVerifier() {
            super();
        }
    }
}
