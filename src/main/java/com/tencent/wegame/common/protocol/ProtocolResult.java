/*
 * Base result type for protocol responses, carrying a numeric status code, an error message that
 * Gson maps from the JSON key err_msg, and a flag for cached results. Negative codes name kinds of
 * failure, and each has a localized message string.
 */
package com.tencent.wegame.common.protocol;

import android.content.res.Resources;

import com.blankj.utilcode.util.Utils;
import com.google.gson.annotations.SerializedName;

/**
 * 接口协议的基本返回结果类型,作为所有接口协议返回值类型的父类
 * 
 * 
 */
public class ProtocolResult {
	/**
	 * 请求成功
	 */
	public final static int RESULT_CODE_SUCCESS = 0;
	/**
	 * 未知错误
	 */
	public final static int RESULT_CODE_UNKNOWN = -1;
	/**
	 * 超时
	 */
	public final static int RESULT_CODE_TIMEOUT = -2;
	/**
	 * 发送失败
	 */
	public final static int RESULT_CODE_SENDFAIL = -3;
	/**
	 * 业务逻辑错误
	 */
	public final static int RESULT_CODE_SERVERFAIL = -4;
	/**
	 * 无有效网络环境
	 */
	public final static int RESULT_CODE_NO_NETWORK = -5;
	/**
	 * 纯proto打包数据失败
	 */
	public final static int RESULT_CODE_PROTO_PACK = -7;
	/**
	 * 无效的参数
	 */
	public final static int RESULT_CODE_INVALID_PARAM = -8;
	/**
	 * 登陆态无效
	 */
	public final static int RESULT_CODE_TOKEN_FAIL = -9;
	/**
	 * 解析json返回结果失败
	 */
	public final static int RESULT_CODE_PARSE_JSON_FAIL = -10;

	/**
	 * The message strings below are resolved once from the app's Resources when the class loads,
	 * so they keep the language in effect at that moment.
	 */
	private static final Resources resources = Utils.getApp().getResources();

	public final static String ERROR_MSG__UNKNOWN = resources
			.getString(R.string.unknown_error_wording);

	public final static String ERROR_MSG__TIMEOUT = resources
			.getString(R.string.request_timeout_wording);

	/**
	 * Unlike the other messages, this one is not final and can be reassigned at runtime.
	 */
	public static String ERROR_MSG__SENDFAIL = resources
			.getString(R.string.request_failed_wording);

	public final static String ERROR_MSG__SERVERFAIL = resources
			.getString(R.string.server_error_wording);

	public final static String ERROR_MSG__NO_NETWORK = resources
			.getString(R.string.network_unvailable_wording);

	public final static String ERROR_MSG__PROTO_PACK = resources
			.getString(R.string.parse_pb_failed_wording);

	public final static String ERROR_MSG__INVALID_PARAM = resources
			.getString(R.string.invalid_param_wording);

	public final static String ERROR_MSG__TOKEN_FAIL = resources
			.getString(R.string.invalid_token_wording);

	public final static String ERROR_MSG_PARSE_JSON_FAIL = resources
			.getString(R.string.parse_json_failed_wording);

	/**
	 * Defaults to -1, so a result that is never assigned reads as an unknown error rather than
	 * success (0).
	 */
	public int result = RESULT_CODE_UNKNOWN;

	@SerializedName("err_msg")
	public String errMsg = null;

	public boolean isCache = false;

	public ProtocolResult() {

	}

}
