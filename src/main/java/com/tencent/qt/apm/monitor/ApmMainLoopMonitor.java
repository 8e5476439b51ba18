/*
 * Times each message the main Looper dispatches by replacing its message-logging Printer with
 * MyPrinter, which forwards to any earlier Printer and measures from the ">>>>> Dispatching" line
 * to the "<<<<< Finished" line. Dispatches lasting at least sMaxRuntime ms are written locally
 * with stacks when native printing is on. In report mode they are counted and sampled into
 * ApmReportManager reports. During a dispatch picked for stack recording, StackUpload samples the
 * main thread's stack on a Timer into a shared list, and on finish hands it to background
 * HandlerThreads to save or upload. onAppStateChanged pauses timing in background and starts or
 * stops the FPS block monitor.
 */
package com.tencent.qt.apm.monitor;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.util.Printer;

import com.tencent.qt.apm.ApmActivityLifeCycleCallBack;
import com.tencent.qt.apm.ApmBaseManger;
import com.tencent.qt.apm.report.ApmReportManager;
import com.tencent.qt.apm.strategy.ApmBetaConfig;
import com.tencent.qt.apm.util.StackManager;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 主线程监控  ,支持两种方式，一个是Apm自带方式，另一种方式是mta方式
 */
public class ApmMainLoopMonitor  implements ApmActivityLifeCycleCallBack.AppStateCallbacks{
	/**
	 * Milliseconds between stack samples; start() replaces it only with a delay above 50.
	 */
	private static int  recordStackPeriod=90; // 采集堆栈的频率
	private final static String TAG = "ApmMainLoopMonitor";
	 // 设备的随机数
	private final static int RANDOM=new Random().nextInt(20)+1;
	//第一次记录堆栈的时间
	private final static int FIRST_RECORD_MOMENT = 30;
	/**
	 * Cap on stack samples per dispatch.
	 */
	private final static int MAX_RECORD_COUNT = 15;//最大记录条数

	/**
	 * Block threshold in ms; start() accepts only values of 80 or more.
	 */
	private int sMaxRuntime = 1000;
	private boolean uploadStackEverytimes=false;//实时上报
	/**
	 * Every sMaxPeriodCount-th block is reported, up to sMaxReportTimes reports.
	 */
	private int sMaxReportTimes = 100;//最大上报次数
	private int sMaxPeriodCount = 100;

	private long beginTime=0;
	private long endTime=0;
	private boolean isStarted=false;
    private boolean isFPSBlockMonitorStarted=false;
    private boolean shouldopenFPSBlockMonitor = false;
    /**
     * Counts over-threshold blocks in report mode only; it is never reset.
     */
    private long curBlockCount=0;
	private Printer oldPrinter = null;
	private boolean isForeGround =true;
	private boolean shouldReport =false;// 是否上报数据
	private boolean shouldPrintNative =false;// 是否打印log
	private static volatile ApmMainLoopMonitor instance;

	private ApmMainLoopMonitor(){

	}
	public static ApmMainLoopMonitor getInstance(){

		if (instance==null) {
			synchronized (ApmMainLoopMonitor.class) {
				if (instance==null) {
					instance = new ApmMainLoopMonitor();
				}
			}
		}
		return instance;

	}

	public void startNative(int maxLoopRumTime ,int mDelayReportTime){
		start(maxLoopRumTime,0,0,mDelayReportTime,false,true,false,false);
	}

	/**
	 *
	 * @param maxLoopRumTime
	 * @param maxPeriodCount
	 * @param maxReportTimes
	 */
	public void startReport(int maxLoopRumTime ,int maxPeriodCount, int maxReportTimes,boolean useFPSBlock,boolean shouldtReportStack){
		start(maxLoopRumTime,maxPeriodCount,maxReportTimes,0,true,false,useFPSBlock,shouldtReportStack);
	}

