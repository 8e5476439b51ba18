package com.tencent.wegame.common.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.Utils;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.wegame.common.eventbus.TopicSubscribe;
import com.tencent.wegame.common.eventbus.WGEventCenter;
import com.tencent.wegame.framework.app.activity.WGActivityHelper;
import com.tencent.wegamex.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/**
 * The share panel (ShareDialog) set up as ShareInit does: its "copy" entry puts the link on the
 * clipboard; its WeChat entry sends the link through the WX SDK, whose answer to WXEntryActivity
 * completes the share.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareDialogTest {
    private static final String URL = "https://share.example/story/1";

    private Activity activity;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        Utils.init(app);
        WGActivityHelper.sEverLaunchedFlag = true;
        WXShareDSLKt.initWX(Share.INSTANCE, "wx-test-app", "com.tencent.wegamex.fileProvider");
        Share.INSTANCE.setShareBussDelegator(new ShareBussDelegatorImpl());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void clickEntry(ShareType type) {
        ShareDialog dialog = new ShareDialog(activity);
        dialog.setWebShareParams(Arrays.asList(ShareType.SHARE_TYPE_WX_FRIEND, ShareType.SHARE_TYPE_COPY),
                "标题", "摘要", URL, null);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        View entry = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), type);
        assertNotNull(type.name(), entry);
        entry.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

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

    @Test
    public void copyPutsTheLinkOnTheClipboard() {
        clickEntry(ShareType.SHARE_TYPE_COPY);

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(URL, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    public static class ShareListener {
        int shared;

        @TopicSubscribe(topic = "integral_share_succ")
        public void onShared(Bundle data) {
            shared++;
        }
    }

    @Test
    public void weChatShareIsSentAndItsAnswerCompletesIt() {
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        wx.applicationInfo = new ApplicationInfo();
        wx.applicationInfo.packageName = wx.packageName;
        wx.applicationInfo.enabled = true;
        shadowOf(activity.getPackageManager()).installPackage(wx);
        // the process-wide WXShareUtils keeps the WX API of the application it first met; under
        // Robolectric each test has its own, so the API is made again for this one
        WXShareUtils.Companion.getInstance().setMWXHandler(WXAPIFactory.createWXAPI(activity.getApplication(), "wx-test-app"));
        ShareListener listener = new ShareListener();
        WGEventCenter.getDefault().register(listener);

        clickEntry(ShareType.SHARE_TYPE_WX_FRIEND);
        Intent answer = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertNotNull(answer);
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        assertEquals(0, listener.shared);
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, listener.shared);
        assertTrue(entry.isFinishing());
        WGEventCenter.getDefault().unregister(listener);
    }
}
