package cn.calsaza.hncourierlibrary.nativeui.common.concurrency;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One shared pool for periodic background work. Its threads are daemons, so pending tasks never
 * keep the process alive.
 */
public class ScheduleThreadPoolManager {

    private static volatile ScheduleThreadPoolManager instance;

    private final ScheduledThreadPoolExecutor executor;

    private ScheduleThreadPoolManager() {
        AtomicInteger count = new AtomicInteger();
        executor = new ScheduledThreadPoolExecutor(2, runnable -> {
            Thread thread = new Thread(runnable, "hn-schedule-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        });
        // Cancelled tasks leave the queue at once instead of waiting for their next run time.
        executor.setRemoveOnCancelPolicy(true);
    }

    public static ScheduleThreadPoolManager getInstance() {
        if (instance == null) {
            synchronized (ScheduleThreadPoolManager.class) {
                if (instance == null) {
                    instance = new ScheduleThreadPoolManager();
                }
            }
        }
        return instance;
    }

    /**
     * Runs task after initialDelay, then again delay after each run ends, until cancelled. A run
     * that throws ends the schedule.
     */
    public ScheduledFuture<?> scheduleWithFixedDelay(Runnable task, long initialDelay, long delay, TimeUnit unit) {
        return executor.scheduleWithFixedDelay(task, initialDelay, delay, unit);
    }

    /**
     * Stops further runs; a run already under way finishes.
     */
    public void cancelTask(ScheduledFuture<?> future) {
        if (future != null) {
            future.cancel(false);
        }
    }
}
