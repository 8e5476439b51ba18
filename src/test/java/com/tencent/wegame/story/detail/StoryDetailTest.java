/*
 * Opens story links in StoryDetailViewPageActivity against the stub server with a signed-in user.
 * The first test seeds a comment, reads the bottom bar, then clicks praise and favourite and
 * checks both the bar's counts and the server's story_likes and story_favorites maps, keyed by
 * story id. The news test copies story 1001 into a new story 1201 with edit_temp 4 and expects the
 * web news fragment below the title bar. The QR tests get the web view from storysWebPage, feed a
 * wgshare link straight to its WebViewClient, and find the resulting panel with shareDialog; the
 * first also decodes the saved card image.
 */
package com.tencent.wegame.story.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.tencent.smtt.sdk.WebView;
import com.tencent.wegame.PersonalModuleInterfaceImpl;
import com.tencent.wegame.common.imageloader.WGImageLoaderUtils;
import com.tencent.wegame.common.share.Share;
import com.tencent.wegame.common.share.ShareBussDelegatorImpl;
import com.tencent.wegame.common.share.ShareDialog;
import com.tencent.wegame.common.share.ShareType;
import com.tencent.wegame.common.utils.OkHttpClientHolder;
import com.tencent.wegame.login.LoginApp;
import com.tencent.wegame.module.report.ReportModuleInterfaceImpl;
import com.tencent.wegame.story.R;
import com.tencent.wegame.story.entity.GameStoryEntity;
import com.tencent.wegame.story.service.StoryModuleService;
import com.tencent.wegame.web.WebModuleService;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.common.SessionServiceProtocol;
import com.tencent.wegamex.stubserver.StubServer;
import com.tencent.wgx.utils.AppDirectoryUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The story detail pager (wgxpage://story_detail?storyId=): the page shows the story that
 * QueryStoryDetailProtocol returns, with its bottom bar (its comment count, its related games); a
 * praise is counted by the server, and the favourite button adds the story to the user's favourites
 * and takes it out again; the web page's QR code link (wgshare://create_qrcode) offers the story's
 * QR code image (its card: cover, title, author and QR code) to share or save.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StoryDetailTest {

    private StubServer server;
    /**
     * Kept so the tests can check the signed-in user's id in the server's maps.
     */
    private SessionServiceProtocol session;

    @Before
    public void setUp() throws Exception {
        server = StubServer.startForApp();
        Application app = LoginApp.start();
        new ReportModuleInterfaceImpl("YOUR_REPORT_APP_KEY").onInit(app);
        new WebModuleService().onInit(app);
        new PersonalModuleInterfaceImpl().onInit(app);
        session = WGServiceManager.findService(SessionServiceProtocol.class);
        LoginApp.signInByPhone("13800000021", true);
        // Every test starts signed in; await polls until the session reports it.
        LoginApp.await(session::isUserLoggedIn);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    @Test
    public void detailShowsTheStoryAndCountsPraiseAndFavourite() throws Exception {
        // a comment on the story, in the comment store (topic: the story's id)
        JsonObject comment = new JsonObject();
        // topic_id is the story's id, so this stored comment belongs to story 1001 and makes the
        // bar's comment count 1.
        comment.addProperty("topic_id", "1001");
        comment.addProperty("parent", "");
        server.store().list("comments").add(comment);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("wgxpage://story_detail?storyId=1001"));
        StoryDetailViewPageActivity page = Robolectric.buildActivity(StoryDetailViewPageActivity.class, intent).setup().get();
        ViewPager pager = page.findViewById(R.id.view_page);

        LoginApp.await(() -> pager.getAdapter().getCount() == 1);
        GameStoryEntity shown = ((StoryDetailViewPageAdapter) pager.getAdapter()).getPages().get(0);
        assertEquals("新版本前瞻：三大职业平衡调整", shown.title);
        TextView favourite = page.findViewById(R.id.collect_count);
        // A favourite count of 0 shows once the bar is bound, so the other counts are read only
        // after this wait.
        LoginApp.await(() -> "0".contentEquals(favourite.getText()));
        assertEquals("1", ((TextView) page.findViewById(R.id.comment_count)).getText().toString());
        // its two related games: the bar's button shows them
        assertEquals(View.VISIBLE, page.findViewById(R.id.show_link_ll).getVisibility());
        // The bar shows the number of related games, 2, and clicking its button opens the list
        // with the same number in its heading.
        assertEquals("2", ((TextView) page.findViewById(R.id.show_link_count)).getText().toString());
        page.findViewById(R.id.show_link_game).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.game_info_list_ll).getVisibility());
        assertEquals("2款关联游戏", ((TextView) page.findViewById(R.id.game_count_text)).getText().toString());

        // The praise count updates after the server answers, and the server keeps the user's id
        // under the story.
        page.findViewById(R.id.parise_button).performClick();
        TextView praised = page.findViewById(R.id.parise_button_count);
        LoginApp.await(() -> "1".contentEquals(praised.getText()));
        assertTrue(server.store().map("story_likes").getAsJsonArray("1001").contains(new JsonPrimitive(session.userId())));

        // The first click adds the favourite: toast, selected state, count 1 and the user's id in
        // the server list; the second click reverses all four.
        favourite.performClick();
        LoginApp.await(() -> "收藏成功".equals(toast()));
        assertTrue(favourite.isSelected());
        assertEquals("1", favourite.getText().toString());
        JsonArray favourites = server.store().map("story_favorites").getAsJsonArray("1001");
        assertTrue(favourites.contains(new JsonPrimitive(session.userId())));

        favourite.performClick();
        LoginApp.await(() -> "取消收藏".equals(toast()));
        assertFalse(favourite.isSelected());
        assertEquals("0", favourite.getText().toString());
        assertFalse(server.store().map("story_favorites").getAsJsonArray("1001").contains(new JsonPrimitive(session.userId())));
    }

    @Test
    public void aNewsStoryOpensBelowItsTitleBarWithItsBottomBar() throws Exception {
        // deepCopy keeps the new story from sharing JSON objects with 1001 in the store; with
        // edit_temp 4 and the story_news link the pager uses WebNewsDetailFragment.
        JsonObject news = server.store().find("stories", "content_id", "1001").deepCopy();
        news.addProperty("content_id", "1201");
        news.addProperty("edit_temp", 4);
        server.store().list("stories").add(news);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("wgxpage://story_news?storyId=1201"));
        StoryDetailViewPageActivity page = Robolectric.buildActivity(StoryDetailViewPageActivity.class, intent).setup().get();
        ViewPager pager = page.findViewById(R.id.view_page);

        // Both the page count and the web view are waited for, so the position check has a
        // laid-out view.
        LoginApp.await(() -> pager.getAdapter().getCount() == 1 && page.findViewById(R.id.webview) != null);
        assertTrue(((StoryDetailViewPageAdapter) pager.getAdapter()).currentDetailFragment(0) instanceof WebNewsDetailFragment);
        assertEquals("详情", ((TextView) page.findViewById(R.id.web_title)).getText().toString());
        // the page starts below the title bar
        int[] web = new int[2];
        int[] bar = new int[2];
        page.findViewById(R.id.webview).getLocationInWindow(web);
        page.findViewById(R.id.title_bar).getLocationInWindow(bar);
        // The web view's top must be at least the title bar's top plus its height.
        assertTrue(web[1] >= bar[1] + page.findViewById(R.id.title_bar).getHeight());
        assertTrue(page.findViewById(R.id.comment_banner).isShown());
    }

    /**
     * NATIVE graphics mode gives bitmaps real pixels, so the drawn card can be encoded and
     * decoded; both QR tests use it.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theWebPagesQrCodeLinkOffersTheStorysQrCodeToShareOrSave() throws Exception {
        // The image loader is set up so the card can fetch the cover from the stub server.
        WGImageLoaderUtils.init(false, RuntimeEnvironment.getApplication().getCacheDir().getAbsolutePath() + "/img",
                OkHttpClientHolder.getHttpClient());   // as MGApplication does
        // the story's cover, which the card shows behind its title, author and QR code
        ByteArrayOutputStream cover = new ByteArrayOutputStream();
        // A 64 by 64 solid-colour PNG, stored under the path that download_image_url names after
        // its scheme.
        Bitmap coverImage = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        coverImage.eraseColor(0xFF336699);
        coverImage.compress(Bitmap.CompressFormat.PNG, 100, cover);
        server.store().putFile("static.app.example/story/1001.png", cover.toByteArray());
        WebView web = storysWebPage();

        // the page asks for the story's QR code
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(web, "wgshare://create_qrcode?url="
                + Uri.encode("https://app.example/s/1001") + "&title=" + Uri.encode("新版本前瞻")
                + "&download_image_url=" + Uri.encode("https://static.app.example/story/1001.png")));
        // The panel offering image download is the QR code panel; it shows only after the card is
        // drawn, so the test polls.
        LoginApp.await(() -> shareDialog(ShareType.SHARE_TYPE_DOWNLOAD_IMAGE) != null);
        ShareDialog qrCode = shareDialog(ShareType.SHARE_TYPE_DOWNLOAD_IMAGE);
        assertNotNull(find(qrCode.getWindow().getDecorView(), ShareType.SHARE_TYPE_WX_FRIEND));
        assertEquals(View.VISIBLE, qrCode.findViewById(R.id.share_img).getVisibility());
        // the card's QR code reads back as the story's link (the cover lies under it)
        File[] cards = new File(AppDirectoryUtils.imageCacheDirectory()).listFiles();
        Arrays.sort(cards);
        byte[] saved = Files.readAllBytes(cards[cards.length - 1].toPath());
        Bitmap card = BitmapFactory.decodeByteArray(saved, 0, saved.length);
        // getPixels yields ARGB ints, the form RGBLuminanceSource takes, and HybridBinarizer
        // separates the code from the cover lying under it.
        int[] pixels = new int[card.getWidth() * card.getHeight()];
        card.getPixels(pixels, 0, card.getWidth(), 0, 0, card.getWidth(), card.getHeight());
        assertEquals("https://app.example/s/1001", new QRCodeReader().decode(new BinaryBitmap(
                new HybridBinarizer(new RGBLuminanceSource(card.getWidth(), card.getHeight(), pixels)))).getText());

        // The save needs the storage permission, granted before the click so the saved toast can
        // show.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        find(qrCode.getWindow().getDecorView(), ShareType.SHARE_TYPE_DOWNLOAD_IMAGE).performClick();
        LoginApp.await(() -> "图片已保存至相册".equals(toast()));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theWebPagesQrCodeLinkWithoutAnImageStillOffersTheQrCode() throws Exception {
        WebView web = storysWebPage();

        // the link names no image: the card falls back to its default background
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(web, "wgshare://create_qrcode?url="
                + Uri.encode("https://app.example/s/1001") + "&title=" + Uri.encode("新版本前瞻")));
        // The panel still shows, so a missing image does not stop the card from being drawn.
        LoginApp.await(() -> shareDialog(ShareType.SHARE_TYPE_DOWNLOAD_IMAGE) != null);
    }

    /** Opens story 1001's detail page, with the story module and sharing set up, and returns its web view. */
    private static WebView storysWebPage() throws Exception {
        // Started here rather than in setUp, since only the QR tests need the story module and
        // sharing.
        new StoryModuleService().onInit(RuntimeEnvironment.getApplication());
        Share.INSTANCE.setShareBussDelegator(new ShareBussDelegatorImpl());
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("wgxpage://story_detail?storyId=1001"));
        StoryDetailViewPageActivity page = Robolectric.buildActivity(StoryDetailViewPageActivity.class, intent).setup().get();
        // The web view is created after setup returns, so the decor view is searched until one
        // exists.
        LoginApp.await(() -> webView(page.getWindow().getDecorView()) != null);
        WebView web = webView(page.getWindow().getDecorView());
        return web;
    }

    /** The showing share panel that offers the share kind. */
    private static ShareDialog shareDialog(ShareType kind) {
        // ShadowDialog also lists dismissed dialogs, so isShowing and the entry lookup pick the
        // live panel; null when none matches.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ShareDialog && dialog.isShowing() && find(dialog.getWindow().getDecorView(), kind) != null) {
                return (ShareDialog) dialog;
            }
        }
        return null;
    }

    /**
     * Depth-first search for the first view, in child order, whose tag equals the given one; null
     * when none does.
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

    /**
     * Depth-first search for the first WebView under the given view, the view itself included;
     * null when there is none.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Returns the text in the latest toast's tv_toast_msg view, or null when no toast has shown;
     * only the latest toast is read, so each wait checks it right after the action that raises it.
     */
    private static String toast() {
        if (ShadowToast.getLatestToast() == null) {
            return null;
        }
        TextView text = ShadowToast.getLatestToast().getView().findViewById(com.tencent.wegamex.R.id.tv_toast_msg);
        return text.getText().toString();
    }
}
