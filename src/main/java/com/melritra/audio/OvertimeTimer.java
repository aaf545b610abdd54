package com.melritra.audio;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * One-shot timer: the task is scheduled once, in the constructor, and runs on the timer's own
 * thread, not the caller's. After stop() a new instance is needed.
 */
public final class OvertimeTimer {
    private final ScheduledExecutorService executor = Executors
            .newSingleThreadScheduledExecutor(new DaemonThreadFactory());

    private int timeoutSeconds = 15;

    private ScheduledFuture<?> future = null;

    /**
     * Creates a new timeout task from a given task.
     *
     * @param task           the task to execute on timeout
     * @param timeoutSeconds number of seconds after which the task runs; values of 0 or less keep the default of 15
     */
    public OvertimeTimer(final Runnable task, int timeoutSeconds) {
        if (timeoutSeconds > 0)
            this.timeoutSeconds = timeoutSeconds;
        cancelTask();
        future = executor.schedule(new Runnable() {
            public void run() {
                task.run();
            }
        }, this.timeoutSeconds, TimeUnit.SECONDS);
    }

    private void cancelTask() {
        if (future != null) {
            // cancel(true) also interrupts the task if it is already running.
            future.cancel(true);
            future = null;
        }
    }

    /**
     * Cancels the task and shuts the executor down.
     */
    final void stop() {
        cancelTask();
        executor.shutdown();
    }

    private static final class DaemonThreadFactory implements ThreadFactory {
        public final Thread newThread(Runnable r) {
            Thread t = new Thread(r);
            // Daemon threads keep a pending timeout from holding the process open.
            t.setDaemon(true);
            return t;
        }
    }
}