	/**
	 * 开始方法
	 */
	public void start(int maxLoopRumTime,int maxPeriodCount, int maxReportTimes,int mDelayReportTime,boolean shouldreport,boolean shouldprintnative,boolean usefpsblock,boolean shouldtReportStack) {
		if (shouldreport) {
			this.shouldReport=true;
		}
		if (shouldprintnative) {
			this.shouldPrintNative=true;
		}
		if (this.isStarted) {
			return;
		}

		

		this.isStarted=true;
		if (maxLoopRumTime>=80) this.sMaxRuntime = maxLoopRumTime;

		if (maxReportTimes>0) this.sMaxReportTimes = maxReportTimes;
		if (maxPeriodCount>0)	this.sMaxPeriodCount= maxPeriodCount;
		if (mDelayReportTime >50)
			recordStackPeriod= mDelayReportTime;

		// With stack reporting, ApmFPSBlockMonitor is started. Without it, every reported block
		// uploads its stack at once.
		if (usefpsblock) {
            if (shouldtReportStack) {
                this.shouldopenFPSBlockMonitor=true;
                this.isFPSBlockMonitorStarted=true;
                ApmFPSBlockMonitor.getInstance().start(this.sMaxReportTimes);
            }else {
                this.uploadStackEverytimes = true;
            }

		}

		ApmActivityLifeCycleCallBack.getInstance().registerAppStateCallbacks(this);

		setupMyPrinter();
		log ("__start__mainLooperMonitor__");
	}

	//从已安装的 Printer 替换为自己的 Printer
	private void setupMyPrinter(){
		// Must run before the new Printer is installed, so MyPrinter can chain to the one already
		// in place.
		cachePrinter();
		Looper loop = Looper.getMainLooper();
		loop.setMessageLogging(new MyPrinter(oldPrinter));
	}
	
	/**
	 * 记录消息分发的开始与结束时间，收到 Finished 时返回 true
	 */
	private boolean listenLog(String log){

		if (log!=null&&log.startsWith(">>>>> Dispatching")) {     //mTarget.dispatchMessage(msg); 以5.1 为例
			beginTime  = SystemClock.uptimeMillis();
			// 记录堆栈
			if(shouldRecordStack()) {
				StackUpload.getInstance().getStack(true, log);
			}
		} else if (log!=null&&log.startsWith("<<<<< Finished")) {
			endTime = SystemClock.uptimeMillis();
			return true;
		}
		return false;
	}
	
	public void stop(){
		if (this.isStarted) {
			// Puts back the Printer cached at start, which is null if the reflective read failed.
			Looper.getMainLooper().setMessageLogging(this.oldPrinter);
			this.oldPrinter=null;
			this.isStarted=false;
		}
		log ("__stop__mainLooperMonitor__");
		
	}

	private void cachePrinter(){
		try {
			// Reads the main Looper's private mLogging field so the Printer already installed
			// keeps receiving lines through MyPrinter. If this fails, oldPrinter stays null and
			// stop() clears the Printer.
			Field field = Looper.class.getDeclaredField("mLogging");
			field.setAccessible(true);
			oldPrinter=(Printer) field.get(Looper.getMainLooper());
		} catch (Exception e) {
			e.printStackTrace();
		}
		log ("cachePrinter="+oldPrinter);
	}


