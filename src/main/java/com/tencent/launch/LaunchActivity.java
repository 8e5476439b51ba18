/*
 * Runs the app's entry screen. It either goes straight to the main screen, hands off to a splash
 * screen, or shows a launch image (or, with the video switch on, a bundled video) followed by the
 * user-agreement and privacy-policy dialog. Consent is saved through UserProtoUpdateDialogHelper;
 * once it is saved, the dialog is skipped. Before leaving for the main or splash screen,
 * initSystem turns a push-notification click, a stored jump string or a jump-host URI into an
 * ACTION_VIEW intent, stores it under the pending-intent extra of this activity's own intent, and
 * reports the launch source. The static helpers build intents that reopen this activity with a URL
 * attached.
 */
package com.tencent.launch;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.ColorUtils;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.common.log.TLog;
import com.tencent.launch.splash.ShortVideoView;
import com.tencent.launch.splash.SplashActivity;
import com.tencent.launch.splash.SplashManager;
import com.tencent.tauth.Tencent;
import com.tencent.wegame.common.eventbus.WGEventCenter;
import com.tencent.wegame.common.utils.LanguageUtil;
import com.tencent.wegame.framework.app.activity.WGActivity;
import com.tencent.wegame.framework.app.activity.WGActivityHelper;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.business.JumpServiceProtocol;
import com.tencent.wegamex.service.business.WebProxyObserverServiceProtocol;
import com.tencent.wegamex.service.common.ReportServiceProtocol;
import com.tencent.wgx.utils.AppDirectoryUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;

import org.json.JSONObject;

public class LaunchActivity extends WGActivity {
    private static final String TAG = LaunchActivity.class.getSimpleName();
    /**
     * Compile-time switch between the video and the static-image launch screen when no splash file
     * is available.
     */
    private static final boolean PLAY_VIDEO = false;

    /**
     * Extra key under which the resolved jump intent is stored on this activity's intent; that
     * intent is later forwarded to the main or splash screen.
     */
    private static final String PENDING_INTENT = "pending_intent";
    private static final String PENDING_INTENT_FLAGS = "pending_intent_flags";
    private static final String PENDING_INTENT_SRC_URL = "pending_intent_src_url";
    private ShortVideoView shortVideoView;
    /**
     * Guards against the completion callback firing more than once, which would show the agreement
     * dialog twice.
     */
    private boolean isVideoCompleted = false;
    /**
     * True only for the first LaunchActivity created in this process; it is computed in
     * onCreate(Bundle) from a static flag.
     */
    private boolean isFirst = true;
    private static final String ASSETS_VIDEO = "launch.mp4";
    /**
     * Resolved once, when the class loads, to a file inside the image cache directory; a copy
     * already there is reused instead of copying the asset again.
     */
    private static final String ASSETS_VIDEO_COPY_PATH = AppDirectoryUtils.imageCacheDirectory() + File.separator+ ASSETS_VIDEO;

    public static void launchWithPendingIntent(Context activity, String url) {
        Intent intent = createPendingIntent(activity, url);
        activity.startActivity(intent);
    }

    public static Intent createPendingIntent(Context activity, String url) {
        return createPendingIntent(activity, url, -1);
    }

