/*
 * Counts dropped frames with a Choreographer callback that re-posts itself every frame, and sorts
 * each frame's drop count into levels 0-5. It reports the count per level when the activity that
 * was created during monitoring pauses. start() registers this singleton for activity lifecycle
 * events and LifeCycleState for foreground/background changes, once. A move to background makes
 * the next frame callback call reset() instead of re-posting, and a return to foreground calls
 * start() again with the saved output flags. The level counts live in one static array that the
 * frame callback, onActivityCreated and onActivityPaused all share.
 */
package com.tencent.qt.apm.monitor;

import android.os.SystemClock;
import android.util.Log;
import android.view.Choreographer;

import com.tencent.qt.apm.ApmActivityLifeCycleCallBack;
import com.tencent.qt.apm.ApmBaseActivityLifeCallBack;
import com.tencent.qt.apm.ApmBaseManger;
import com.tencent.qt.apm.ApmManager;
import com.tencent.qt.apm.report.ApmReportManager;

/**
 * 通过 Choreographer 统计丢帧，在 activity 暂停时按丢帧等级上报
 **/
public class ApmFPSMonitor extends ApmBaseActivityLifeCallBack {
	private static volatile ApmFPSMonitor instance;
	private static final String TAG=ApmFPSMonitor.class.getSimpleName();
	/**
	 * Static, so the two lifecycle registrations happen only once across start calls; only stop()
	 * clears it.
	 */
	private static boolean isRegistState=false;//是否已注册回调
	/**
	 * Written by LifeCycleState and read on each frame to decide between re-posting and reset().
	 */
	private static boolean isBackground=false;
	
	private boolean isStarted=false;//该启动不是指app启动，代表是是否开启采集数据
	
	/**
	 * Uptime in ms of the last monitored onActivityCreated; while it is 0, onActivityPaused
	 * reports nothing.
	 */
	private long onCreateTime=0;
	private String curActivity="";
	private boolean shouldReport=false;//是否上报数据
	private boolean shouldPrintNative=false;//是否打印log
	
	
	private ApmFPSMonitor() {	}

	public static ApmFPSMonitor getInstance(){
		if (instance==null) {
			synchronized (ApmFPSMonitor.class) {
				if (instance==null) {
					   instance=new ApmFPSMonitor();
				   }
			}
		}
		return instance;
	}
	
	/**
	 * use native handler
	 */
	public void startNative(){
		start(false, true);
	}
	
	/**
	 * use mta handler
	 */
	public void startReport(){

		start(true,false);
	}
	
	
	/**
	 * Output flags are OR-ed in, so calling startNative and then startReport enables both outputs.
	 * When monitoring is already running, only the frame baseline is cleared; otherwise the
	 * callback is posted and isStarted is set.
	 */
	private void start(boolean shouldreport,boolean shouldprintnative) {
		if (shouldreport) {
			this.shouldReport=true;
		}
		if (shouldprintnative) {
			this.shouldPrintNative=true;
		}
		if (this.isStarted) {
			this.callBack.mLastFrameTimeNanos=0;
			return;
		}
		//后台切前台
		if (callBack==null) {
			this.callBack=new DoFrameCallBack();
		}
		if (!ApmFPSMonitor.isRegistState) {
			//灭屏或者切换前后台回调接口
			ApmActivityLifeCycleCallBack.getInstance().registerAppStateCallbacks(LifeCycleState.getInstance());
			//activity生命周期
			ApmActivityLifeCycleCallBack.getInstance().registerActivityLifecycleCallbackInner(ApmFPSMonitor.getInstance());
			ApmFPSMonitor.isRegistState=true;
		}
		// A zero baseline makes the next doFrame only record its timestamp, so the gap before
		// starting is not counted as dropped frames.
		this.callBack.mLastFrameTimeNanos=0;
		Choreographer.getInstance().postFrameCallback(this.callBack);
		this.isStarted=true;
		log("__start__");
	}

	/**
	 * Unlike reset(), this removes the pending frame callback and unregisters both lifecycle
	 * callbacks, so a later foreground event no longer restarts monitoring.
	 */
	public void stop(){
		if (!this.isStarted && !ApmFPSMonitor.isRegistState) {
			return;
		}
		if (this.callBack!=null) {
			this.callBack.mLastFrameTimeNanos=0;
			Choreographer.getInstance().removeFrameCallback(this.callBack);
			ApmActivityLifeCycleCallBack.getInstance().unRegisterActivityLifecycleCallbackInner(ApmFPSMonitor.getInstance());
			ApmActivityLifeCycleCallBack.getInstance().unRegisterAppStateCallbacks(LifeCycleState.getInstance());
			ApmFPSMonitor.isRegistState=false;
			this.isStarted=false;
			log("__stop__");
		}
	
	}
	
	/**
	 * Called from doFrame once the app is in background: the callback is not re-posted and the
	 * counts and measured activity are cleared. The lifecycle registrations stay, so the next
	 * foreground event restarts through start().
	 */
	private void reset(){
		if (!this.isStarted) {
			return;
		}
		//前台切后台
		if (this.callBack!=null) {
			this.callBack.mLastFrameTimeNanos=0;
			this.isStarted=false;
			DropFrame.resetDropFrame();
			this.curActivity="";
			this.onCreateTime=0;
			log("__stop__");
		}
	
	}