	private void doReport(int time,String log){
		// 判断是否需要记录
		if (time<sMaxRuntime) return;

		String curActivity= ApmActivityLifeCycleCallBack.getInstance().getActivityName();
		// 1.打开了开关以后,不论频率如何要写文件
		if (shouldPrintNative)
			StackUpload.getInstance().getStack(false,"+++++++curActivity="+curActivity+", block_time="+time+"ms\n"+log,true,curActivity, time,false);


		if (shouldReport) {
			curBlockCount ++;
			// 2.采集的条数超过最大 也不发送
			if (!(curBlockCount%sMaxPeriodCount==0)) return;
			if ((sMaxReportTimes * sMaxPeriodCount) < curBlockCount) {
				return;
			}

			// 3.当前页面不合法
			if (curActivity==null || curActivity.length()<1) {
				return;
			}

			ApmReportManager.doReportMainLooper(curActivity, time, uploadStackEverytimes);
			log("doReport___mta___blockTime= "+time+"ms");
			if (uploadStackEverytimes){ // 如果需要做实时上传
				StackUpload.getInstance().getStack(false,"+++++++curActivity="+curActivity+", block_time="+time+"ms\n"+log,false,curActivity, time,uploadStackEverytimes);
			}else {
				// Without real-time upload, only block number RANDOM*sMaxPeriodCount finishes its
				// stack; this is the same block shouldRecordStack chose to sample.
				if (curBlockCount == ( RANDOM* sMaxPeriodCount)) {
					StackUpload.getInstance().getStack(false,"+++++++curActivity="+curActivity+", block_time="+time+"ms\n"+log);
				}
			}

		}
	}

	/**
	 * Decided at dispatch start, before the duration is known, so it checks whether the next
	 * counted block (curBlockCount+1) would be the sampled one. It also requires
	 * isUploadThisLaunch() to be false, unless native printing or real-time upload already forces
	 * recording.
	 */
	private boolean shouldRecordStack(){
		//1.打开了本地打印或实时上报
		//2.灰度的情况 只处理刚好计数是  应该上传的那一次
		return shouldPrintNative||uploadStackEverytimes || (!ApmBetaConfig.getInstance().isUploadThisLaunch()&&(curBlockCount + 1)==( RANDOM* sMaxPeriodCount ) );
	}


	class MyPrinter implements Printer{

		Printer  myPrinter;
		MyPrinter(Printer inPrinter){
			myPrinter = inPrinter;
		}
		@Override
		public void println(String log) {

			// Forwarding first keeps the earlier Printer seeing every line, even in background.
			if (myPrinter!=null) {
				myPrinter.println(log);
			}

			// 前台数据采集
			if (!isForeGround) {
				beginTime = 0;
				return ;
			}
			
			if(listenLog(log)){
				// Skips a Finished line with no Dispatching line seen since monitoring began or
				// since the return to foreground.
				if (beginTime == 0 || endTime == 0) return;
				int time = (int) (endTime - beginTime);
				if (time > 0) {
					/**
					 * 上报
					 */
					doReport(time, log);
				}
			}
					
		
		}
		
	}

    @Override
    public void onAppStateChanged(boolean foreGround) {
        if(foreGround){
			isForeGround = true;
			if(shouldopenFPSBlockMonitor && !isFPSBlockMonitorStarted){
                isFPSBlockMonitorStarted=true;
                ApmFPSBlockMonitor.getInstance().start(this.sMaxReportTimes);
			}
        } else {
			isForeGround = false;
			// Cancels the stack sampling of any dispatch still in progress.
			StackUpload.getInstance().stopTimerTask();
			if(isFPSBlockMonitorStarted){
                isFPSBlockMonitorStarted=false;
                ApmFPSBlockMonitor.getInstance().stop();
			}

        }
    }

	// 记录堆栈的类
	private static class StackUpload {
		private HandlerThread saveStackThread=new HandlerThread("save");
		private HandlerThread uploadStackThread=new HandlerThread("upload");
		private static volatile StackUpload sInstance;
		private static int hasSaveStackCount =0 ;// 已经保存的堆栈
		private static int recordStackCount =0 ;// 已经采集的堆栈
		private final LinkedList<String> stackList = new LinkedList<String>();
		private final LinkedList<LinkedList<String>> pendingUploads = new LinkedList<LinkedList<String>>();
        Timer timer = null;
        TimerTask task = null;
        private Handler saveStackHandler;
        private Handler uploadStackHandler;

	  private StackUpload(){
		  this.saveStackThread.start();
		  this.uploadStackThread.start();
          saveStackHandler = new Handler(this.saveStackThread.getLooper());
          uploadStackHandler = new Handler(this.uploadStackThread.getLooper());
	  }