    /**
     * Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
     * context, such as a service or the application. The shorter overload passes -1 as flags when
     * the caller gives none.
     */
    public static Intent createPendingIntent(Context activity, String url, int flags) {
        Intent intent = new Intent(activity, LaunchActivity.class);
        if (!(activity instanceof  Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(PENDING_INTENT_FLAGS, flags);
        intent.putExtra(PENDING_INTENT_SRC_URL, url);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The static flag is read and then set before super.onCreate, so whatever the base class
        // runs during creation already sees isFirst. Any later instance in the same process gets
        // false.
        isFirst = !WGActivityHelper.sEverLaunchedFlag;
        WGActivityHelper.sEverLaunchedFlag = true;
        super.onCreate(savedInstanceState);
        Tencent.setIsPermissionGranted(true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                , WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Intent intent = getIntent();
        // getStringExtra returns null when the extra is absent, and TextUtils.equals treats null
        // as unequal to "true". So the event carries true only when the extra is exactly "true".
        String isRemoteDebuggerEnabled = "false";
        try{
            isRemoteDebuggerEnabled= intent.getStringExtra("isRemoteDebuggerEnabled");
        }catch (Exception e){
            TLog.printStackTrace(e);
        }
        WGEventCenter.getDefault().post("App_Launcher_Activity_Created", TextUtils.equals(isRemoteDebuggerEnabled,"true"));
        SplashManager.getInstance().querySplashInfo(this);
        // A returning launch within the same process, with consent already saved, skips both
        // splash and launch image. Example: isFirst is false and hasShowPermission is true, so the
        // code calls gotoMainActivity and returns.
        if (!isFirst && UserProtoUpdateDialogHelper.hasShowPermission()) {
            gotoMainActivity();
            return;
        }
        // On this path the agreement dialog is not shown here; control passes to SplashActivity
        // with this intent's extras and data.
        if (SplashManager.getInstance().hasEffectiveSplashFile()) {
            gotoSplashActivity();
        } else if (PLAY_VIDEO) {
            setUpVideoView();
        } else {
            setUpImageView();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the video player so it does not outlive the activity, and clears the reference
        // so it is not released twice.
        if (shortVideoView != null) {
            shortVideoView.releaseVideo();
            shortVideoView = null;
        }
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed by returning true without calling super, so the user cannot back out of
        // the launch screen. Every other key falls through to the base class.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    private void setUpVideoView() {
        // When the asset cannot be copied, the video is skipped and the agreement dialog is shown
        // at once.
        File videoFile = findAndCopyAssetsVideo();
        if (videoFile == null) {
            requestPhoneStatePermission();
            return;
        }
        shortVideoView = new ShortVideoView(this, videoFile.getAbsolutePath());
        shortVideoView.setCallback(new ShortVideoView.ShortVideoViewCallback() {
            @Override
            public void onVideoCompleted() {
                if (!isVideoCompleted) {
                    isVideoCompleted = true;
                    requestPhoneStatePermission();
                }
            }
        });
        // The dialog waits for the video to end; until then the video view is the whole screen.
        setContentView(shortVideoView.getView());
    }

    private void setUpImageView() {
        ImageView imageView = new ImageView(LaunchActivity.this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(R.drawable.img_launch);
        setContentView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.MATCH_PARENT));
        // Shows the launch image for about 1000 ms before the agreement check runs.
        imageView.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestPhoneStatePermission();
            }
        }, 1000);
    }

