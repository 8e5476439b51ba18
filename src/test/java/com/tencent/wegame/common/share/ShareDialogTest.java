/*
 * Each test builds a plain host activity, subscribes a counter to the integral_share_succ topic
 * and wraps a fresh WeChat API that records every request sent to it. Panel tests show a
 * ShareDialog, find the channel's entry by its ShareType tag and click it; direct tests call
 * ShareUtil with an Answers callback. The answer is then played out through the app's own screens.
 * WXEntryActivity is built from the intent the WeChat API started. QQ and Weibo shares go through
 * QQEntryActivity or SinaEntryActivity, whose started-for-result intent is inspected and, in the
 * cancel tests, answered with RESULT_CANCELED.
 */
package com.tencent.wegame.common.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.Utils;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.tencent.wegame.common.eventbus.TopicSubscribe;
import com.tencent.wegame.common.eventbus.WGEventCenter;
import com.tencent.wegame.common.share.handler.WXShareCallback;
import com.tencent.wegame.framework.app.activity.WGActivityHelper;
import com.tencent.wegame.login.LoginApp;
import com.tencent.wegame.mangod.ShareInit;
import com.tencent.wegamex.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The share panel (ShareDialog) and ShareUtil, set up as ShareInit does: each channel reaches its
 * SDK with the panel's title, link and image, and the SDK's answer through the app's relay or
 * callback activity completes the share (the integral event) or ends in the caller's cancel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareDialogTest {
    /**
     * The link and cover are compared verbatim with what each channel sends.
     */
    private static final String URL = "https://share.example/story/1";
    private static final String COVER = "https://img.example/story/1.png";

    private Application app;
    private ActivityController<Activity> host;
    private Activity activity;
    /**
     * Holds every request the wrapped API received, in order; the tests read the first one.
     */
    private final List<SendMessageToWX.Req> toWeChat = new ArrayList<>();
    /**
     * Counts share events; it is registered in setUp and unregistered in tearDown so events from
     * one test never reach a later test's counter.
     */
    private final ShareListener listener = new ShareListener();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Utils.init(app);
        WGActivityHelper.sEverLaunchedFlag = true;
        // ShareInit adds the channels to a process-wide list, which a phone's process fills once
        ShareDialogChannelShareHolder.Companion.getShareDialogChannelShareList().clear();
        // Runs after the clear, so the list holds only the channels this call adds.
        ShareInit.INSTANCE.init("wx-test-app", "qq-test-app", "wb-test-app");
        // the process-wide WXShareUtils keeps the WX API of the application it first met; under
        // Robolectric each test has its own, so the API is made again for this one (and what the
        // app sends to WeChat is kept)
        final IWXAPI api = WXAPIFactory.createWXAPI(app, "wx-test-app");
        // Each method delegates to the freshly created API. Only sendReq also records the request,
        // and it casts every request to SendMessageToWX.Req.
        WXShareUtils.Companion.getInstance().setMWXHandler(new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return api.registerApp(appId);
            }

            @Override
            public boolean isWXAppInstalled() {
                return api.isWXAppInstalled();
            }

            @Override
            public int getWXAppSupportAPI() {
                return api.getWXAppSupportAPI();
            }

            @Override
            public boolean sendReq(BaseReq req) {
                toWeChat.add((SendMessageToWX.Req) req);
                return api.sendReq(req);
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                return api.handleIntent(intent, handler);
            }
        });
        // The WeChat and QQ packages are registered as installed, enabled packages for every test.
        install("com.tencent.mm");
        install("com.tencent.mobileqq");
        WGEventCenter.getDefault().register(listener);
        host = Robolectric.buildActivity(Activity.class).setup();
        activity = host.get();
    }

    @After
    public void tearDown() {
        WGEventCenter.getDefault().unregister(listener);
        // Destroying the host ends the activity and its dialog window before the next test builds
        // its own.
        host.pause().stop().destroy();
    }

    private void install(String packageName) {
        // Only the package name and the enabled flag are filled in.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.enabled = true;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** The other app's screen that takes the share, so that its answer comes from the test. */
    private void installScreen(String packageName, String action, String scheme) throws Exception {
        // Adds an activity to the package plus a filter for the action, the DEFAULT category and,
        // optionally, a data scheme, so an implicit intent with that action resolves inside the
        // package.
        ComponentName screen = new ComponentName(packageName, packageName + ".ShareActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(screen);
        IntentFilter filter = new IntentFilter(action);
        // startActivity adds CATEGORY_DEFAULT to implicit intents, and a filter without it does
        // not match them.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (scheme != null) {
            filter.addDataScheme(scheme);
        }
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(screen, filter);
    }

    private String image() throws Exception {
        // Every call overwrites the same share.png in the app's files directory with a blank 64×64
        // PNG.
        File file = new File(app.getFilesDir(), "share.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /** FileProvider's roots and WXShareUtils' context come from the first application they met (a phone's process has one). */
    private void serveFilesOfThisApplication() throws Exception {
        // Reflection on FileProvider's private static sCache field; the cast assumes it is a Map.
        // Clearing it makes path roots be read again for this test's application.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        Field context = WXShareUtils.class.getDeclaredField("context");
        context.setAccessible(true);
        // Points the WXShareUtils singleton's context at this test's application.
        context.set(WXShareUtils.Companion.getInstance(), app);
    }

    private ShareDialog linkDialog(ShareType type, String image) {
        ShareDialog dialog = new ShareDialog(activity);
        // The panel offers the given channel plus copy; a given image is wrapped in a one-element
        // list, otherwise null is passed.
        dialog.setWebShareParams(Arrays.asList(type, ShareType.SHARE_TYPE_COPY),
                "标题", "摘要", URL, image == null ? null : Arrays.asList(image));
        return dialog;
    }

    private void click(ShareDialog dialog, ShareType type) {
        dialog.show();
        // Idling after show lets the dialog build its views before the search.
        shadowOf(Looper.getMainLooper()).idle();
        // The entries are found in the latest dialog's window, matched on the ShareType set as
        // their tag.
        View entry = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), type);
        assertNotNull(type.name(), entry);
        entry.performClick();
        // Idling again runs the work the click posted, such as starting an SDK or relay activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first, in tree order: the view itself, then each child in turn, returning the first
     * view whose tag equals the given one, or null. Because tag.equals is called, a view with a
     * null tag never matches.
     */
    private static View find(View view, Object tag) {
        if (tag.equals(view.getTag())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), tag);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** WeChat's answer (started by the WX stand-in) delivered to WXEntryActivity. */
    private void answerFromWeChat(Integer errCode) {
        // Consumes the next activity the application started, so two calls in one test read two
        // separate starts in order.
        Intent answer = shadowOf(app).getNextStartedActivity();
        assertNotNull(answer);
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        // With null the intent stays as the WeChat API started it; otherwise the given code is put
        // under the base response's error-code extra.
        if (errCode != null) {
            answer.putExtra("_wxapi_baseresp_errcode", errCode.intValue());
        }
        // The count must still be 0 before the answer is delivered, so any later increase comes
        // from the answer.
        assertEquals(0, listener.shared);
        ActivityController<WXEntryActivity> entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The entry activity must finish itself once it has handled the answer.
        assertTrue(entry.get().isFinishing());
        entry.pause().stop().destroy();
    }

    /** The relay activity that the app started for the share, run to its end. */
    private <T extends Activity> ActivityController<T> relay(Class<T> type) {
        // Fails unless the next started activity is the expected relay; the relay is then created,
        // started and resumed with exactly that intent.
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertNotNull(launch);
        assertEquals(type.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(type, launch).setup();
    }

    /**
     * Every delivery of the integral_share_succ topic counts as one completed share.
     */
    public static class ShareListener {
        int shared;

        @TopicSubscribe(topic = "integral_share_succ")
        public void onShared(Bundle data) {
            shared++;
        }
    }

    /**
     * One callback for all three SDKs. Each success path increments done and each cancel path
     * increments cancelled; errors, warnings, refusals and failures change neither counter.
     */
    static class Answers implements IUiListener, WbShareCallback, WXShareCallback {
        int done;
        int cancelled;

        @Override
        public void onComplete(Object response) {
            done++;
        }

        @Override
        public void onError(UiError error) {
        }

        @Override
        public void onCancel() {
            cancelled++;
        }

        @Override
        public void onWarning(int code) {
        }

        @Override
        public void onWbShareSuccess() {
            done++;
        }

        @Override
        public void onWbShareCancel() {
            cancelled++;
        }

        @Override
        public void onWbShareFail() {
        }

        @Override
        public void onWxRefused() {
        }

        @Override
        public void onSucc() {
            done++;
        }

        @Override
        public void onFail(String msg) {
        }
    }

    @Test
    public void copyPutsTheLinkOnTheClipboard() {
        // Copy involves no SDK: the link becomes the text of the clipboard's first item.
        click(linkDialog(ShareType.SHARE_TYPE_COPY, null), ShareType.SHARE_TYPE_COPY);

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(URL, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void weChatShareIsSentAndItsAnswerCompletesIt() {
        // With no image, the request is a webpage message to a chat session.
        click(linkDialog(ShareType.SHARE_TYPE_WX_FRIEND, null), ShareType.SHARE_TYPE_WX_FRIEND);

        assertEquals(1, toWeChat.size());
        SendMessageToWX.Req req = toWeChat.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("标题", req.message.title);
        assertEquals(URL, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        // An answer with no error code must raise the share count from 0 to 1.
        answerFromWeChat(null);
        assertEquals(1, listener.shared);
    }

    @Test
    public void imageToWeChatMomentsIsSentAndItsAnswerCompletesIt() throws Exception {
        // Required before the image share, whose file is handed to WeChat as a content URI from
        // FileProvider.
        serveFilesOfThisApplication();
        ShareDialog dialog = new ShareDialog(activity);
        dialog.setImageShareParams(Arrays.asList(ShareType.SHARE_TYPE_WX_PYQ), image());
        click(dialog, ShareType.SHARE_TYPE_WX_PYQ);
        // The image request reaches the API only after the click has returned, so the test waits
        // for it.
        LoginApp.await(() -> !toWeChat.isEmpty());

        SendMessageToWX.Req req = toWeChat.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        // The image goes out as a content URI under the app's provider authority, with a non-empty
        // thumbnail.
        assertTrue(((WXImageObject) req.message.mediaObject).imagePath.startsWith("content://com.tencent.wegamex.fileProvider/"));
        assertTrue(req.message.thumbData.length > 0);
        answerFromWeChat(null);
        assertEquals(1, listener.shared);
    }

    @Test
    public void miniProgramShareCarriesTheProgramAndItsAnswerCompletesIt() throws Exception {
        // The mini program share also has an image, and the request keeps the page link as
        // webpageUrl next to the program's user name and path.
        ShareDialog dialog = linkDialog(ShareType.SHARE_TYPE_WX_MINI, image());
        dialog.setWxMiniAppId("gh_story");
        dialog.setWxMiniUrl("pages/story?id=1");
        click(dialog, ShareType.SHARE_TYPE_WX_MINI);
        LoginApp.await(() -> !toWeChat.isEmpty());

        SendMessageToWX.Req req = toWeChat.get(0);
        WXMiniProgramObject program = (WXMiniProgramObject) req.message.mediaObject;
        assertEquals("gh_story", program.userName);
        assertEquals("pages/story?id=1", program.path);
        assertEquals(URL, program.webpageUrl);
        assertEquals("标题", req.message.title);
        answerFromWeChat(null);
        assertEquals(1, listener.shared);
    }

    @Test
    public void weChatCancelEndsInTheCallersCancel() {
        Answers answers = new Answers();
        // Called directly with an empty image string and Answers as the callback, without a panel.
        ShareUtil.Companion.getInstance().shareLinkToWeiXinFriends("标题", "摘要", URL, "", answers);

        // A cancel code reaches the caller's cancel handler and posts no share event.
        answerFromWeChat(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals(1, answers.cancelled);
        assertEquals(0, answers.done);
        assertEquals(0, listener.shared);
    }

    @Test
    public void aLaterShareWithoutCallbackDoesNotAnswerTheEarlierCaller() {
        Answers answers = new Answers();
        ShareUtil.Companion.getInstance().shareLinkToWeiXinFriends("标题", "摘要", URL, "", answers);
        answerFromWeChat(BaseResp.ErrCode.ERR_USER_CANCEL);
        // This second share has no callback, so its cancel must not reach the first caller:
        // cancelled stays at 1.
        ShareUtil.Companion.getInstance().shareLinkToWeiXinFriends("标题", "摘要", URL, "", null);

        answerFromWeChat(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals(1, answers.cancelled);
    }

    @Test
    public void qqShareGoesToQQThroughItsRelayAndCompletes() {
        // QQ gets the cover URL as a single imageUrl string, while QZone gets the same extra as a
        // string list.
        click(linkDialog(ShareType.SHARE_TYPE_QQ, COVER), ShareType.SHARE_TYPE_QQ);
        ActivityController<QQEntryActivity> entry = relay(QQEntryActivity.class);
        // Idling lets the relay start QQ's share screen for a result.
        shadowOf(Looper.getMainLooper()).idle();

        Intent toQQ = shadowOf(entry.get()).getNextStartedActivityForResult().intent;
        assertEquals("com.tencent.mobileqq", toQQ.getPackage());
        assertEquals("mqqapi://share/to_fri", toQQ.getDataString());
        assertEquals("标题", toQQ.getStringExtra("title"));
        assertEquals(URL, toQQ.getStringExtra("targetUrl"));
        assertEquals(COVER, toQQ.getStringExtra("imageUrl"));
        // The share is counted once the relay has handed it to QQ, and no result is fed back in
        // this test.
        assertEquals(1, listener.shared);
        assertTrue(entry.get().isFinishing());
        entry.pause().stop().destroy();
    }

    @Test
    public void qzoneShareGoesToQzoneThroughTheQQRelayAndCompletes() {
        click(linkDialog(ShareType.SHARE_TYPE_QZONE, COVER), ShareType.SHARE_TYPE_QZONE);
        ActivityController<QQEntryActivity> entry = relay(QQEntryActivity.class);
        shadowOf(Looper.getMainLooper()).idle();

        Intent toQzone = shadowOf(entry.get()).getNextStartedActivityForResult().intent;
        assertEquals("mqqapi://share/to_qzone", toQzone.getDataString());
        assertEquals("标题", toQzone.getStringExtra("title"));
        assertEquals(URL, toQzone.getStringExtra("targetUrl"));
        assertEquals(Arrays.asList(COVER), toQzone.getStringArrayListExtra("imageUrl"));
        assertEquals(1, listener.shared);
        assertTrue(entry.get().isFinishing());
        entry.pause().stop().destroy();
    }

    @Test
    public void qqCancelComesBackThroughTheRelayToTheCaller() throws Exception {
        // Gives QQ's package a screen for VIEW intents with the mqqapi scheme, so the relay's
        // intent resolves to it.
        installScreen("com.tencent.mobileqq", Intent.ACTION_VIEW, "mqqapi");
        Answers answers = new Answers();
        ShareUtil.Companion.getInstance().shareLinkToQQ(activity, "标题", "摘要", URL, COVER, answers);
        ActivityController<QQEntryActivity> entry = relay(QQEntryActivity.class);

        Intent toQQ = shadowOf(entry.get()).getNextStartedActivityForResult().intent;
        // Feeds RESULT_CANCELED with no data back to the relay as QQ's answer. It must reach the
        // caller's cancel handler, post no event and finish the relay.
        shadowOf(entry.get()).receiveResult(toQQ, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, answers.cancelled);
        assertEquals(0, answers.done);
        assertEquals(0, listener.shared);
        assertTrue(entry.get().isFinishing());
        entry.pause().stop().destroy();
    }

    @Test
    public void weiboShareGoesToWeiboThroughItsRelayAndCompletes() throws Exception {
        click(linkDialog(ShareType.SHARE_TYPE_SINA, image()), ShareType.SHARE_TYPE_SINA);
        ActivityController<SinaEntryActivity> entry = relay(SinaEntryActivity.class);
        // The test waits for the share event before inspecting the intent the relay started.
        LoginApp.await(() -> listener.shared == 1);

        Intent toWeibo = shadowOf(entry.get()).getNextStartedActivityForResult().intent;
        assertEquals("com.sina.weibo", toWeibo.getPackage());
        // The text is the mention, the title and the summary run together, followed by the URL,
        // with no separators.
        assertEquals("@示例账号 标题摘要" + URL, toWeibo.getStringExtra("_weibo_message_text"));
        // The image travels inside the intent as bytes.
        assertTrue(toWeibo.getByteArrayExtra("_weibo_message_image").length > 0);
        assertTrue(entry.get().isFinishing());
        entry.pause().stop().destroy();
    }

    @Test
    public void weiboCancelComesBackThroughTheRelayToTheCaller() throws Exception {
        // Registers a screen for the Weibo SDK's action, without a data scheme.
        installScreen("com.sina.weibo", "com.sina.weibo.sdk.action.ACTION_WEIBO_ACTIVITY", null);
        Answers answers = new Answers();
        ShareUtil.Companion.getInstance().shareLinkToSinaWeibo(activity, "标题", "摘要", URL, image(), answers);
        ActivityController<SinaEntryActivity> entry = relay(SinaEntryActivity.class);
        // The relay has not started Weibo's screen right after setup, so the test waits until a
        // started-for-result intent is present.
        LoginApp.await(() -> shadowOf(entry.get()).peekNextStartedActivityForResult() != null);

        Intent toWeibo = shadowOf(entry.get()).getNextStartedActivityForResult().intent;
        // Weibo closed without an answer: no result data
        shadowOf(entry.get()).receiveResult(toWeibo, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, answers.cancelled);
        assertEquals(0, answers.done);
        assertEquals(0, listener.shared);
        assertTrue(entry.get().isFinishing());
        entry.pause().stop().destroy();
    }
}
