/*
 * Tracks whether a pooled object has been released back to its pool, and lets callers check it by
 * throwing IllegalStateException on use after release.
 */
package app.pool;

import androidx.annotation.NonNull;

/**
 * 状态验证者
 */
public abstract class StateVerifier {
    /**
     * The private constructor limits subclasses to nested classes, so create is the only way to
     * get an instance.
     */
    private StateVerifier(){}
    @NonNull
    public static StateVerifier create() {
        return new StateVerifierImpl();
    }

    abstract void setReleased(boolean released);

    /**
     * 确保非释放状态
     */
    public abstract void ensureNotReleased();

    private static class StateVerifierImpl extends StateVerifier {

        private volatile boolean released;

        StateVerifierImpl() {
            super();
        }

        @Override
        public void setReleased(boolean released) {
            this.released = released;
        }

        @Override
        public void ensureNotReleased() {
            // ensure object has not already been recycled
            if (released) {
                throw new IllegalStateException("Already released");
            }
        }

    }
}
