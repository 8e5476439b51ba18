/*
 * Checks the story service that StoryModuleService registers, found through WGServiceManager the
 * same way its callers find it. setUp starts the login app, the report module and the story
 * module, sets the share delegator, and builds a WGActivity that each test hands to the service;
 * tearDown winds that activity down. One test asks the service to share a page link, then walks
 * the shown share panel's view tree with shareDialog and find to check each share kind and click
 * the copy entry. The other test reads the intent the service starts for a story's detail page.
 */
package com.tencent.wegame.story;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.wegame.common.share.Share;
import com.tencent.wegame.common.share.ShareBussDelegatorImpl;
import com.tencent.wegame.common.share.ShareDialog;
import com.tencent.wegame.common.share.ShareType;
import com.tencent.wegame.framework.app.activity.WGActivity;
import com.tencent.wegame.login.LoginApp;
import com.tencent.wegame.module.report.ReportModuleInterfaceImpl;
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

/**
 * What StoryModuleService registers, used the way its callers use it: the story service shares a
 * web page's article through each share kind of the share panel (the link copied) and opens a
 * story's detail page. (A story's QR code, drawn for the web detail page: StoryDetailTest.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StoryModuleServiceTest {

    private Application app;
    private ActivityController<WGActivity> controller;

    @Before
    public void setUp() throws Exception {
        // The story module's onInit runs after the app has started, and the lookups in both tests
        // go to what it set up.
        app = LoginApp.start();
        new ReportModuleInterfaceImpl("YOUR_REPORT_APP_KEY").onInit(app);
        new StoryModuleService().onInit(app);
        // The Share singleton holds the delegator, and it is set before any share call so the
        // panel the service opens has one to act through.
        Share.INSTANCE.setShareBussDelegator(new ShareBussDelegatorImpl());
        // setup() takes the activity through create, start and resume, so it can host the share
        // dialog; tearDown drives the rest of the lifecycle.
        controller = Robolectric.buildActivity(WGActivity.class).setup();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    @Test
    public void storyServiceSharesAWebArticleThroughEachShareKind() throws Exception {
        // The link carries the story id and a URL-encoded title and subtitle; story_id 1001 is the
        // id the copied link is checked against below.
        Uri page = Uri.parse("wgxpage://share?content_type=article&story_id=1001&title="
                + Uri.encode("新版本前瞻") + "&sub_title=" + Uri.encode("三大职业平衡调整"));
        // shareWebStory reports with its return value whether it took the link; the panel shows
        // only after queued main-looper work runs, hence the idle.
        assertTrue(WGServiceManager.findService(StoryServiceProtocol.class).shareWebStory(controller.get(), page));
        shadowOf(Looper.getMainLooper()).idle();

        // The panel is picked as the showing dialog that holds a copy entry, so any other dialog
        // shown during the test is passed over.
        ShareDialog panel = shareDialog(ShareType.SHARE_TYPE_COPY);
        assertNotNull(panel);
        for (ShareType kind : new ShareType[]{ShareType.SHARE_TYPE_WX_FRIEND, ShareType.SHARE_TYPE_WX_PYQ,
                ShareType.SHARE_TYPE_QQ, ShareType.SHARE_TYPE_QZONE, ShareType.SHARE_TYPE_SINA}) {
            // kind.name() is the failure message, so a missing entry names its share kind.
            assertNotNull(kind.name(), find(panel.getWindow().getDecorView(), kind));
        }

        // Clicking copy puts the story's link on the clipboard; the expected value comes from
        // StoryViewHelper.getShareUrl with false and the same id 1001, so the check follows
        // whatever form that helper builds.
        find(panel.getWindow().getDecorView(), ShareType.SHARE_TYPE_COPY).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(StoryViewHelper.INSTANCE.getShareUrl(false, "1001"),
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void storyServiceOpensAStorysDetailPage() {
        WGServiceManager.findService(StoryServiceProtocol.class).launchStoryDetailPage(controller.get(), "1002");

        // Robolectric records started activities instead of launching them, so the test reads the
        // data URI of the recorded intent: host story_detail, storyId 1002.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("story_detail", started.getData().getHost());
        assertEquals("1002", started.getData().getQueryParameter("storyId"));
    }

    /** The showing share panel that offers the share kind. */
    private static ShareDialog shareDialog(ShareType kind) {
        // ShadowDialog lists every dialog shown since the test began, including dismissed ones, so
        // isShowing and the entry lookup narrow the list to the live panel; null when none
        // matches.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ShareDialog && dialog.isShowing() && find(dialog.getWindow().getDecorView(), kind) != null) {
                return (ShareDialog) dialog;
            }
        }
        return null;
    }

    /** The view under the given one that carries the tag (a share panel's entry: its ShareType). */
    public static View find(View view, Object tag) {
        // Depth-first search: a view whose tag equals the given one is returned before its
        // children are searched, and the first match in child order wins; views with a null tag
        // are safe to visit because equals is called on the argument, which must therefore not be
        // null.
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
