/*
 * Receives callbacks from the WeChat SDK and routes them, with `onCreate` and `onNewIntent` both
 * handing the incoming intent to `IWXAPI.handleIntent`, which calls back `onReq` or `onResp`.
 * Login responses go to the login proxy, and share responses go to the share utility. A
 * show-message request has its `extInfo` read as a bare query string, and the `intent` parameter
 * found there is launched. Both callbacks finish the activity without a transition animation.
 */
package com.tencent.wegamex.wxapi;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.common.log.TLog;
import com.tencent.launch.LaunchActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.wegame.common.share.WXShareUtils;
import com.tencent.wegame.framework.app.activity.WGActivity;
import com.tencent.wglogin.sso.wx.WGLoginWXProxy;

public class WXEntryActivity extends WGActivity implements IWXAPIEventHandler {

    private IWXAPI mWXAPI;
    @Override
    public void onCreate() {
        super.onCreate();

        // Passing zero for both animations keeps this pass-through screen from visibly sliding in.
        overridePendingTransition(0, 0);

        mWXAPI = WGLoginWXProxy.createWXAPI(this);
        // A malformed intent is only logged here, so creation still completes; `onNewIntent` has
        // no such guard.
        try {
            mWXAPI.handleIntent(getIntent(), this);
        } catch (Exception e) {
            TLog.printStackTrace(e);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later `getIntent` calls see the newest callback
        // instead of the launch intent.
        setIntent(intent);
        mWXAPI.handleIntent(intent, this);
    }

    /**
     * 微信终端发来的消息，如果想跳转到第三方的页面，可以复写这个方法
     */
    @Override
    public void onReq(BaseReq baseReq) {
        // Only show-message requests do any work; every request closes the activity afterwards.
        if (baseReq.getType() == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX) {
            goToShowMsg((ShowMessageFromWX.Req)baseReq);
        }
        overridePendingTransition(0, 0);
        finish();
    }

    /**
     * 微信终端给第三方回复的消息
     */
    @Override
    public void onResp(BaseResp baseResp) {
        switch (baseResp.getType()) {
            case ConstantsAPI.COMMAND_SENDAUTH:
                handlerAuthLogin(baseResp);
                break;
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                handleShareResult(baseResp);
                break;
            default:
                break;
        }
        overridePendingTransition(0, 0);
        finish();
    }

    private void handlerAuthLogin(BaseResp baseResp){
        WGLoginWXProxy.onResp(this, baseResp);
    }

    private void handleShareResult(BaseResp baseResp) {
        WXShareUtils.Companion.getInstance().onWxShareResult(baseResp);
    }

    private void goToShowMsg(ShowMessageFromWX.Req showReq) {
        WXMediaMessage wxMsg = showReq.message;
        // Assumes the message carries a `WXAppExtendObject`; any other media type fails the cast.
        WXAppExtendObject obj = (WXAppExtendObject) wxMsg.mediaObject;

        ShowMsgArg showMsgArg = new ShowMsgArg();
        showMsgArg.title = wxMsg.title;
        showMsgArg.description = wxMsg.description;
        showMsgArg.thumbData = wxMsg.thumbData;
        showMsgArg.extInfo = obj.extInfo;
        showMsgArg.filePath = obj.filePath;

        issueMsg(showMsgArg);
    }

    protected void issueMsg(ShowMsgArg showMsgArg) {
        String extInfo = showMsgArg.extInfo;

        if (extInfo == null) extInfo = "";
        Uri exturi = Uri.parse(extInfo);
        if (null != exturi.getScheme() || extInfo.contains("?")){
            return;
        }

        // Wrap the bare query string in a dummy URI so its parameters can be read
        extInfo = "any://any?" + extInfo;
        Uri uri = Uri.parse(extInfo);
        processIntent(uri);
    }

    /**
     * Returns true exactly when a non-empty `intent` value was passed to `LaunchActivity`.
     */
    private boolean processIntent(Uri data){
        String intent = data.getQueryParameter("intent");
        if (!TextUtils.isEmpty(intent)) {
            LaunchActivity.launchWithPendingIntent(this, intent);
        }

        return !TextUtils.isEmpty(intent);
    }

    public static class ShowMsgArg {
        public String title;
        public String description;
        public byte[] thumbData;
        public String filePath;
        public String extInfo;
    }

}
