/*
 * Runs Runnables on a shared thread pool whose queue orders work by priority, with entry points
 * for network, logic, delayed logic and serial tasks. Each submission is wrapped in PriorityTask,
 * which carries the priority and makes queue entries comparable; delayed logic posts wait on the
 * main looper before entering the pool. SerialExecutor feeds one task at a time into the same
 * pool, and delayedTasks lets cancel withdraw a command from the looper as well as from both
 * queues.
 */
package com.tencent.common.util;

import com.tencent.wegame.common.thread.MainLooper;

import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程调度
 */
public class TaskConsumer {
    public static final String TAG = "TaskConsumer";

    /** 网络线程 */
    public static final int PRIORITY_NETWORK = 0;

    /** 逻辑线程 */
    public static final int PRIORITY_LOGIC = 1;

    /**
     * Equality over command and priority lets cancel remove a queued task by building an equal
     * wrapper.
     */
    private static class PriorityTask implements Runnable, Comparable<PriorityTask> {
        private Runnable command;
        private int priority;
        public PriorityTask(Runnable command, int priority) {
            this.command = command;
            this.priority = priority;
        }
        @Override
        public void run() {
            command.run();
        }

        @Override
        public int compareTo(PriorityTask another) {
            // Reversed subtraction sorts a larger priority first; PriorityBlockingQueue takes the
            // least element, so a PRIORITY_LOGIC (1) task leaves the queue before a
            // PRIORITY_NETWORK (0) one, and equal priorities have no guaranteed order.
            return another.priority - this.priority;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            // Exact class comparison means the anonymous subclasses built by SerialExecutor never
            // equal a plain PriorityTask.
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            PriorityTask that = (PriorityTask) o;

            if (priority != that.priority) {
                return false;
            }
            return !(command != null ? !command.equals(that.command) : that.command != null);
        }

        @Override
        public int hashCode() {
            int result = command != null ? command.hashCode() : 0;
            result = 31 * result + priority;
            return result;
        }
    }

    private Executor priorityPoolExecutor;
    private Executor serialExecutor;
    /**
     * Maps a command to the looper callback that will later post it; a second delayed post of the
     * same command replaces the entry, so cancel then reaches only the newer callback.
     */
    private final ConcurrentHashMap<Runnable, Runnable> delayedTasks = new ConcurrentHashMap<Runnable, Runnable>();

    public TaskConsumer() {
        priorityPoolExecutor = createExecutor("Consumer");
        serialExecutor = new SerialExecutor(priorityPoolExecutor);
    }

    volatile static TaskConsumer defaultInstance;
    /**
     * Double-checked locking; the volatile field keeps other threads from seeing a partly built
     * instance.
     */
    public static TaskConsumer getDefault() {
        if (defaultInstance == null) {
            synchronized (TaskConsumer.class) {
                if (defaultInstance == null) {
                    defaultInstance = new TaskConsumer();
                }
            }
        }
        return defaultInstance;
    }

    public static ExecutorService createExecutor(String threadName) {
        int corePoolSize = 5;
        // With 8 processors the maximum is 8 × 4 + 5 = 37.
        int maximumPoolSize = Runtime.getRuntime().availableProcessors() * 4 + corePoolSize;
        return createExecutor(threadName, corePoolSize, maximumPoolSize, true);
    }

    public static ExecutorService createExecutor(final String threadName, int corePoolSize, int maximumPoolSize, boolean usePriorityQueue) {
        long keepAliveTime = 5;
        TimeUnit unit = TimeUnit.SECONDS;
        ThreadFactory mThreadFactory = new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger(1);
            @Override
            public Thread newThread(Runnable r) {
                String name = threadName + " #" + count.getAndIncrement();
                Thread thread = new Thread(r, name) ;
                return thread;
            }
        };
        // PriorityBlockingQueue needs Comparable elements, which is why post and SerialExecutor
        // wrap everything in PriorityTask. ThreadPoolExecutor starts threads beyond corePoolSize
        // only when the queue rejects an offer, and the 5 second keep-alive applies to those extra
        // threads.
        BlockingQueue<Runnable> mRunnableQueue = usePriorityQueue ? new PriorityBlockingQueue<Runnable>() : new LinkedBlockingQueue<Runnable>();
        return new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, unit, mRunnableQueue, mThreadFactory);
    }

    public void postLogic(Runnable runnable) {
        postLogicDelayed(runnable, 0);
    }

    public void postLogicDelayed(final Runnable command, long delay) {
        if (delay > 0) {
            Runnable delayed = new Runnable() {
                @Override
                public void run() {
                    // Two-argument remove deletes the entry only while it still maps to this
                    // callback, so a newer delayed post of the same command keeps its entry.
                    delayedTasks.remove(command, this);
                    post(command, PRIORITY_LOGIC);
                }
            };
            delayedTasks.put(command, delayed);
            MainLooper.getInstance().postDelayed(delayed, delay);

        } else {
            post(command, PRIORITY_LOGIC);
        }
    }

    public void cancel(Runnable runnable) {
        // Removes the pending looper callback, then queued pool tasks of either priority by
        // equality, then the first match in the serial deque; a task already running is not
        // stopped.
        Runnable delayed = delayedTasks.remove(runnable);
        if (delayed != null) {
            MainLooper.getInstance().removeCallbacks(delayed);
        }
        ((ThreadPoolExecutor) priorityPoolExecutor).remove(new PriorityTask(runnable, PRIORITY_LOGIC));
        ((ThreadPoolExecutor) priorityPoolExecutor).remove(new PriorityTask(runnable, PRIORITY_NETWORK));
        ((SerialExecutor) serialExecutor).remove(runnable);
    }

    public void postNetwork(Runnable runnable) {
        post(runnable, PRIORITY_NETWORK);
    }

    public void postSerial(Runnable runnable) {
        serialExecutor.execute(runnable);
    }

    public void post(Runnable runnable, int priority) {
        inspectThreadPool(priorityPoolExecutor);
        priorityPoolExecutor.execute(new PriorityTask(runnable, priority));
    }

    public static void inspectThreadPool(Executor executor) {
    }

    /**
     * Runs tasks one after another in submission order: only mActive is handed to the wrapped
     * executor, and its finally block pulls the next task even when the task throws. mActive
     * becomes null once the deque is drained, which is how execute knows to restart the chain.
     */
    public static class SerialExecutor implements Executor {
        private final ArrayDeque<PriorityTask> mTasks;
        private PriorityTask mActive;
        private Executor executor;

        public SerialExecutor(Executor executorService) {
            if (executorService == null) {
                throw new IllegalArgumentException("executor null !");
            }
            this.executor = executorService;
            this.mTasks = new ArrayDeque<PriorityTask>();
        }

        public synchronized void execute(final Runnable r) {
            mTasks.offer(new PriorityTask(r, PRIORITY_LOGIC) {
                @Override
                public void run() {
                    try {
                        super.run();
                    } finally {
                        scheduleNext();
                    }
                }
            });
            if(mActive == null) {
                scheduleNext();
            }
        }

        protected synchronized void scheduleNext() {
            if ((mActive = mTasks.poll()) != null) {
                executor.execute(mActive);
            }
        }

        synchronized void remove(Runnable runnable) {
            for (Iterator<PriorityTask> it = mTasks.iterator(); it.hasNext(); ) {
                // Matches by identity and only among tasks still waiting; the active task has
                // already been handed to the pool.
                if (it.next().command == runnable) {
                    it.remove();
                    return;
                }
            }
        }
    }

}