		public static StackUpload getInstance(){

			if (sInstance==null) {
				synchronized (StackUpload.class) {
					if (sInstance==null) {
						sInstance = new StackUpload();
					}
				}
			}
			return sInstance;

		}

		public void getStack(boolean isStart ,String msg){
			// 开始时清空并记录 msg，同时开始定时记录堆栈；结束时按模式保存或上传
			getStack(isStart,msg,false,null,0,false);
		}

		/**
		 *  取堆栈信息
		 * @param isStart       是否是开始标记
		 * @param msg           当前的通知信息
		 * @param willfinish    是否 此次的回调直接保存并回调
		 * @param curActivity   当前的 activity
		 * @param time          当前的阻塞时长
		 * @param uploadEveryTimes 是否实时上传
		 */
		public void getStack(boolean isStart ,String msg,boolean willfinish,String curActivity,int time,boolean uploadEveryTimes){


			// Start of a dispatch: the counter and list are cleared, and the dispatch line becomes
			// the oldest entry.
			if (isStart) {
				// 1. 保存信息
				synchronized (stackList) {
					recordStackCount=0;
					stackList.clear();
					stackList.add(msg+"\n");
				}
				// 2.开始任务
				startTimerTask();
			}else {
				// 终止任务
				stopTimerTask();
				// 1.是否直接等待上传
				if (willfinish) {
					if(stackList!=null){
						LinkedList<String> tempList;
						synchronized (stackList) {
							tempList =  new LinkedList<String>(stackList);
						}
						tempList.addFirst(msg+"\n");
						// 完整的堆栈 ，此时没有异步，直接post
						uploadStackHandler.post(new StackSaveRunnable(tempList, curActivity, time));
					}
				}else if(uploadEveryTimes){ // 此处是实时上传，再 thread 里面存到文件中
					// Real-time mode: calls 1 to 7 each save a snapshot, and the 8th uploads the
					// saved files instead and starts the count again.
					if (hasSaveStackCount>6) {
						hasSaveStackCount=0;
						StackManager.uploadStack(ApmBetaConfig.getInstance().getUin());
					}else {
						hasSaveStackCount += 1;
						if (stackList!=null) {
							LinkedList<String> temp;
							synchronized (stackList) {
								temp = new LinkedList<String>(stackList);
							}
							if (temp.size()>0) {
								temp.addFirst(msg+"\n");
								uploadStackHandler.post(new StackSaveRunnable(temp, curActivity, time));
							}
						}
					}
				}else {
					// 当前是否已经上传完成
					if (!ApmBetaConfig.getInstance().isUploadToday()) {
						synchronized (stackList) {
							stackList.addFirst(msg+"\n");
							synchronized (pendingUploads) {
								pendingUploads.add(new LinkedList<String>(stackList));
							}
						}
						// 放到子线程中做，因为有阻塞
						uploadStackHandler.post(uploadRunnable);
					}
				}
			}

		}

		// 用于上传堆栈的任务
		private Runnable uploadRunnable = new Runnable() {
			@Override
			public void run() {
				LinkedList<String> pending;
				synchronized (pendingUploads) {
					// Each post takes one queued snapshot. If the uin is not positive, the
					// snapshot is taken and dropped.
					pending = pendingUploads.poll();
				}
				//2. 保存文件
				if (ApmBetaConfig.getInstance().getUin()>0) {
					StringBuffer stringBuffer = new StringBuffer();
					try {
						if(pending!=null){
							LinkedList<String> temp = pending;
							Iterator iterator  = temp.iterator();
							Object value = null;
							while (iterator.hasNext()) {
								value = iterator.next();
								if (value instanceof String) {
									stringBuffer.append(value);
								}

							}
							//  3.先保存
							StackManager .saveStack(stringBuffer.toString());

							// 上传所有的堆栈文件
							StackManager.uploadStack(ApmBetaConfig.getInstance().getUin());
						}

					} catch (Exception e) {
						try {
							stringBuffer.setLength(0);
						} catch (Exception e2) {}
					}
				}

			}
		};



