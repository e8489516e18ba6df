package com.telsalor.apps.infinitylauncher.Objects;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

/**
 * Runs runnables on the main thread while the message queue holds them only weakly: the strong
 * references stay in this handler, so once its owner is gone a pending runnable no longer keeps
 * a finished screen alive and simply does nothing.
 */
public class WeakHandler {
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds each posted runnable strongly for as long as this handler lives. Without it, a
     * runnable referenced only by its WeakRunnable could be collected before it runs.
     */
    private Set<Runnable> runnables = new HashSet<>();

    public boolean post(Runnable runnable) {
        return handler.post(wrap(runnable));
    }

    public boolean postDelayed(Runnable runnable, long delayMillis) {
        return handler.postDelayed(wrap(runnable), delayMillis);
    }

    private Runnable wrap(Runnable runnable) {
        // Posting the same runnable twice stores it once in the set, but it still runs twice.
        runnables.add(runnable);
        return new WeakRunnable(runnable);
    }

    private static class WeakRunnable implements Runnable {
        private WeakReference<Runnable> runnable;

        WeakRunnable(Runnable runnable) {
            this.runnable = new WeakReference<>(runnable);
        }

        @Override
        public void run() {
            Runnable r = runnable.get();
            // The reference is null once the runnable has been collected, and the post then does
            // nothing.
            if (r != null)
                r.run();
        }
    }
}
