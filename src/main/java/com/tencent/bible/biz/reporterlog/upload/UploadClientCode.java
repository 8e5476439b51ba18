/*
 * Integer result codes for log uploads: 0 means success, -995 to -999 mean client-side failures,
 * and 1100 marks the start of an upload.
 */
package com.tencent.bible.biz.reporterlog.upload;

/**
 * 上传的errorCode
 */
public class UploadClientCode {
	
	private static final int ERRORCODE_FACTOR = -1;
	
	
	/***
	 * 上传成功
	 */
	public static final int SUCCESS = 0;
	/***
	 * 服务器响应数据为空
	 */
	public static final int NO_RESP_DATA = -995;
	
	/***
	 * 解析json数据时发生异常
	 */
	public static final int PRASE_JSON_DATA_EXCEPTION = -996;
	
	/***
	 * zip文件不存在
	 */
	public static final int ZIP_FILE_NOT_EXIST = -998;
	
	/***
	 * 上传zip文件失败
	 */
	public static final int UPLOAD_ZIP_FILE_FAILED = -999;
	
	/***
	 * zip文件过大
	 */
	public static final int ZIP_FILE_TOO_BIG = -997;

	/**
	 * 开始上传
	 */
	public static final int S_START_UPLOAD = 1100;


}
