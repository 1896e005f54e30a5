package app.util4;

import ads.util.XorCodec;

import androidx.annotation.NonNull;

/**
 * Detects use of a pooled object after it was released. The failing guard keeps an exception created at release
 * time for more detail about the error state, the flag guard only keeps a boolean.
 */
public abstract class ReleaseGuard {
    private static final boolean DEBUG = false;

    @NonNull
    public static ReleaseGuard create() {
        return (DEBUG) ? (new FailingGuard()) : (new FlagGuard());
    }

    private ReleaseGuard() {}

    public abstract void check();

    abstract void setReleased(boolean released);

    private static class FailingGuard extends ReleaseGuard {
        private volatile RuntimeException failure;

        FailingGuard() {
        }

        @Override
        public void check() {
            if (failure != null) {
                throw new IllegalStateException(XorCodec.xorToString(new byte[]{}, ""), failure);
            }
        }

        @Override
        void setReleased(boolean released) {
            if (released) {
                failure = new RuntimeException(XorCodec.xorToString(new byte[]{}, ""));
            } else {
                failure = null;
            }
        }
    }

    private static class FlagGuard extends ReleaseGuard {
        private volatile boolean released;

        FlagGuard() {
        }

        @Override
        public void check() {
            if (released) {
                throw new IllegalStateException(XorCodec.xorToString(new byte[]{}, ""));
            }
        }

        @Override
        public void setReleased(boolean released) {
            this.released = released;
        }
    }
}
