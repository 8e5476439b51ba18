/*
 * Collects performance logs as timestamped files in a "perform" folder under the app's external
 * files area, then zips that folder and posts the archive to one of two upload endpoints.
 * saveStack appends text to a log. The upload methods compress the whole folder into a sibling
 * .zip and post it through HttpPostHelper. The two methods that check the upload result clear the
 * folder's files on success. The folder root is resolved lazily from ApmManager's context and
 * cached in a volatile static shared by all calls.
 */
package com.tencent.qt.apm.util;

import android.content.Context;
import android.util.Log;

import com.tencent.qt.apm.ApmManager;
import com.tencent.qt.apm.report.ApmReportManager;
import com.tencent.qt.apm.strategy.ApmBetaConfig;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.zip.Adler32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StackManager {
	
	private static final String STACK_SAVE_URL = "https://crashlogs.example/t2.php";
	private static final String FPSBLOCK_STACK_SAVE_URL = "https://perflogs.example/cgi-bin/log_upload?inputc=utf-8&outputf=json&outputc=utf-8&func=LogUploadNSid";

	private static final String STACK_SAVE_PARAM_APP = "app";
	private static final String STACK_SAVE_PARAM_ID = "id";
	private static final String STACK_SAVE_PARAM_FILE = "userfile";
	private static final String FPSBLOCK_STACK_SAVE_PARAM_APPID = "appid";
	private static final String FPSBLOCK_STACK_SAVE_PARAM_AUTHTYPE = "authtype";
	private static final String FPSBLOCK_STACK_SAVE_PARAM_APPVERSION = "appversion";
	private static final String FPSBLOCK_STACK_SAVE_PARAM_PLATFORM = "platform";
	private static final String FPSBLOCK_STACK_SAVE_PARAM_OS = "os";
	private static final String FPSBLOCK_STACK_SAVE_PARAM_DEVICE = "device";
	private static final String FPSBLOCK_STACK_SAVE_PARAM_DEVICEID = "deviceid";
	private static final String FPSBLOCK_STACK_SAVE_PARAM_CLITIME = "clitime";
	private static final String FPSBLOCK_STACK_SAVE_PARAM_VID = "vid";
	private static final String FPSBLOCK_STACK_SAVE_PARAM_CHANNELID = "channelid";
	private static final String FPSBLOCK_STACK_SAVE_PARAM_FILENAME = "filename";

	private static final String FPSBLOCK_STACK_SAVE_PARAM_NAME = "name";				// UploadFile定值
	private static final String FPSBLOCK_STACK_SAVE_PARAM_CONTENTDISPOSITION = "Content-Disposition";
	/**
	 * Cached root; volatile is what lets the double-checked locking in appWorkspace publish a
	 * fully set value to other threads.
	 */
	private volatile static File appWorkspace;

	/**
	 * The archive is written beside dir, not inside it, so for .../perform it is .../perform.zip.
	 * It is therefore not zipped into itself and survives deleteFile(dir), and it is truncated and
	 * rewritten on the next call. Returns null on any failure.
	 */
	private static File compressDir(File dir)
	{
		FileOutputStream fos = null;
		CheckedOutputStream cos = null;
		ZipOutputStream zos = null;
		try{
			String zip_name = dir.getParent() + File.separator + dir.getName() + ".zip";
			File zipFile = new File(zip_name);
			fos = new FileOutputStream(zipFile);
			cos = new CheckedOutputStream(fos, new Adler32());
			zos = new ZipOutputStream(new BufferedOutputStream(cos));
			compressDir(dir, zos, dir.getAbsolutePath());
			zos.flush();
			// The finally block runs after this value is computed and closes zos, which writes the
			// zip's central directory, so the caller still receives a complete archive.
			return zipFile;
		} catch (Exception e)
		{
			Log.e("error", "error", e);
		} finally
		{
			ResCloser.close(zos);
			ResCloser.close(cos);
			ResCloser.close(fos);
		}
		return null;
	}

	/**
	 * Recurses through directories and adds one entry per regular file; directories get no entry
	 * of their own, so empty folders are not kept. Entry names are paths relative to prefix: with
	 * prefix /x/perform, the file /x/perform/sub/a.log gives "/sub/a.log", which is trimmed to
	 * "sub/a.log".
	 */
	private static void compressDir(File dir, ZipOutputStream zos, String prefix)
			throws IOException
	{
		if (dir.isDirectory())
		{
			File[] tempFiles = dir.listFiles();
			if (tempFiles != null)
			{
				for (File file : tempFiles)
				{
					compressDir(file, zos, prefix);
				}
			}
		}
		else
		{
			FileInputStream fis = null;
			try{
				fis = new FileInputStream(dir);

				String entryName = dir.getAbsolutePath().replace(prefix, "");
				if (entryName.startsWith("\\") || entryName.startsWith("/")) {
					entryName = entryName.substring(1);
				}
				ZipEntry entry = new ZipEntry(entryName);
				entry.setSize(dir.length());
				entry.setTime(dir.lastModified());
				zos.putNextEntry(entry);
				int count;
				byte data[] = new byte[1024];
				while ((count = fis.read(data, 0, 1024)) != -1)
				{
					zos.write(data, 0, count);
				}
				zos.closeEntry();
			} finally{
				ResCloser.close(fis);
			}
		}
	}

	public static void saveStack(String stack)
	{
		// The name has one-second resolution, so calls within the same second share one file and
		// append to it.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd-HH_mm_ss", Locale.getDefault());
		String date = sdf.format(new Date());
		String log_path = getPerformanceDir() + "/log_" + date + ".log";
		FileOutputStream fos = null;
		try
		{
			File file = new File(log_path);
			if (!file.exists())
			{
				file.createNewFile();
			}

			fos = new FileOutputStream(file, true);
			fos.write(stack.getBytes());
			fos.flush();
			// sync() forces the bytes to storage before returning, so the log is kept even if the
			// process dies right after.
			fos.getFD().sync();
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally{
			ResCloser.close(fos);
		}
	}

	/**
	 * Compressing must come before deleteFile, or the archive would be empty. Files are removed
	 * only after the upload succeeds. Upload errors are logged.
	 */
	public static void uploadStack(long key)
	{
		if(!ApmBetaConfig.getInstance().isNetworkAvailable()){
			return;
		}

		File dir = getPerformanceDir();
		File zipFile = compressDir(dir);
		if (zipFile == null) {
			return;
		}
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		HashMap<String, File> fileMap = new HashMap<String, File>();
		paramsMap.put(STACK_SAVE_PARAM_APP, "android");
		paramsMap.put(STACK_SAVE_PARAM_ID, "" + key);
		fileMap.put("fileName", zipFile);
		try{
			// A non-null response counts as success; on null or an exception the logs stay on disk
			// for a later attempt.
			if (HttpPostHelper.uploadFile(STACK_SAVE_URL, paramsMap, fileMap) != null) {
				deleteFile(dir);
			}
		} catch (Exception e) {
			Log.e("error", "error", e);
		}
	}

	/**
	 * Unlike the no-argument overload, this one reads the folder straight from the given context
	 * rather than the cached root. It skips the network check, sends fixed literal parameter
	 * values, never deletes local files and discards any exception.
	 */
	public static void uploadStackForFPSBlockMonitor(Context context) {
		File dir = new File(context.getExternalFilesDir(null), "perform");
		File zipFile = compressDir(dir);
		HashMap<String,String> paramsMap = new HashMap<String,String>();  //请求query参数
		HashMap<String,File> fileMap = new HashMap<String,File>();   //请求文件参数
		paramsMap.put(FPSBLOCK_STACK_SAVE_PARAM_FILENAME, "perform.zip");                         //常量，不可修改
		paramsMap.put(FPSBLOCK_STACK_SAVE_PARAM_APPID, "YOUR_APP_ID");                          //公共参数
		paramsMap.put(FPSBLOCK_STACK_SAVE_PARAM_AUTHTYPE, "1");
		paramsMap.put(FPSBLOCK_STACK_SAVE_PARAM_APPVERSION, "1");
		paramsMap.put(FPSBLOCK_STACK_SAVE_PARAM_PLATFORM, "1");
		paramsMap.put(FPSBLOCK_STACK_SAVE_PARAM_OS, "1");
		paramsMap.put(FPSBLOCK_STACK_SAVE_PARAM_DEVICE, "1");
		paramsMap.put(FPSBLOCK_STACK_SAVE_PARAM_DEVICEID, "10002");
		paramsMap.put(FPSBLOCK_STACK_SAVE_PARAM_CLITIME, "10002");
		paramsMap.put(FPSBLOCK_STACK_SAVE_PARAM_VID, "0");
		paramsMap.put(FPSBLOCK_STACK_SAVE_PARAM_CHANNELID, "10001");                          //给后台区分哪个app
		paramsMap.put(FPSBLOCK_STACK_SAVE_PARAM_NAME, "UploadFile"); 					//文件上传，常量
		fileMap.put("UploadFile", zipFile);
		try{
			HttpPostHelper.uploadFileForFPSBlock(FPSBLOCK_STACK_SAVE_URL, paramsMap, fileMap);
		} catch (Exception e) {
		}
	}

	/**
	 * Same order as uploadStack: zip, post, then clear local files. Upload errors are logged.
	 */
	public static void uploadStackForFPSBlockMonitor()
	{
		if(!ApmBetaConfig.getInstance().isNetworkAvailable()){
			return;
		}

		File dir = getPerformanceDir();
		File zipFile = compressDir(dir);
		if (zipFile == null) {
			return;
		}
		HashMap<String,String> paramsMap = new HashMap<String,String>();  //请求query参数
		HashMap<String,File> fileMap = new HashMap<String,File>();   //请求文件参数
		// The filename parameter and the file-map key are both "CrashData.zip", while the name
		// parameter stays "UploadFile".
		paramsMap.put(FPSBLOCK_STACK_SAVE_PARAM_FILENAME, "CrashData.zip");                         //常量，不可修改
		paramsMap.put(FPSBLOCK_STACK_SAVE_PARAM_APPID, ApmReportManager.getAppidWX());                          //公共参数
		paramsMap.put(FPSBLOCK_STACK_SAVE_PARAM_AUTHTYPE, "1");
		paramsMap.put(FPSBLOCK_STACK_SAVE_PARAM_APPVERSION, ApmReportManager.getAppVersion());
		paramsMap.put(FPSBLOCK_STACK_SAVE_PARAM_PLATFORM, "1");
		paramsMap.put(FPSBLOCK_STACK_SAVE_PARAM_OS, ApmReportManager.getPhoneVersion());
		paramsMap.put(FPSBLOCK_STACK_SAVE_PARAM_DEVICE, ApmReportManager.getPhoneModel());
		paramsMap.put(FPSBLOCK_STACK_SAVE_PARAM_DEVICEID, "10002");
		// Client time in whole seconds, e.g. 12345678 ms gives "12345".
		paramsMap.put(FPSBLOCK_STACK_SAVE_PARAM_CLITIME, "" + System.currentTimeMillis()/1000);
		paramsMap.put(FPSBLOCK_STACK_SAVE_PARAM_VID, ApmReportManager.getWXUserId());
		paramsMap.put(FPSBLOCK_STACK_SAVE_PARAM_CHANNELID, ApmReportManager.getChannelidWX());                          //给后台区分哪个app
		paramsMap.put(FPSBLOCK_STACK_SAVE_PARAM_NAME, "UploadFile"); 					//文件上传，常量
		fileMap.put("CrashData.zip", zipFile);
		try{
			if (HttpPostHelper.uploadFileForFPSBlock(FPSBLOCK_STACK_SAVE_URL, paramsMap, fileMap) != null) {
				deleteFile(dir);
			}
		} catch (Exception e) {
			Log.e("error", "error", e);
		}
	}

	private static File getPerformanceDir()
	{
		return ensureDirs(new File(appWorkspace(), "perform"));
	}
	private static File appWorkspace()
	{
		// The lock is taken only while the value is unset. If ensureAppWorkspace returns null,
		// nothing is cached and the next call tries again.
		if (appWorkspace == null)
		{
			synchronized (StackManager.class)
			{
				if (appWorkspace == null)
				{
					appWorkspace = ensureAppWorkspace();
				}
			}
		}
		return appWorkspace;
	}

	private static File ensureAppWorkspace()
	{
		Context context = ApmManager.getInstance().getContext();
		if (context != null)
		{
			File dir = context.getExternalFilesDir(null);
			if (dir != null)
			{
				String absPath = dir.getAbsolutePath();
				// getExternalFilesDir(null) normally ends in .../Android/data/<package>/files.
				// When the path does not end with the package name, its parent is used, giving
				// .../Android/data/<package> as the root.
				if (!absPath.endsWith(context.getPackageName()))
				{
					return ensureDirs(dir.getParentFile());
				}
				else
				{
					return ensureDirs(dir);
				}
			}
		}
		// Reached when there is no context yet or no external storage is available.
		return null;
	}
	private static File ensureDirs(File dir)
	{
		// dir is returned whether or not mkdirs() succeeded; callers find out only when they write
		// into it.
		if (!dir.exists())
		{
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * Deletes regular files at every depth but leaves every directory, including the root, in
	 * place, so the folder tree is ready for the next saveStack. An exception is swallowed at the
	 * level where it occurs.
	 */
	private static void deleteFile(File file)
	{
		if (file == null)
			return;
		if (!file.exists())
			return;
		try
		{
			if (file.isFile())
			{
				file.delete();
			}
			else if (file.isDirectory())
			{
				File files[] = file.listFiles();
				if (files == null)
					return;
				for (File file1 : files)
				{
					deleteFile(file1);
				}
			}
		} catch (Exception e)
		{
		}
	}
}
