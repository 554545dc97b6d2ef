package app.task;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs tasks on a shared pool and tracks named or tagged tasks so they can be cancelled. Tasks
 * with the same tag run one at a time.
 */
public final class TaskExecutor {

    /**
     * Pool size is twice the core count, e.g. 4 cores give 8 threads. It is a
     * ScheduledExecutorService, so delayed tasks work.
     */
    public static final Executor scheduledPool =
            Executors.newScheduledThreadPool(Runtime.getRuntime().availableProcessors() * 2);

    /**
     * Can be replaced. A replacement that is not a ScheduledExecutorService makes any delayed task
     * throw in submitTask.
     */
    public static Executor executor = scheduledPool;


    /**
     * Not thread-safe. Every access must hold the TaskExecutor.class lock, which the synchronized
     * methods and cleanup take.
     */
    public static final List<ScheduledTask> pendingTasks = new ArrayList<>();


    /**
     * Tag of the task running on the current thread.
     */
    public static final ThreadLocal<String> currentTag = new ThreadLocal<>();


    public static ThreadLocal getCurrentTag() {
        return currentTag;
    }

    public static List getPendingTasks() {
        return pendingTasks;
    }

    /**
     * Removes the task it returns from pendingTasks, not just looks it up.
     */
    public static ScheduledTask getTask(String tag) {
        return takeTask(tag);
    }



    /**
     * Cancels a previously scheduled task.
     *
     * @param name           the name used to refer to the task, cannot be "".
     * @param mayInterrupt   if true and the task was still scheduled or running then it will be interrupted, otherwise
     *                       if still scheduled it will not be run but if already running it will still run.
     *
     * @see #schedule(ScheduledTask)
     */
    public static synchronized void cancelTasks(String name, boolean mayInterrupt) {
        // Walks backwards so removing entries does not skip the next one. name must be non-null.
        for (int i = pendingTasks.size() - 1; i >= 0; i--) {
            ScheduledTask task = pendingTasks.get(i);
            if (name.equals(ScheduledTask.getName(task))) {
                // Cancelling the future alone would never run cleanup for a task that has not
                // started. Claiming started here also stops run from doing work later.
                if (ScheduledTask.getFuture(task) != null) {
                    ScheduledTask.getFuture(task).cancel(mayInterrupt);
                    if (!ScheduledTask.getStarted(task).getAndSet(true)) {
                        // task not yet started, so make sure the action is called and the
                        // task is removed even if run was never executed.
                        ScheduledTask.finish(task);
                    }
                } else if (!ScheduledTask.isScheduled(task)) {
                    // never submitted, so just drop it from the pending tasks
                    pendingTasks.remove(i);
                }
            }
        }
    }

    /**
     * Submits the given task to the scheduler
     */
    public static Future<?> submitTask(Runnable task, long delayMs) {
        Future<?> future = null;

        // Zero or negative delays run at once. Only positive ones need scheduling support.
        if (delayMs > 0) {
            if (!(executor instanceof ScheduledExecutorService)) {
                throw new IllegalArgumentException("The executor set does not support scheduling");
            }

            future = ((ScheduledExecutorService) executor).schedule(task, delayMs, TimeUnit.MILLISECONDS);

        } else {

            if (executor instanceof ExecutorService) {

                future = ((ExecutorService) executor).submit(task);

            } else {

                // A plain Executor gives no future, so the task cannot be cancelled through it.
                executor.execute(task);
            }
        }

        return future;
    }

    /**
     * Schedules the given task to be run after its delay has elapsed. If a scheduled task with the same tag
     * exists, the new task is only kept pending and is scheduled once that task has finished.
     *
     *
     * @throws IllegalArgumentException if trying to schedule a delayed task will a pre-determined executor that
     * doesn't support scheduling.
     *
     * @see #cancelTasks(String, boolean)
     */
    public static synchronized void schedule(ScheduledTask task) {

        Future<?> future = null;
        // When a same-tag task is already scheduled, this one is not submitted. It waits in
        // pendingTasks until that task's cleanup schedules it.
        if (!(ScheduledTask.getTag(task) != null && hasRunningTask(ScheduledTask.getTag(task)))) {
            ScheduledTask.setScheduled(task, true);
            future = submitTask(task, ScheduledTask.getDelayMs(task));
        }

        if (ScheduledTask.getName(task) != null || ScheduledTask.getTag(task) != null) {
            // named or tagged tasks are kept, so that they can be cancelled or run later.
            if (!ScheduledTask.getStarted(task).get()) {
                // A task that already began on a pool thread is not recorded. Untagged, unnamed
                // tasks are never kept and cannot be cancelled.
                ScheduledTask.setFuture(task, future);
                pendingTasks.add(task);
            }
        }
    }