		/**
		 *  每隔一段时间记录一次堆栈，至多 MAX_RECORD_COUNT 个
		 */
		class SaveStackTask extends TimerTask {
			@Override
			public void run() {
			    // The Timer thread only posts, so stack capture runs on the save thread.
			    saveStackHandler.post(recordStackRunnable);
			}
		}
		private Runnable recordStackRunnable=new Runnable() {
			@Override
			public void run() {
				// The count is reset on each dispatch start, so at most 15 samples are taken per
				// dispatch.
				if(recordStackCount < MAX_RECORD_COUNT ) {
					String stack = getStackSB();
					if(stack != null) {
						 String time = new SimpleDateFormat("yyyy_MM_dd HH:mm:ss:SSS").format(new Date());
						 synchronized (stackList) {
							 // New samples go to the front, so the final text reads Finished line,
							 // newest sample, older samples, then the Dispatching line.
							 stackList.addFirst("\n++++++++++++++-"+time+"-++++++++++++++\n"+stack);
							 recordStackCount += 1;
						 }
					}
				}
			}
		};



		/**
		 *获取主线程堆栈
		 */
		private String getStackSB(){
			StringBuffer stringBuffer = new StringBuffer();
			try {
				Looper looper = Looper.getMainLooper();
				Thread thread = looper.getThread();
				StackTraceElement[] stackTraceList = thread.getStackTrace();
				if (stackTraceList!=null&&stackTraceList.length>0) {
					for (StackTraceElement stackTraceElement : stackTraceList ) {
						stringBuffer.append(stackTraceElement.toString()+"\n");
					}
					stringBuffer.append("\n");
				}
				return stringBuffer.toString();
			} catch (Exception e) {
				stringBuffer.setLength(0);
			}
			return null;
		}



		private void startTimerTask(){
			// Cancels the previous dispatch's timer first; samples come at 30 ms, then every
			// recordStackPeriod ms, e.g. with 90 at 30, 120, 210 ms.
			stopTimerTask();
			timer=new Timer();
			task = new SaveStackTask();
			timer.schedule(task, FIRST_RECORD_MOMENT,recordStackPeriod);
		}

		private void stopTimerTask(){
			if(timer!=null){
				timer.cancel();
				timer=null;
			}
			if(task!=null){
				task.cancel();
				task=null;
			}
		}

		/**
		 * Runs on the upload thread: joins the snapshot's strings, passes them to
		 * ApmBaseManger.mainThreadBlock with the activity and block time, then saves them with
		 * StackManager.
		 */
		private static class StackSaveRunnable implements Runnable {
			LinkedList linkedList = null;
			String activity = null;
			int      blockTime = 0;
			public StackSaveRunnable(LinkedList linkedList,String activity,int blockTime){
				this.linkedList = linkedList;
				this.activity = activity;
				this.blockTime = blockTime;
			}

			@Override
			public void run() {
				//2. 保存文件
				StringBuffer stringBuffer = new StringBuffer();
				try {
					if(this.linkedList!=null){
						Iterator iterator  = this.linkedList.iterator();
						Object value = null;
						while (iterator.hasNext()) {
							value = iterator.next();
							if(value instanceof String) {
								stringBuffer.append(value);
							}
						}
						// 已经完整的字符串
						String data = stringBuffer.toString();
						ApmBaseManger.mainThreadBlock(this.activity,this.blockTime,data);
						//  3.先保存
						StackManager .saveStack(data);
					}
				} catch (Exception e) {
					try {
						stringBuffer.setLength(0);
					} catch (Exception e2) {}
				}
			}
		}


	}



	private static void log(String message) {
		// Logs only when ApmBaseManger.LOG_DEBUG is set.
		if(ApmBaseManger.LOG_DEBUG){
			Log.i("<APM>", "[" +TAG+ "] -- " + message);
		}
	}

}
