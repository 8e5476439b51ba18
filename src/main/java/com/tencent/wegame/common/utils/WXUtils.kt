/*
 * Stores a WeChat app id through initWX and uses it to launch the release build of a mini program
 * through the WeChat OpenSDK. initWX must run before openMiniProgram, or the API is created with
 * an empty id.
 */
package com.tencent.wegame.common.utils

import android.content.Context
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory

object WXUtils {

    private var WXAppId = ""

    fun initWX(appId: String) {
        WXAppId = appId
    }

    fun openMiniProgram(context: Context, miniAppId: String, miniPath: String = "") {
        val api = WXAPIFactory.createWXAPI(context, WXAppId)
        val req = WXLaunchMiniProgram.Req().apply {
            userName = miniAppId// 填小程序原始id
            path = miniPath//拉起小程序页面的可带参路径，没有则传空
            miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_RELEASE//正式版:0，测试版:1，体验版:2
        }
        api.sendReq(req)
    }

}
