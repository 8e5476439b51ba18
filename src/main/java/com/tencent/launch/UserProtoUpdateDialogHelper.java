/*
 * Decides whether to show an updated user-agreement and privacy notice, and shows it through
 * LaunchDialogHelper. queryUserProtoUpdateInfo fetches the update info. It compares the update's
 * modify time with the acceptance time stored by saveHasShowPermission, and checks a per-update
 * flag in the cache service. Named links in the message become coloured clickable spans. Accepting
 * stores the per-update flag, while any other outcome finishes the Activity.
 */
package com.tencent.launch;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.Utils;
import com.tencent.common.log.TLog;
import com.tencent.launch.proto.GetUserProtoUpdateInfoProtocol;
import com.tencent.wegame.common.protocol.ProtocolCallback;
import com.tencent.wegame.common.utils.TimeUtils;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.common.CacheServiceProtocol;

import java.util.Date;

public class UserProtoUpdateDialogHelper {

    private static final String TAG = "UserProtoUpdateDialogHelper";


    /**
     * The value stored under this key is the acceptance time, as a decimal string of epoch
     * milliseconds.
     */
    public static final String SHOW_PERMISSION_KEY="user_proto_accept_time";


    public static void queryUserProtoUpdateInfo(Context context) {
        GetUserProtoUpdateInfoProtocol userProtoUpdateInfoProtocol = new GetUserProtoUpdateInfoProtocol();
        GetUserProtoUpdateInfoProtocol.Param param = new GetUserProtoUpdateInfoProtocol.Param();
        userProtoUpdateInfoProtocol.postReq(param, new ProtocolCallback<GetUserProtoUpdateInfoProtocol.GetConfigInfoResult>() {
            @Override
            public void onSuccess(GetUserProtoUpdateInfoProtocol.GetConfigInfoResult result) {
                CacheServiceProtocol cacheServiceProtocol = WGServiceManager.findService(CacheServiceProtocol.class);
                long showPermissionTime=getShowPermissionTime();

                TLog.d(TAG,"showPermissionTime ="+new Date(showPermissionTime));
                // No dialog unless the cache service exists and the response holds update info
                // with a positive key, which names the per-update cache entry below.
                if (cacheServiceProtocol == null
                         || result==null || result.getProtoUpdateInfo() == null
                        || result.getProtoUpdateInfo().key <= 0) {
                    return;
                }

                final String key = "queryUserProtoUpdateInfo_" + result.getProtoUpdateInfo().key;
                TLog.d(TAG, "onSuccess key=" + key);

                String cacheData = cacheServiceProtocol.get(key, String.class);

                long modifyTime= TimeUtils.parseTime(result.getProtoUpdateInfo().modify_time, "yyyy-MM-dd HH:mm:ss");

                //弹出框条件，1.本地没有key缓存，2.当前时间大于修改时间，3.修改时间大于用户协议同意时间
                if (TextUtils.isEmpty(cacheData) && System.currentTimeMillis() > modifyTime
                       && modifyTime>showPermissionTime) {
                    showDialog(context, result.getProtoUpdateInfo(), key);
                }
            }

            @Override
            public void onFail(int errorCode, String errMsg) {
                TLog.w(TAG, "queryUserProtoUpdateInfo fail errorCode=" + errorCode + ", errMsg=" + errMsg);
            }
        });
    }

    private static void showDialog(final Context context, GetUserProtoUpdateInfoProtocol.ProtoUpdateInfo info, final String key) {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only BUTTON_POSITIVE writes the per-update flag, suppressing this update later;
                // negative, dismiss and cancel finish the Activity when the context is one.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    WGServiceManager.findService(CacheServiceProtocol.class).put(key,"ok");
                } else {
                    if (context instanceof Activity){
                        ((Activity) context).finish();
                    }
                }
            }
        };
        SpannableString value = getMessageSpannable(context, info);

        LaunchDialogHelper.showDialog(context, "用户服务协议及隐私政策提醒", value,
                "同意并使用", "不同意并退出", listener, false);
    }

    private static SpannableString getMessageSpannable(final Context context,
                                                       GetUserProtoUpdateInfoProtocol.ProtoUpdateInfo info) {
        SpannableString ss = new SpannableString(info.word);
        if (info.links != null && info.links.size() > 0) {
            for (int i = 0; i < info.links.size(); i++) {
                GetUserProtoUpdateInfoProtocol.LinkInfo linkInfo = info.links.get(i);
                if (linkInfo == null || TextUtils.isEmpty(linkInfo.name)) {
                    continue;
                }
                // Every occurrence is spanned: for word "A or A" and name "A", spans cover 0–1 and
                // 5–6; the search resumes after each match's end, so overlapping matches are
                // skipped.
                int index = info.word.indexOf(linkInfo.name);
                while (index > -1) {
                    setProtocolSpan(context, ss, "#ec5609", index, index + linkInfo.name.length(), linkInfo.link);
                    index = info.word.indexOf(linkInfo.name, index + linkInfo.name.length());
                }
            }
        }
        return ss;
    }

    private static void setProtocolSpan(final Context context, SpannableString ss, final String colorString,
                                        int start, int end, final String url) {
        ClickableSpan clickSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // A link value L opens as <scheme>://web?url=L, with the scheme read from
                // resources at click time.
                String scheme = context.getResources().getString(R.string.app_page_scheme);

                Intent intent = new Intent();
                intent.setData(Uri.parse(scheme + "://web?url=" + url));
                context.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
                ds.setColor(ColorUtils.string2Int(colorString));
            }
        };

        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the span.
        ss.setSpan(clickSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Returns the stored acceptance time, or 0 when the cache service is absent, nothing is stored
     * or the value does not parse; with 0, any positive modify time passes the check in
     * queryUserProtoUpdateInfo.
     */
    public  static long getShowPermissionTime(){
        CacheServiceProtocol cacheServiceProtocol = WGServiceManager.findService(CacheServiceProtocol.class);

        if (cacheServiceProtocol==null){
            return 0;
        }

        String value =cacheServiceProtocol.get(SHOW_PERMISSION_KEY, String.class);

        if (TextUtils.isEmpty(value)){
            return 0;
        }else{
            try {
                return Long.parseLong(value);
            }catch (Exception e){
                return 0;
            }
        }
    }

    /**
     * True if the legacy preference flag is set or a non-zero acceptance time is stored.
     */
    public static boolean hasShowPermission(){
        return  (hasShowPermissionOld() ||  getShowPermissionTime()>0);
    }

    public  static void saveHasShowPermission(){
        // The current time stored here becomes the cutoff that later update modify times must
        // exceed.
        WGServiceManager.findService(CacheServiceProtocol.class).put(SHOW_PERMISSION_KEY,String.valueOf(System.currentTimeMillis()));
    }

    private static boolean hasShowPermissionOld() {
        SharedPreferences preferences = getSharedPreferences();
        return preferences.getBoolean("save", false);
    }

    private static SharedPreferences getSharedPreferences() {
        return Utils.getApp().
                getSharedPreferences("requestPhoneStatePermission",
                        Context.MODE_PRIVATE);
    }
}