    private File findAndCopyAssetsVideo() {
        InputStream inputstream = null;
        FileOutputStream fileOutputStream = null;

        try {
            File VideoCacheFile = new File(ASSETS_VIDEO_COPY_PATH);
            // Any existing file at the cache path is returned without checking its contents.
            if(VideoCacheFile.exists()) {
                TLog.d(TAG, "assets copy video exist");
                return VideoCacheFile;
            }
            TLog.d(TAG, "try to copy assets video");
            inputstream = getResources().getAssets().open(ASSETS_VIDEO);
            if (inputstream == null) {
                return null;
            }

            fileOutputStream = new FileOutputStream(VideoCacheFile);
            // The asset is copied in 1024-byte chunks; read returns -1 at end of stream, which
            // ends the loop.
            byte[] buffer = new byte[1024];
            int count = -1;
            while ((count = inputstream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, count);
            }
            fileOutputStream.flush();
            return VideoCacheFile;
        } catch (IOException ex) {
            TLog.e(TAG, ex.getMessage());
            // Returning null sends setUpVideoView straight to the agreement dialog.
            return null;
        } finally {
            // Both streams are closed here whether the copy succeeded or not; an error while
            // closing is only logged and does not change the returned file.
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
                if (inputstream != null) {
                    inputstream.close();
                }
            } catch (IOException ex2) {
                TLog.d(TAG, ex2.getMessage());
            }
        }
    }

    /**
     * Despite its name, this shows the user-agreement dialog unless consent was saved earlier, in
     * which case it goes straight to the main screen.
     */
    private void requestPhoneStatePermission() {
        DialogInterface.OnClickListener positiveClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // Agreeing posts the granted event, lets the web layer use the system WebView
                // again, persists consent, and only then continues to the main screen.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    WGEventCenter.getDefault().post("onUserProtoGranted");
                    WGServiceManager.findService(WebProxyObserverServiceProtocol.class).setQbSdkForceSysWebView(true);
                    UserProtoUpdateDialogHelper.saveHasShowPermission();
                    gotoMainActivity();
                } else {
                    // Refusal is two-step: the first refusal sets isSecend and reopens a shorter
                    // dialog with this same listener, and a second refusal closes the activity.
                    if (isSecend) {
                        finish();
                    } else {
                        isSecend = true;
                        LaunchDialogHelper.showDialog(LaunchActivity.this, "用户服务协议和隐私政策", getSecondProtocol(),
                                "同意", "不同意并退出", this, false);
                    }
                }
            }
        };

        if (!UserProtoUpdateDialogHelper.hasShowPermission()) {
            // A delayed callback may run after the activity is destroyed; a dialog cannot be
            // attached then, so the activity just finishes.
            if (!isDestroyed()) {
                // The system WebView is switched off while consent is pending and switched back on
                // only when the user agrees.
                WGServiceManager.findService(WebProxyObserverServiceProtocol.class).setQbSdkForceSysWebView(false);
                LaunchDialogHelper.showDialog(LaunchActivity.this, "用户服务协议和隐私政策", getFirstProtocol(),
                        "同意", "不同意", positiveClickListener, true);
            } else {
                finish();
            }
        } else {
            gotoMainActivity();
        }
    }


    private void setProtocolSpan(SpannableString spannableString, final String color, int start, int end, final String url) {
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                String scheme = getResources().getString(R.string.app_page_scheme);
                Intent intent = new Intent();
                intent.setData(Uri.parse(scheme + "://web?url=" + url));
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Links are drawn in the given hex colour with no underline; ColorUtils.string2Int
                // parses strings such as "#ec5609".
                ds.setUnderlineText(false);
                ds.setColor(ColorUtils.string2Int(color));
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Builds the first dialog's text: an intro, then four linked documents, listed once in the
     * reading request and again in the consent sentence, then a note on runtime permissions. Each
     * link is its own SpannableString carrying one span over its full length.
     */
    private SpannableStringBuilder getFirstProtocol() {
        SpannableStringBuilder ssb = new SpannableStringBuilder("      亲爱的游戏文化传火者，欢迎您使用篝火营地。\n      在您使用我们（篝火营地）服务前，请您务必详细阅读、充分理解");
        SpannableString softLicense = new SpannableString("《篝火营地软件许可及服务协议》");
        setProtocolSpan(softLicense, "#ec5609", 0, softLicense.length(), "https://terms.example/contract_software.shtml&title=软件许可及服务协议");
        ssb.append(softLicense);
        ssb.append("、");

        SpannableString privateRule = new SpannableString("《隐私政策》");
        //国内版
        String privateLink="https://rules.example/rule/preview/2431fd19-03ee-4dbb-9dd9-675627631ad1&title=隐私政策";
        // The privacy-policy link is chosen per user region; users that isChinaUser rejects get
        // the other policy page.
        if(!LanguageUtil.INSTANCE.isChinaUser(this)) {
            //国际版
            privateLink="https://portal.example/lawpage/policy-privacy.html&title=隐私政策";
        }
        setProtocolSpan(privateRule, "#ec5609", 0, privateRule.length(), privateLink);
        ssb.append(privateRule);
        ssb.append("、");

        SpannableString childrenRule = new SpannableString("《儿童隐私保护声明》");
        setProtocolSpan(childrenRule, "#ec5609", 0, childrenRule.length(), "https://privacy.example/privacy-children.htm&title=儿童隐私保护声明");
        ssb.append(childrenRule);
        ssb.append("和");
        SpannableString thirdInfo = new SpannableString("《第三方信息共享清单》");
        setProtocolSpan(thirdInfo, "#ec5609", 0, thirdInfo.length(), "https://rules.example/rule/preview/ffc316a7-ea2f-4ea5-ae79-5748547fa43b&title=第三方信息共享清单");
        ssb.append(thirdInfo);
        ssb.append("的各条款，了解我们对您个人信息的处理规则。同时，您应特别注意前述协议中免除或者限制我们责任的条款、对您的权利进行限制的条款、约定争议解除方式和司法管辖的条款。如您已详细阅读并同意");
        SpannableString AgreeLicense1 = new SpannableString("《篝火营地软件许可及服务协议》");
        setProtocolSpan(AgreeLicense1, "#ec5609", 0, AgreeLicense1.length(), "https://terms.example/contract_software.shtml&title=软件许可及服务协议");
        ssb.append(AgreeLicense1);
        ssb.append("、");

        SpannableString AgreeLicense2 = new SpannableString("《隐私政策》");
        //国内版
        String privateLink2="https://rules.example/rule/preview/2431fd19-03ee-4dbb-9dd9-675627631ad1&title=隐私政策";
        if(!LanguageUtil.INSTANCE.isChinaUser(this)) {
            //国际版
            privateLink2="https://portal.example/lawpage/policy-privacy.html&title=隐私政策";
        }
        setProtocolSpan(AgreeLicense2, "#ec5609", 0, AgreeLicense2.length(), privateLink2);
        ssb.append(AgreeLicense2);
        ssb.append("、");

        SpannableString childrenRule2 = new SpannableString("《儿童隐私保护声明》");
        setProtocolSpan(childrenRule2, "#ec5609", 0, childrenRule2.length(), "https://privacy.example/privacy-children.htm&title=儿童隐私保护声明");
        ssb.append(childrenRule2);
        ssb.append("和");
        SpannableString thirdInfo2 = new SpannableString("《第三方信息共享清单》");
        setProtocolSpan(thirdInfo2, "#ec5609", 0, thirdInfo2.length(), "https://rules.example/rule/preview/ffc316a7-ea2f-4ea5-ae79-5748547fa43b&title=第三方信息共享清单");
        ssb.append(thirdInfo2);
        ssb.append("，请点击“同意”开始接受我们的服务。");

        ssb.append("\n      为了确保您的产品体验，我们将在您使用我们服务的过程中申请以下权限，届时您可选择同意或者拒绝开启相关权限，若是拒绝则会影响部分功能体验。");
        return ssb;
    }

    /**
     * Builds the shorter text shown after a first refusal: a warning that the service cannot be
     * used without consent, then the same four linked documents.
     */
    private SpannableStringBuilder getSecondProtocol() {
        SpannableStringBuilder ssb = new SpannableStringBuilder("      确定要拒绝同意服务协议和隐私政策吗？拒绝后将无法使用本产品服务哦～\n");
        ssb.append("      请您详细阅读并同意");
        SpannableString softLicense = new SpannableString("《篝火营地软件许可及服务协议》");
        setProtocolSpan(softLicense, "#ec5609", 0, softLicense.length(), "https://terms.example/contract_software.shtml&title=软件许可及服务协议");
        ssb.append(softLicense);
        ssb.append("、");

        SpannableString privateRule = new SpannableString("《隐私政策》");
        //国内版
        String privateLink="https://rules.example/rule/preview/2431fd19-03ee-4dbb-9dd9-675627631ad1&title=隐私政策";
        if(!LanguageUtil.INSTANCE.isChinaUser(this)) {
            //国际版
            privateLink="https://portal.example/lawpage/policy-privacy.html&title=隐私政策";
        }
        setProtocolSpan(privateRule, "#ec5609", 0, privateRule.length(), privateLink);
        ssb.append(privateRule);
        ssb.append("、");

        SpannableString childrenRule = new SpannableString("《儿童隐私保护声明》");
        setProtocolSpan(childrenRule, "#ec5609", 0, childrenRule.length(), "https://privacy.example/privacy-children.htm&title=儿童隐私保护声明");
        ssb.append(childrenRule);
        ssb.append("和");
        SpannableString thirdInfo = new SpannableString("《第三方信息共享清单》");
        setProtocolSpan(thirdInfo, "#ec5609", 0, thirdInfo.length(), "https://rules.example/rule/preview/ffc316a7-ea2f-4ea5-ae79-5748547fa43b&title=第三方信息共享清单");
        ssb.append(thirdInfo);
        ssb.append("，请点击“同意”开始接受我们的服务。");
        return ssb;
    }

    /**
     * Checks three launch sources in order: push click, stored jump string, then jump-host URI.
     * Each match writes the PENDING_INTENT extra and reports its own source, so a later match
     * overwrites an earlier extra and several traces can fire. "phone" is reported only when none
     * match or the intent is null.
     */
    private void formatPendingIntentIfNecessary() {
        Intent intent = getIntent();
        ReportServiceProtocol reportService = WGServiceManager.findService(ReportServiceProtocol.class);
        if (intent == null) {
            if (reportService != null) {
                reportService.traceEvent(this, "launch_source", "source", "phone");
            }
            return;
        }
        boolean flag =false;
        // Failures on the push path are caught here, so the jump-string and URI checks still run.
        try {
            boolean xgNotification = intent.hasExtra("tag.tpush.NOTIFIC");
            if (xgNotification) {
                parse2XGIntent();
                if (reportService != null) {
                    reportService.traceEvent(this, "launch_source", "source", "xg_base");
                }
                flag =true;
            }
        }catch (Exception e){
            TLog.printStackTrace(e);
        }

        // The stored string is parsed as a URI without URL-decoding, unlike the push path.
        String iintentString = intent.getStringExtra(WGActivityHelper.PENDING_JUMP_INTENT_KEY);
        if (iintentString != null) {
            Intent jumpIntent = intentByIntentString(iintentString);
            intent.putExtra(PENDING_INTENT, jumpIntent);
            if (reportService != null) {
                reportService.traceEvent(this, "launch_source", "source", "xg_phone");
            }
            flag =true;
        }


        Uri data = intent.getData();
        if (data != null && data.getHost() != null && data.getHost().equalsIgnoreCase("jump") && !TextUtils.isEmpty(data.getQueryParameter("intent"))) {
            Intent jumpIntent = intentByIntentString(data.getQueryParameter("intent"));
            intent.putExtra(PENDING_INTENT, jumpIntent);
            if (reportService != null) {
                reportService.traceEvent(this, "launch_source", "source", "web_scheme");
            }
            flag =true;
        }

        if(!flag && reportService != null){
            reportService.traceEvent(this, "launch_source", "source", "phone");
        }
    }

    /**
     * Wraps the string as the data of an ACTION_VIEW intent; if parsing throws, the caller stores
     * null under PENDING_INTENT.
     */
    private Intent intentByIntentString(String intentString) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(intentString));
            return intent;
        }catch (Exception e){
            TLog.printStackTrace(e);
        }
        return null;
    }


    private void parse2XGIntent() {
        // Obtains the push SDK's record of the notification click that opened this activity; null
        // means there is none to read.
        XGPushClickedResult click = XGPushManager.onActivityStarted(this);
        if (click != null) {
            String custom = click.getCustomContent();
            if (custom != null && !custom.isEmpty()) {
                try {
                    JSONObject jsonObject = new JSONObject(custom);
                    // The custom content must be a JSON object with an "intent" key; if the key is
                    // missing, getString throws and the catch below only logs it.
                    String intentString = jsonObject.getString("intent");
                    if (!TextUtils.isEmpty(intentString)) {
                        Intent intent = getIntent();
                        if (intent == null) {
                            return;
                        }
                        // The push payload's target is URL-decoded once as UTF-8 before it becomes
                        // the jump intent's data.
                        String decode = URLDecoder.decode(intentString, "UTF-8");
                        Intent jumpIntent = new Intent(Intent.ACTION_VIEW);
                        jumpIntent.setData(Uri.parse(decode));
                        intent.putExtra(PENDING_INTENT, jumpIntent);
                    }
                } catch (Exception e) {
                    TLog.printStackTrace(e);
                }
            }
        }
    }

    /**
     * Shared by both agreement dialogs through their common listener; once true, the next refusal
     * closes the activity.
     */
    boolean isSecend = false;
    /**
     * The order matters: initSystem must put the pending jump on getIntent() before launchMain
     * hands that intent to the jump service.
     */
    private void gotoMainActivity() {
        UserProtoUpdateDialogHelper.queryUserProtoUpdateInfo(this);
        initSystem();
        launchMain();
    }

    private void launchMain() {
        if (WGServiceManager.findService(JumpServiceProtocol.class) != null) {
            WGServiceManager.findService(JumpServiceProtocol.class).gotoMainActivity(this, getIntent());
        }
        // The activity finishes even when no jump service is registered, so it never stays in the
        // back stack after this point.
        finish();
    }

    private void initSystem() {
        formatPendingIntentIfNecessary();
    }

    private void gotoSplashActivity() {
        // The jump or push is turned into the pending-intent extra first, as on the main-screen
        // path, since the main screen opens only that extra.
        initSystem();
        Intent intent = getIntent();
        Intent newIntent = new Intent(this, SplashActivity.class);

        // Copies all extras, including the PENDING_INTENT extra just written, plus the data URI,
        // so the splash screen receives the same launch target.
        Bundle extras = intent.getExtras();
        if (extras != null) {
            newIntent.putExtras(extras);
        }

        Uri data = intent.getData();
        if (data != null) {
            newIntent.setData(data);
        }
        startActivity(newIntent);
        finish();
        // Called after startActivity and finish, as Android requires, so there is no enter
        // animation and this screen fades out.
        overridePendingTransition(0, R.anim.fade_out);
    }
}
