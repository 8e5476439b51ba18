package com.tencent.wegame.story;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.wegame.common.share.Share;
import com.tencent.wegame.common.share.ShareBussDelegatorImpl;
import com.tencent.wegame.common.share.ShareDialog;
import com.tencent.wegame.common.share.ShareType;
import com.tencent.wegame.framework.app.activity.WGActivity;
import com.tencent.wegame.login.LoginApp;
import com.tencent.wegame.module.report.ReportModuleInterfaceImpl;
import com.tencent.wegame.story.entity.GameStoryEntity;
import com.tencent.wegame.story.service.StoryModuleService;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.business.StoryServiceProtocol;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * What StoryModuleService registers, used the way its callers use it: the story service shares a
 * web page's article through each share kind of the share panel (the link copied) and opens a
 * story's detail page; a story's QR code (StoryViewHelper.createStoryQrcodeView, as the web detail
 * page calls it) is drawn into an image that the dark share panel offers to share or save.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StoryShareTest {

    private Application app;
    private ActivityController<WGActivity> controller;

    @Before
    public void setUp() throws Exception {
        app = LoginApp.start();
        new ReportModuleInterfaceImpl("YOUR_REPORT_APP_KEY").onInit(app);
        new StoryModuleService().onInit(app);
        Share.INSTANCE.setShareBussDelegator(new ShareBussDelegatorImpl());
        controller = Robolectric.buildActivity(WGActivity.class).setup();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    @Test
    public void storyServiceSharesAWebArticleThroughEachShareKind() throws Exception {
        Uri page = Uri.parse("wgxpage://share?content_type=article&story_id=1001&title="
                + Uri.encode("新版本前瞻") + "&sub_title=" + Uri.encode("三大职业平衡调整"));
        assertTrue(WGServiceManager.findService(StoryServiceProtocol.class).shareWebStory(controller.get(), page));
        shadowOf(Looper.getMainLooper()).idle();

        ShareDialog panel = shareDialog(ShareType.SHARE_TYPE_COPY);
        assertNotNull(panel);
        for (ShareType kind : new ShareType[]{ShareType.SHARE_TYPE_WX_FRIEND, ShareType.SHARE_TYPE_WX_PYQ,
                ShareType.SHARE_TYPE_QQ, ShareType.SHARE_TYPE_QZONE, ShareType.SHARE_TYPE_SINA}) {
            assertNotNull(kind.name(), find(panel.getWindow().getDecorView(), kind));
        }

        find(panel.getWindow().getDecorView(), ShareType.SHARE_TYPE_COPY).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(StoryViewHelper.INSTANCE.getShareUrl(false, "1001"),
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void storyServiceOpensAStorysDetailPage() {
        WGServiceManager.findService(StoryServiceProtocol.class).launchStoryDetailPage(controller.get(), "1002");

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("story_detail", started.getData().getHost());
        assertEquals("1002", started.getData().getQueryParameter("storyId"));
    }

    @Test
    public void aStorysQrCodeIsOfferedToShareOrSave() throws Exception {
        GameStoryEntity story = new GameStoryEntity();
        story.title = "新版本前瞻";
        story.sub_title = "三大职业平衡调整";
        story.short_url = "https://app.example/s/1001";
        story.bg_info = new GameStoryEntity.BgInfoEntity();
        story.bg_info.img_url = "";
        StoryViewHelper.INSTANCE.createStoryQrcodeView(controller.get(), story);

        LoginApp.await(() -> shareDialog(ShareType.SHARE_TYPE_DOWNLOAD_IMAGE) != null);
        ShareDialog qrCode = shareDialog(ShareType.SHARE_TYPE_DOWNLOAD_IMAGE);
        assertNotNull(find(qrCode.getWindow().getDecorView(), ShareType.SHARE_TYPE_WX_FRIEND));
        assertEquals(View.VISIBLE, qrCode.findViewById(R.id.share_img).getVisibility());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        find(qrCode.getWindow().getDecorView(), ShareType.SHARE_TYPE_DOWNLOAD_IMAGE).performClick();
        LoginApp.await(() -> "图片已保存至相册".equals(toast()));
    }

    private static String toast() {
        if (ShadowToast.getLatestToast() == null) {
            return null;
        }
        TextView text = ShadowToast.getLatestToast().getView().findViewById(com.tencent.wegamex.R.id.tv_toast_msg);
        return text.getText().toString();
    }

    /** The showing share panel that offers the share kind. */
    private static ShareDialog shareDialog(ShareType kind) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ShareDialog && dialog.isShowing() && find(dialog.getWindow().getDecorView(), kind) != null) {
                return (ShareDialog) dialog;
            }
        }
        return null;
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
}