	private class DoFrameCallBack implements Choreographer.FrameCallback{
		private long mLastFrameTimeNanos = 0;
		// 1ms = 10^6ns
		@Override
		public void doFrame(long frameTimeNanos) {
			// Skips the first frame after a baseline reset and any timestamp that is not later
			// than the previous one.
			if (mLastFrameTimeNanos > 0 && frameTimeNanos > mLastFrameTimeNanos) {
				float fms = (frameTimeNanos - mLastFrameTimeNanos) / 1000000.0f;
				if (fms > 0) {
					// The interval is rounded to whole 16.6 ms periods, minus the frame itself:
					// 16.6 ms gives 0, 50 ms gives round(3.01)-1 = 2, and 8 ms gives round(0.48)-1
					// = -1, which is ignored.
					int dropFrameCount = (int) Math.round(fms / 16.6) - 1;
					if (dropFrameCount >= 0) {
						updateModel(dropFrameCount);
					}
					if (dropFrameCount>0) {
						log("__dropFrame__dropFrameCount="+dropFrameCount);
					}
				}
			}
			mLastFrameTimeNanos = frameTimeNanos;
			// The self-re-posting chain ends here, which is how sampling pauses in background.
			if (isBackground) {
				reset();
			}else {
				Choreographer.getInstance().postFrameCallback(callBack);
			}
		}
	}
	/**
	 * 我们的等级为0-5
	 * 0表示为流程无等待
	 */
	private static void  updateModel(int count) {
		switch (count) {
		case 0:
			DropFrame.setDropFrame(0);
			break;
		case 1:
			DropFrame.setDropFrame(1);
			break;
		case 2:
		case 3:
		case 4:
			DropFrame.setDropFrame(2);
			break;
		case 5:
		case 6:
		case 7:
		case 8:
			DropFrame.setDropFrame(3);
			break;
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
			DropFrame.setDropFrame(4);
			break;

		default:
			DropFrame.setDropFrame(5);
			break;
		}
	}
	

	private DoFrameCallBack callBack = new DoFrameCallBack();


	@Override
	public void onActivityCreated(String activityName) {
		super.onActivityCreated(activityName);
		if (!this.isStarted) {
			return;
		}
		// Opens the measurement window; only activities created while monitoring is running are
		// reported.
		this.onCreateTime=SystemClock.uptimeMillis();
		this.curActivity=activityName;
		DropFrame.resetDropFrame();
		log("onActivityCreated");
	}

	@Override
	public void onActivityPaused(String name) {
		super.onActivityPaused(name);
		//mta有值取mta的，没有就取系统自对它的
		String active_name=ApmActivityLifeCycleCallBack.getInstance().getActivityName();
		if (!(active_name!=null&&active_name.startsWith(name))) {
			active_name=name;
		}
		if (!this.isStarted) {
			return;
		}
		// Matches the activity case-insensitively. Counts are reset after each report, but
		// onCreateTime is not, so a later pause reports new frames against the full time since
		// creation.
		if (name.equalsIgnoreCase(this.curActivity)&&this.onCreateTime>0) {
			long time=SystemClock.uptimeMillis()-this.onCreateTime;
			// Seconds since creation, e.g. 2500 ms gives 2.5.
			float fpms = (float) time/1000.0f;
			int arr[]=DropFrame.getFrameArea();
			if (arr==null) {
				return;
			}
			// Each level with a non-zero count is sent as its own record, with i as the level.
			for (int i = 0; i < arr.length; i++) {
				if (arr[i]>0) {
		            if (this.shouldReport) {
		            	ApmReportManager.doReportFPS(active_name, i, arr[i],fpms);
		            }
		            if (this.shouldPrintNative) {
		            	ApmManager.fps(active_name,i, arr[i],fpms);
		            }
				}
			}
			//重置数据
			DropFrame.resetDropFrame();
			log("onActivityPaused--上报完成");
		}
	}
	

	private static class LifeCycleState  implements ApmActivityLifeCycleCallBack.AppStateCallbacks{

		private static volatile LifeCycleState LifeInstance;
		public static LifeCycleState getInstance (){
			if(LifeInstance == null){
				synchronized(LifeCycleState.class){
					if(LifeInstance == null){
						LifeInstance = new LifeCycleState();
					}
				}
			}
			return LifeInstance;
		}

		@Override
		public void onAppStateChanged(boolean foreGround) {
			/**
			 * true为前台
			 */
			if (foreGround) {
				// Restarts with the flags saved from earlier start calls; if still running, this
				// only clears the frame baseline.
				ApmFPSMonitor.getInstance().start(ApmFPSMonitor.getInstance().shouldReport, ApmFPSMonitor.getInstance().shouldPrintNative);
				isBackground=false;
			}else {
				// Does not stop sampling itself; the next doFrame sees the flag and calls reset().
				isBackground=true;
			}
		}
		
	}
	

	private static class DropFrame{
	     /**
	      * Index is the level from updateModel; one static array shared by all activities.
	      */
	     private static int [] dropFrameArray = new int[]{0,0,0,0,0,0};// 0-5 

	    private static void setDropFrame(int dropFrame) {
	    	// Levels outside 0-5 are dropped.
	    	if (dropFrame >=0 && dropFrame<=5) {
				dropFrameArray[dropFrame]+=1;
			}
	    }
	    /**
	     * 每次上报后需要重置
	     */
	    private static void resetDropFrame() {
	    	for (int i = 0; i < dropFrameArray.length; i++) {
				dropFrameArray[i]=0;
			}
	    }

	    /**
	     * Returns the live array, not a copy.
	     */
	    private static int[] getFrameArea() {
	        return dropFrameArray;
	    }
	}
	
	private static void log(String message) {
		if(ApmBaseManger.LOG_DEBUG){
			Log.i("<APM>", "[" + TAG + "] -- " + message);
		}
	}
}
