/*
 * Static holder for video file locations and cache limits, shared across the whole process. The
 * download folder and the maximum item count stay as last set by their setters. The record output
 * path is derived each time from the external storage root.
 */
package com.tencent.wegame.utils;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class TCVideoCacheUtil {

	// 录制生成的视频存放在这个目录下
	private static final String OUTPUT_DIR_NAME = "TXUGC";
	private static String playVideoCacheFolderPath;
	private static int maxCacheItems;

	/**
	 * 返回录像视频输出路径
	 */
	public static String getRecordVideoOutputPath() {
		// Only builds the path string; no directory is created or checked here.
		String outputDirPath = Environment.getExternalStorageDirectory() + File.separator + OUTPUT_DIR_NAME;
		return outputDirPath;
	}

	/**
	 * 设置本地下载缓存文件夹路径
	 */
	public static void setDownloadVideoCacheFolderPath(String folderPath) {
		playVideoCacheFolderPath = folderPath;
	}

	/**
	 * 获取本地下载缓存文件夹路径
	 */
	public static String getDownloadVideoCacheFolderPath() {
		// A null or empty folder set by the setter falls back to a txcache folder under the
		// external storage root.
		if (!TextUtils.isEmpty(playVideoCacheFolderPath))
			return playVideoCacheFolderPath;
		else
			return "" + Environment.getExternalStorageDirectory().getPath()
					+ File.separator + "txcache";
	}

	/**
	 * 获取最大缓存文件数
	 */
	public static int getMaxDownloadVideoCacheItems() {
		// Returns 0 until the setter has been called.
		return maxCacheItems;
	}

	/**
	 * 设置本地下载最大视频缓存文件数
	 */
	public static void setMaxDownloadVideoCacheItems(int items) {
		maxCacheItems = items;
	}
}
