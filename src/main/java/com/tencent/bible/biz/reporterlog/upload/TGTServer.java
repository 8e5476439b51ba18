/*
 * Lazily reads and caches device and app facts for the upload request parameters: MAC address,
 * screen density and size, storage size, CPU ABIs, and the client and system versions. One shared
 * instance exists, and init(context) must run before any getter that reads the context. Each
 * cached field uses a marker (empty string, 0, -1 or null) that means "not computed yet", and a
 * getter recomputes on each call while its field still holds that marker.
 */
package com.tencent.bible.biz.reporterlog.upload;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.tencent.wegamex.hook.HookUtils;

import java.io.File;

public class TGTServer {
	
	private static final String TAG = "TGTServer";
	
	/**
	 * volatile so the double-checked locking in getInstance never hands another thread a partly
	 * built instance.
	 */
	private static volatile TGTServer instance = null;
	private long mMemorySize;
	private String mIMEI;
	private String mMacAddress;
	private int mDensityDpi = 0;
	private String mVersion = "";
	private int mVersionCode = -1;
	private int[] mDevicePixels;
	private Context context;

	private TGTServer() {
	}

	public static TGTServer getInstance() {
		if (instance == null) {
			synchronized (TGTServer.class) {
				if (instance == null) {
					instance = new TGTServer();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Stores the context that the MAC, density, screen, and version getters read.
	 */
	public void init(Context context){
		this.context = context;
	}

	/***************************************************** mac地址 **************************************************/

	public String getLocalMacAddress() {

		// When Wi-Fi reports no connection info the cached value becomes "unknow". Otherwise
		// HookUtils supplies it.
		if (TextUtils.isEmpty(mMacAddress)) {
			WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			if (null == info) {
				mMacAddress = "unknow";
			} else {
				mMacAddress = HookUtils.getMacAddress();
			}
		}

		// Concatenating with "" turns a null address into the string "null" instead of returning
		// null.
		return "" + mMacAddress;
	}

	/***************************************************** ppi **************************************************/

	public int getDeviceDpi() {
		if (0 == mDensityDpi) {
			mDensityDpi = context.getResources().getDisplayMetrics().densityDpi;
		}
		return mDensityDpi;
	}

	/***************************************************** 分辨率 **************************************************/

	public int[] getDevicePixels() {
		// The array is cached and returned as the same instance, as {width, height} in pixels.
		if (null == mDevicePixels) {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			mDevicePixels = new int[] { dm.widthPixels, dm.heightPixels };
		}
		return mDevicePixels;
	}

	/***************************************************** model **************************************************/

	public String getDeviceModel() {
		return HookUtils.getDeviceMode();
	}

	/***************************************************** 内存大小 **************************************************/

	/**
	 * 获取机身内存，单位M
	 */
	public long getTotalInternalMemorySize() {

		// The result is in MiB. For example, 34359738368 total bytes become 34359738368 / 1024 /
		// 1024 = 32768.
		if (0 == mMemorySize) {

			File path = Environment.getDataDirectory();
			StatFs stat = new StatFs(path.getPath());
			int jellyBeanMR2 = 18;
			// getTotalBytes exists from API 18. Older systems multiply block count by block size
			// instead.
			if (Build.VERSION.SDK_INT >= jellyBeanMR2) {
				long k = 1024;
				mMemorySize = stat.getTotalBytes() / k / k;
			} else {
				long k = 1024;
				long blockSize = stat.getBlockSize();
				long totalBlocks = stat.getBlockCount();
				mMemorySize = (totalBlocks * blockSize) / k / k;
			}
		}

		return mMemorySize;
	}

	/***************************************************** cpu **************************************************/

	/**
     * 获取cup的指令集
     */
	public String getCUP() {
		// Joins the two ABI names with "$", for example "armeabi-v7a$armeabi".
		String cup = Build.CPU_ABI + "$" + Build.CPU_ABI2;
		return cup;
	}

	/***************************************************** 客户端版本号 **************************************************/

	/**
     * 获取当前版本名
     */
	public String getVersion() {
		// If the lookup fails, mVersion stays empty, so the next call tries again.
		if (TextUtils.isEmpty(mVersion)) {
			try {
				mVersion = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0).versionName;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return "" + mVersion;
	}

	/**
     * 获取当前版本号
     */
	public int getVersionCode() {
		// -1 marks "not read yet". A failed lookup keeps -1, which is returned and retried on the
		// next call.
		if (-1 == mVersionCode) {
			try {
				mVersionCode = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0).versionCode;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mVersionCode;
	}

	/***************************************************** 系统版本号 **************************************************/

	public String getSystemVersionCode() {
		return "" + Build.VERSION.SDK_INT;
	}
	
	public String getSystemVersionName() {
		return Build.VERSION.RELEASE;
	}

	/***************************************************** brand **************************************************/

	/**
     * 获取品牌
     */
	public String getDeviceBrand() {
		return HookUtils.getDeviceBRAND();
	}

	/***************************************************** 操作系统类型 **************************************************/

	/**
	 * 获取系统名，这里直接写Android
	 */
	public String getSystemName(){
		return "android";
	}
}
