package com.tencent.wegame.web.handler

import android.app.Activity
import android.net.Uri
import android.text.TextUtils
import android.view.View
import com.tencent.common.log.TLog
import com.tencent.wegame.common.share.ShareDialog
import com.tencent.wegame.common.share.ShareItemClickCallBack
import com.tencent.wegame.common.share.ShareType
import com.tencent.wegame.framework.opensdk.WebOpenHandler
import com.tencent.wegame.framework.opensdk.web.WebViewServiceInterface

class WebRequestShareHandler : WebOpenHandler{

    companion object {
        /**
         * Name of the JavaScript function called back in the page. For example, a tap on QQ runs
         * wgshare("qq").
         */
        val share_schame = "wgshare"
        val share_host_wx = "wx_message"
        val share_host_timeline = "wx_timeline"
        val share_host_wx_mini = "wx_mini_message"
        val share_host_qq = "qq"
        val share_host_qzone = "qzone"
        val share_host_sina = "sina"
        val share_host_download_image = "down_image"//下载图片分享类型
        val share_host_copy = "copy"//复制
        val share_host_create_qrcode = "create_qrcode"//生成二维码以分享
        val share_host_wx_timeline_qrcode = "wx_timeline_qrcode"
        val share_host_sina_qrcode = "sina_qrcode"
        val share_host_qzone_qrcode = "qzon_qrcode"

        fun showWebShareDialog(webViewService: WebViewServiceInterface, shareTypeList: String, activity: Activity) {
            if (TextUtils.isEmpty(shareTypeList)) {
                return
            }
            // "qq|copy|" splits to ["qq","copy"] because trailing empty pieces are dropped.
            // "qq||copy" keeps an empty middle piece, which matches no token.
            val shareTypes = shareTypeList.split("\\|".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            // The array is never null. An input of only "|" leaves it empty after dropLastWhile,
            // so no dialog is shown.
            if (shareTypes != null && shareTypes.isNotEmpty()) {
                val mShareDialog = ShareDialog(activity)
                val shareTypeslist = ArrayList<ShareType>()

                // Dialog entries follow token order, and a repeated token adds a repeated entry.
                // The qrcode checks below are case-sensitive substring searches over the whole raw
                // string. For example, "wx_timeline|wx_timeline_qrcode" yields only
                // SHARE_TYPE_WX_PYQ_QRCODE.
                for (shareType in shareTypes) {
                    if (TextUtils.equals(shareType, share_host_wx)) {
                        shareTypeslist.add(ShareType.SHARE_TYPE_WX_FRIEND)
                    } else if (TextUtils.equals(shareType, share_host_timeline) &&
                            shareTypeList.indexOf(share_host_wx_timeline_qrcode,0,false) < 0) {
                        //当分享类型是朋友圈时，且分享类型不包含朋友圈二维码分享
                        shareTypeslist.add(ShareType.SHARE_TYPE_WX_PYQ)
                    } else if (TextUtils.equals(shareType, share_host_qq)) {
                        // qq has no qrcode variant, so it is always added.
                        shareTypeslist.add(ShareType.SHARE_TYPE_QQ)
                    }else if (TextUtils.equals(shareType, share_host_qzone) &&
                            shareTypeList.indexOf(share_host_qzone_qrcode,0,false) < 0) {
                        //当分享类型不是二维码分享，且不包含二维码分享类型时可以添加
                        shareTypeslist.add(ShareType.SHARE_TYPE_QZONE)
                    } else if (TextUtils.equals(shareType, share_host_sina) &&
                            shareTypeList.indexOf(share_host_sina_qrcode,0,false) < 0) {
                        // Added only when the raw list does not contain "sina_qrcode" anywhere;
                        // otherwise only the qrcode entry appears.
                        shareTypeslist.add(ShareType.SHARE_TYPE_SINA)
                    } else if (TextUtils.equals(shareType, share_host_download_image)) {
                        shareTypeslist.add(ShareType.SHARE_TYPE_DOWNLOAD_IMAGE)
                    }else if (TextUtils.equals(shareType, share_host_create_qrcode)) {
                        shareTypeslist.add(ShareType.SHARE_TYPE_CREATE_QRCODE)
                    }else if (TextUtils.equals(shareType, share_host_copy)) {
                        shareTypeslist.add(ShareType.SHARE_TYPE_COPY)
                    }else if(TextUtils.equals(shareType, share_host_wx_timeline_qrcode)){
                        shareTypeslist.add(ShareType.SHARE_TYPE_WX_PYQ_QRCODE)
                    }else if (TextUtils.equals(shareType, share_host_sina_qrcode)) {
                        shareTypeslist.add(ShareType.SHARE_TYPE_SINA_QRCODE)
                    }else if (TextUtils.equals(shareType, share_host_qzone_qrcode)) {
                        shareTypeslist.add(ShareType.SHARE_TYPE_QZONE_QRCODE)
                    }
                }
                // Turns the tapped ShareType back into its URL token and forwards it to the page.
                // It returns true for each of the eleven mapped types.
                mShareDialog.setBeforeShareItemClickCallBack(object : ShareItemClickCallBack {
                    override fun onShareItemClickCallBack(view: View, shareType: ShareType): Boolean {
                        if (shareType == ShareType.SHARE_TYPE_WX_FRIEND) {
                            webViewService.callJs(share_schame + "(\"" + share_host_wx + "\")")
                        } else if (shareType == ShareType.SHARE_TYPE_WX_PYQ) {
                            webViewService.callJs(share_schame + "(\"" + share_host_timeline + "\")")
                        } else if (shareType == ShareType.SHARE_TYPE_QQ) {
                            webViewService.callJs(share_schame + "(\"" + share_host_qq + "\")")
                        } else if (shareType == ShareType.SHARE_TYPE_QZONE) {
                            webViewService.callJs(share_schame + "(\"" + share_host_qzone + "\")")
                        } else if (shareType == ShareType.SHARE_TYPE_SINA) {
                            webViewService.callJs(share_schame + "(\"" + share_host_sina + "\")")
                        } else if (shareType == ShareType.SHARE_TYPE_DOWNLOAD_IMAGE) {
                            webViewService.callJs(share_schame + "(\"" + share_host_download_image + "\")")
                        } else if (shareType == ShareType.SHARE_TYPE_COPY) {
                            webViewService.callJs(share_schame + "(\"" + share_host_copy + "\")")
                        }else if (shareType == ShareType.SHARE_TYPE_CREATE_QRCODE) {
                            webViewService.callJs(share_schame + "(\"" + share_host_create_qrcode + "\")")
                        }else if (shareType == ShareType.SHARE_TYPE_WX_PYQ_QRCODE) {
                            webViewService.callJs(share_schame + "(\"" + share_host_wx_timeline_qrcode + "\")")
                        }else if (shareType == ShareType.SHARE_TYPE_SINA_QRCODE) {
                            webViewService.callJs(share_schame + "(\"" + share_host_sina_qrcode + "\")")
                        }else if (shareType == ShareType.SHARE_TYPE_QZONE_QRCODE) {
                            webViewService.callJs(share_schame + "(\"" + share_host_qzone_qrcode + "\")")
                        }else {
                            return false //不能分享的类型返回false
                        }
                        return true
                    }
                })
                // Only the ShareType list carries data from the URL; the other arguments are
                // passed as empty strings and null.
                mShareDialog.setWebShareParams(shareTypeslist, "", "", "", null)
                mShareDialog.show()
            }
        }
    }

    override fun canHandle(url: String): Boolean {
        // The scheme and host are compared ignoring case, but action must equal show_share_entrys
        // exactly. Any exception during parsing is logged, and the method falls through to return
        // false.
        try {
            val uri = Uri.parse(url)
            val action = uri.getQueryParameter("action")
            // 判断动作
            return (uri.scheme.equals("callservice", ignoreCase = true)
                    && uri.host.equals("share", ignoreCase = true)
                    && "show_share_entrys" == action)
        } catch (e: Exception) {
            TLog.e("WebRequestShareHandler", e.message)
        }

        return false
    }

    override fun handle(activity: Activity, url: String, webViewService: WebViewServiceInterface) {
        val uri = Uri.parse(url)
        val shareTypeList = uri.getQueryParameter("share_types")
        // A missing or empty share_types parameter shows nothing. The ?: "" below only satisfies
        // the nullable type, because the value is known to be non-empty there.
        if (TextUtils.isEmpty(shareTypeList)) {
            return
        }
        showWebShareDialog(webViewService, shareTypeList ?: "", activity)
    }
}
