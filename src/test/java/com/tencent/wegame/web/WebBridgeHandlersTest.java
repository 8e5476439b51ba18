package com.tencent.wegame.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;
import com.tencent.wegame.cloudplayer.config.CloudPlayerModuleConfig;
import com.tencent.wegame.cloudplayer.service.CloudPlayerModuleImpl;
import com.tencent.wegame.common.imageloader.WGImageLoaderUtils;
import com.tencent.wegame.common.share.ShareDialog;
import com.tencent.wegame.common.utils.OkHttpClientHolder;
import com.tencent.wegame.login.LoginApp;
import com.tencent.wegame.mangod.ShareInit;
import com.tencent.wegame.module.report.ReportModuleInterfaceImpl;
import com.tencent.wegame.story.service.StoryModuleService;
import com.tencent.wegamex.service.business.videoplayer.IBindUIVideoPlayer;
import com.tencent.wegamex.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The JS-bridge handlers as a page reaches them: the link that the page loads goes from the web
 * view's client through WebFragmentProxyObserver to OpenSDK, where WebConfigObserver (and the
 * observer itself, for wgvideoplay) registered the handlers while the page is shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebBridgeHandlersTest {
    /**
     * Served by the test server from the bytes stored in setUp; IMAGE_PARAM is its query-encoded
     * form for links that carry it as a parameter.
     */
    private static final String IMAGE = "https://static.app.example/web/card.png";
    private static final String IMAGE_PARAM = Uri.encode(IMAGE);

    private StubServer server;
    private Application app;
    private ActivityController<WebActivity> controller;
    private WebActivity page;
    private WebView webView;
    /**
     * The PNG bytes encoded in setUp, compared byte for byte with what the gallery save writes.
     */
    private byte[] png;

    @Before
    public void setUp() throws Exception {
        server = StubServer.startForApp();
        app = LoginApp.start();
        // as MGApplication sets them up
        WGImageLoaderUtils.init(false, app.getCacheDir().getAbsolutePath() + "/img", OkHttpClientHolder.getHttpClient());
        ShareInit.INSTANCE.init("wx-test-app", "qq-test-app", "");
        new ReportModuleInterfaceImpl("").onInit(app);
        new StoryModuleService().onInit(app);
        new CloudPlayerModuleImpl(new CloudPlayerModuleConfig.Builder().build()).onInit(app);
        new WebModuleService().onInit(app);

        // Native graphics mode makes compress produce real PNG bytes; quality 100 has no effect on
        // lossless PNG.
        Bitmap card = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        card.eraseColor(Color.BLUE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        card.compress(Bitmap.CompressFormat.PNG, 100, out);
        png = out.toByteArray();
        // Stored under host and path without the scheme, which is where IMAGE points.
        server.store().putFile("static.app.example/web/card.png", png);

        controller = Robolectric.buildActivity(WebActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("wgxpage://web?url=https%3A%2F%2Fpage.example%2Fa"))).setup();
        page = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        // The app's WebView; load and lastJs reach the system view inside it.
        webView = page.findViewById(R.id.webview);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    /** The page loads the link: the system web view hands it to the app's client. */
    private boolean load(String url) {
        android.webkit.WebView view = (android.webkit.WebView) webView.getView();
        boolean handled = shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
        shadowOf(Looper.getMainLooper()).idle();
        return handled;
    }

    /** The script the app called back into the page with. */
    private String lastJs() {
        // Handlers answer the page by loading javascript: URLs, so the last loaded URL is the last
        // callback script.
        return shadowOf((android.webkit.WebView) webView.getView()).getLastLoadedUrl();
    }

    private static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null unless the newest dialog is still showing, so a dialog already dismissed doesn't
        // satisfy the checks.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    @Test
    public void wgconfigSetsTheTitleAndAShareButtonThatOpensTheSharePanel() {
        // without share_type only the title is set
        assertTrue(load("wgconfig://?title=A&share=1"));
        // share=1 alone sets the title but adds no button, leaving the right-hand bar empty.
        assertEquals("A", page.getTitle().toString());
        ViewGroup right = page.findViewById(com.tencent.wegame.framework.app.R.id.nav_right_buttons);
        assertEquals(0, right.getChildCount());

        // The percent-encoded title decodes to the text asserted next, and share_type
        // wx_message|copy adds one button to the right bar.
        assertTrue(load("wgconfig://?title=%E6%B4%BB%E5%8A%A8&share=1&share_type=wx_message%7Ccopy"));
        assertEquals("活动", page.getTitle().toString());
        assertEquals(1, right.getChildCount());

        // Clicking that button shows a ShareDialog once the looper runs.
        right.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shownDialog() instanceof ShareDialog);
    }

    @Test
    public void wgshareCopyPutsTheLinkOnTheClipboard() {
        assertTrue(load("wgshare://copy?title=t&url=https%3A%2F%2Fpage.example%2Fshared"));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://page.example/shared", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void wgshareimageDownloadsTheImageAndOffersItsSharePanel() throws Exception {
        assertTrue(load("wgshareimage://share_image?share_type=wx_message%7Cqq&image_url=" + IMAGE_PARAM));
        // The image is downloaded before the panel shows, so the test polls for a showing
        // ShareDialog.
        LoginApp.await(() -> shownDialog() instanceof ShareDialog);
        // once slid up, the panel lies at the bottom of the screen, under the image it shares
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View cancel = shownDialog().findViewById(R.id.btn_share_cancel);
        int[] at = new int[2];
        cancel.getLocationInWindow(at);
        // The cancel button's bottom, its window y plus its height, must equal the decor view's
        // height, i.e. sit flush with the bottom.
        assertEquals(shownDialog().getWindow().getDecorView().getHeight(), at[1] + cancel.getHeight());

        shownDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // Dismissing the panel without sharing calls the page back with wgsharecancel().
        assertEquals("javascript:wgsharecancel()", lastJs());
    }

    /** The gallery: each row inserted is kept, its file is what the test registers for its uri. */
    public static class Gallery extends ContentProvider {
        /**
         * Static so the test reads the rows whichever provider instance got them; the gallery test
         * clears it before registering the provider.
         */
        static final List<ContentValues> rows = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        /**
         * Ids count up from 1 per insert, so the first insert returns the uri ending in /1, the
         * one the test registers its output stream for.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { rows.add(values); return ContentUris.withAppendedId(uri, rows.size()); }
        /**
         * The remaining operations do nothing and return null or 0.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void wgdownimageSavesTheImageToTheGalleryWhenConfirmed() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Gallery.rows.clear();
        // Registered under the MediaStore authority, so the app's inserts into the external images
        // table land in Gallery.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // Bytes the app writes to the first inserted row's uri go into saved.
        shadowOf(app.getContentResolver()).registerOutputStream(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), saved);

        assertTrue(load("wgdownimage://?download_image_url=" + IMAGE_PARAM));
        Dialog dialog = shownDialog();
        // The confirm action sits in the dialog's negative slot: that slot shows the confirm
        // label, and clicking action_negative starts the save.
        TextView confirm = dialog.findViewById(com.tencent.wgx.utils.R.id.tv_negative);
        assertEquals("确定", confirm.getText().toString());
        dialog.findViewById(com.tencent.wgx.utils.R.id.action_negative).performClick();

        // The save finishes after the click returns, so the test polls for bytes, then checks them
        // against the served PNG and the row's MIME type.
        LoginApp.await(() -> saved.size() > 0);
        assertArrayEquals(png, saved.toByteArray());
        assertEquals("image/png", Gallery.rows.get(0).getAsString(MediaStore.Images.Media.MIME_TYPE));
    }

    @Test
    public void wgnetstatusAnswersTheNetworkTypeAndItsChanges() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network is made active; the request is answered with type "4".
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(load("wgnetstatus://request_netstatus"));
        assertEquals("javascript:NetworkTypeChange(\"4\")", lastJs());

        // With no active network and a connectivity broadcast, the page is called again with "0"
        // without asking, so changes are pushed.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:NetworkTypeChange(\"0\")", lastJs());
    }

    @Test
    public void wgvideoplayPutsAPlayerOverThePageWhereThePageSays() {
        assertTrue(load("wgvideoplay://videoplay?video_id=v1&video_url=" + Uri.encode("https://static.app.example/web/v1.mp4")
                + "&video_title=t&width=320&height=180&point_x=10&point_y=100"));
        // The player view is shown, holds the bound player as its tag and the video id under its
        // own id as the tag key.
        View playView = page.findViewById(R.id.web_video_play_view);
        assertEquals(View.VISIBLE, playView.getVisibility());
        assertTrue(playView.getTag() instanceof IBindUIVideoPlayer);
        assertEquals("v1", playView.getTag(R.id.web_video_play_view));
        float density = page.getResources().getDisplayMetrics().density;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) playView.getLayoutParams();
        // Page values are in dp: width adds 0.5 before truncating, so at density 2 width=320 gives
        // 640; the top margin is point_y times density less 2, so 100 gives 198.
        assertEquals((int) (320 * density + 0.5f), params.width);
        assertEquals((int) (100 * density - 2), params.topMargin);

        // the page reports the video's new place after a scroll: the player follows
        assertTrue(load("wgvideoplay://resp_video_info?video_id=v1&point_x=10&point_y=40"));
        params = (RelativeLayout.LayoutParams) playView.getLayoutParams();
        // The resp_video_info report moves the player: at density 2, point_y=40 gives a top margin
        // of 78.
        assertEquals((int) (40 * density - 2), params.topMargin);
    }

    @Test
    public void wgbrowseimagesOpensTheImageViewerAtTheGivenPicture() {
        // A JSON array of two addresses, encoded as one query value; index=1 selects the second,
        // IMAGE.
        String urls = Uri.encode("[\"https://static.app.example/web/a.png\",\"" + IMAGE + "\"]");
        assertTrue(load("wgbrowseimages://browse?index=1&urls=" + urls));
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals("com.tencent.imagewatcher.ImageWatchActivity", started.getComponent().getClassName());
        assertEquals(IMAGE, started.getStringExtra("curImgUrl"));

        // no picture, nothing to browse
        assertTrue(load("wgbrowseimages://browse?urls=%5B%5D"));
        // The %5B%5D link, an empty array, is still consumed but starts no activity.
        assertNull(shadowOf(page).getNextStartedActivity());
    }
}