    /**
     * "Running" here means submitted, including while still waiting out its delay. The caller must
     * hold the lock.
     */
    public static boolean hasRunningTask(String tag) {
        for (ScheduledTask task : pendingTasks) {
            if (ScheduledTask.isScheduled(task) && tag.equals(ScheduledTask.getTag(task))) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns only the first match, or null. The break keeps the loop from going past the shrunken
     * list. The caller must hold the lock.
     */
    public static ScheduledTask takeTask(String tag) {
        ScheduledTask task = null;
        int limit = pendingTasks.size();

        for (int i = 0; i < limit; ++i) {
            if (tag.equals(ScheduledTask.getTag(pendingTasks.get(i)))) {
                task = pendingTasks.remove(i);
                break;
            }
        }

        return task;
    }

    /**
     * Base class that supports optional naming of the scheduled tasks and scheduling future tasks after the first is
     * completed. The property method {@link #doWork()} is called to perform the task handling. This needs to be implemented
     * by the derived class.
     *
     * The {@link Runnable#run} method is overridden to provide the management and clean-up around the call to {@link #doWork()}.
     */
    public static abstract class ScheduledTask implements Runnable {

        public boolean scheduled;
        public Future<?> future;
        public AtomicBoolean started = new AtomicBoolean();

        public String name;
        public long delayMs;
        public long scheduledAt;
        public String tag;


        /**
         * Creates the task to run after the given delay and gives it a name.
         *
         * @param name the name of the task, "" if not needed.
         * @param delay the delay in milliseconds, 0 or negative to run immediately.
         * @param tag the tag to reference this task from other sources
         */
        public ScheduledTask(String name, long delay, String tag) {


            // An empty name or tag is stored as null, which leaves the task untracked by that key.
            if (!("".equals(name))) {
                this.name = name;
            }

            // Zero or negative delays leave delayMs and scheduledAt at 0.
            if (delay > 0) {
                this.delayMs = delay;
                // Wall-clock due time, e.g. now 1000 with delay 500 gives 1500.
                this.scheduledAt = System.currentTimeMillis() + delay;
            }

            if (!("".equals(tag))) {
                this.tag = tag;
            }

        }

        public static boolean isScheduled(ScheduledTask task) {
            return task.scheduled;
        }

        public static Future getFuture(ScheduledTask task) {
            return task.future;
        }

        public static String getName(ScheduledTask task) {
            return task.name;
        }

        public static AtomicBoolean getStarted(ScheduledTask task) {
            return task.started;
        }

        public static long getDelayMs(ScheduledTask task) {
            return task.delayMs;
        }

        public static String getTag(ScheduledTask task) {
            return task.tag;
        }

        public static void setScheduled(ScheduledTask task, boolean scheduled) {
            task.scheduled = scheduled;
        }

        public static void setFuture(ScheduledTask task, Future future) {
            task.future = future;
        }

        public static void finish(ScheduledTask task) {
            task.cleanup();
        }

        /**
         * Clears the current tag, removes this task from the pending tasks and schedules the next pending
         * task with the same tag, if any.
         */
        public final void cleanup() {
            // Untracked tasks were never added to pendingTasks, so there is nothing to remove or
            // chain.
            if (name != null || tag != null) {

                getCurrentTag().set(null);
                // Re-entrant: schedule below takes the same lock on this thread.
                synchronized (TaskExecutor.class) {
                    getPendingTasks().remove(this);

                    if (tag != null) {
                        ScheduledTask policyIdTask = getTask(tag);

                        if (policyIdTask != null) {
                            if (policyIdTask.delayMs != 0) {
                                // Only a task queued with a delay gets a new one. It is clamped at
                                // 0, so an overdue task runs at once.
                                policyIdTask.delayMs = Math.max(0, policyIdTask.scheduledAt - System.currentTimeMillis());
                            }
                            schedule(policyIdTask);
                        }
                    }
                }
            }
        }

        /**
         * Calls {@link #doWork()} then {@linkplain #cleanup() cleans} up the tag from the current task record and
         * schedules the next task with the same tag if needed.
         */
        @Override
        public void run() {

            // we should only rely on the started flag to figure out if
            // any implementation has started running this.
            if (started.getAndSet(true)) {
                // already started.
                return;
            }

            // finally makes sure cleanup runs and the next same-tag task is scheduled even when
            // doWork throws.
            try {
                getCurrentTag().set(tag);

                doWork();
            } finally {
                cleanup();
            }
        }

        /**
         * Override this method to do the actual work involved in the task execution.
         */
        public abstract void doWork();
    }
}
