/*
 * Holds one process-wide set of executors: a single-thread executor for disk work, three fixed
 * pools of three threads each for network, persistent network and logic work, and a main-thread
 * executor backed by an Android Handler. The first getInstance call loads the holder class, which
 * builds the instance. The accessors only hand out the stored executors, so callers share the same
 * threads.
 */
package com.tencent.wegame.framework.app.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AppExecutors {
  private static final int LOGIC_NETWORKIO_MAXCOUNT = 3;
  public static final int PERSISTENT_NETWORKIO_MAXCOUNT = 3;
  private static final int PNETWORKIO_MAXCOUNT = 3;

  private final Executor mDiskIO;
  private final Executor mNetworkIO;
  private final Executor mPersistentNetworkIO;
  private final Executor mLogic;
  private final AppExecutor mMainThread;

  public static AppExecutors getInstance() {
    return AppExecutorsHolder.HOLDER;
  }

  /**
   * The JVM initializes this class once, on first access, so the instance is created lazily and
   * exactly once without explicit locking.
   */
  private static class AppExecutorsHolder {

    public static AppExecutors HOLDER = new AppExecutors();

  }

  private AppExecutors(Executor diskIO, Executor networkIO, Executor persistentNetworkIO, Executor logic,
                       AppExecutor mainThread) {
    this.mDiskIO = diskIO;
    this.mNetworkIO = networkIO;
    this.mPersistentNetworkIO = persistentNetworkIO;
    this.mLogic = logic;
    this.mMainThread = mainThread;
  }

  private AppExecutors() {
    // The disk executor has a single thread, so disk tasks run one at a time in submission order.
    this(Executors.newSingleThreadExecutor(),
         Executors.newFixedThreadPool(LOGIC_NETWORKIO_MAXCOUNT),
         Executors.newFixedThreadPool(PNETWORKIO_MAXCOUNT),
         Executors.newFixedThreadPool(PNETWORKIO_MAXCOUNT),
         new MainThreadExecutor());
  }

  public Executor diskIO() {
    return mDiskIO;
  }

  public Executor networkIO() {
    return mNetworkIO;
  }

  public Executor persistentNetworkIO() {
    return mPersistentNetworkIO;
  }

  public Executor logic() {
    return mLogic;
  }

  public AppExecutor mainThread() {
    return mMainThread;
  }

  private static class MainThreadExecutor implements AppExecutor {
    /**
     * Bound to the main looper, so every posted task runs on the UI thread whichever thread
     * submits it. cancel removes only tasks not yet run, matched by the same Runnable instance
     * that was posted.
     */
    private Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    @Override
    public void execute(Runnable command) {
      mainThreadHandler.post(command);
    }

    @Override
    public void executeDelay(Runnable command, long delayMillis) {
      mainThreadHandler.postDelayed(command, delayMillis);
    }

    @Override
    public void cancel(Runnable command) {
      mainThreadHandler.removeCallbacks(command);
    }
  }
}
