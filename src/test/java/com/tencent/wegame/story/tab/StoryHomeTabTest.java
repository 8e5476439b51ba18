package com.tencent.wegame.story.tab;

import static com.tencent.wegame.login.LoginApp.await;
import static com.tencent.wegame.story.StoryModuleServiceTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.blankj.utilcode.util.Utils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.wegame.cache.CacheModuleInterfaceImpl;
import com.tencent.wegame.common.imageloader.WGImageLoaderUtils;
import com.tencent.wegame.common.share.Share;
import com.tencent.wegame.common.share.ShareBussDelegatorImpl;
import com.tencent.wegame.common.share.ShareType;
import com.tencent.wegame.common.share.SinaEntryActivity;
import com.tencent.wegame.common.share.WeiboShareEntity;
import com.tencent.wegame.common.utils.OkHttpClientHolder;
import com.tencent.wegame.framework.app.activity.WGActivity;
import com.tencent.wegame.framework.app.activity.WGActivityHelper;
import com.tencent.wegame.login.LoginModuleInterfaceImpl;
import com.tencent.wegame.mangod.http_service.HttpServiceImpl;
import com.tencent.wegame.module.report.ReportModuleInterfaceImpl;
import com.tencent.wegame.resource.GlobalConfig;
import com.tencent.wegame.story.GameStoryListFragment;
import com.tencent.wegame.story.R;
import com.tencent.wegame.story.service.StoryModuleService;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.common.HttpServiceProtocol;
import com.tencent.wegamex.stubserver.StubServer;
import com.tencent.wgx.utils.AppDirectoryUtils;
import com.tencent.wglogin.authsuite.WGLogin;
import com.to.aboomy.pager2banner.wegame.Banner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The home tab: its labels come from the replacement server (GetStoryMainTabListProtocol), and a
 * label's feed list (StoryMainTabListFragment) loads a page of that server's feeds, the label's
 * pinned feeds, and its banners; a feed's Weibo share hands its generated image to the Weibo relay.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StoryHomeTabTest {

    private static final String PINNED_ON_RECOMMEND = "开发者访谈：从零到上线的两年";

    private StubServer server;
    private Application app;
    private ActivityController<WGActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = StubServer.startForApp();
        // the services the tab uses, started as MGApplication starts them
        app = RuntimeEnvironment.getApplication();
        Utils.init(app);
        GlobalConfig.gServerAppId = 10001;
        GlobalConfig.gClientType = 1000002;
        GlobalConfig.gRequestUrlPrefix = "https://api.app.example/biz_req?";
        AppDirectoryUtils.init(app.getFilesDir().getAbsolutePath() + "/tencent/WeGame/");
        new CacheModuleInterfaceImpl(false).onInit(app);
        WGServiceManager.getInstance().registerService(HttpServiceProtocol.class, new HttpServiceImpl());
        new ReportModuleInterfaceImpl("YOUR_REPORT_APP_KEY").onInit(app);
        new LoginModuleInterfaceImpl().onInit(app);
        WGLogin.init(app, false, null, true, "https://login.app.example", "");
        new StoryModuleService().onInit(app);
        WGActivityHelper.sEverLaunchedFlag = true;
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        server.stop();
        System.clearProperty(StubServer.SETTING);
    }

    @Test
    public void theHomeTabShowsTheLabelsOfTheServer() throws Exception {
        WGActivity activity = host(new GameStoryTabMainFragment());
        ViewGroup indicator = activity.findViewById(R.id.pageindicator);

        await(() -> texts(indicator).contains("评测"));
        assertEquals("[推荐, 攻略, 评测]", texts(indicator).toString());
        assertEquals(View.GONE, activity.findViewById(R.id.story_tab_empty).getVisibility());

        // a user's taps: a label opens that label (and nothing else), 签到 and search answer
        tap(findText(indicator, "攻略"));
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.tab_view_pager)).getCurrentItem());
        assertNull(shadowOf(app).getNextStartedActivity());
        tap(findText(activity.findViewById(R.id.story_tab_search), "签到"));
        assertEquals("wgxpage://login", shadowOf(app).getNextStartedActivity().getDataString());
        tap(activity.findViewById(R.id.search_layout));
        Intent search = shadowOf(app).getNextStartedActivity();
        assertTrue(search.getDataString(), search.getDataString().contains("business_name=wegame_game_search"));
    }

    @Test
    public void aLabelsFeedListLoadsAPageOfFeeds() throws Exception {
        // the second feed as an article card with its big cover
        server.store().find("story_feeds", "feed_id", "1002").addProperty("pic_show_type", "1");
        // and the pinned feed as a video, shown in the small-picture card
        JsonObject pinned = server.store().find("story_feeds", "feed_id", "1001");
        pinned.addProperty("feed_type", 2);
        pinned.add("video", pinned.remove("article"));
        WGActivity activity = host(GameStoryListFragment.Companion.newInstance(0, "1_110", "攻略", false,
                false, false, StoryMainTabListFragment.class));
        RecyclerView list = (RecyclerView) findFirst(activity.getWindow().getDecorView(), RecyclerView.class);

        await(() -> texts(list).contains("独立游戏周报：本周值得一玩的五款新作"));
        // the pinned feed (is_top) leads the page, its title marked as pinned
        String first = texts(list).get(0);
        assertTrue(first, first.endsWith("新版本前瞻：三大职业平衡调整") && !first.equals("新版本前瞻：三大职业平衡调整"));
        // its card holds the cover beside the title, with the play mark over the cover
        View mark = list.findViewById(R.id.play_icon);
        View card = (View) mark.getParent().getParent();
        View title = card.findViewById(R.id.title);
        View picture = card.findViewById(R.id.article_cover);
        Rect titleRect = inWindow(title);
        Rect pictureRect = inWindow(picture);
        Rect markRect = inWindow(mark);
        assertTrue(titleRect + " " + pictureRect, pictureRect.left >= titleRect.right && pictureRect.top < titleRect.bottom);
        assertTrue(pictureRect + " " + markRect, mark.getVisibility() == View.VISIBLE && !markRect.isEmpty()
                && pictureRect.contains(markRect));
        // the story pinned on another label is not pinned here
        assertFalse(texts(list).toString(), texts(list).stream().anyMatch(t -> t.endsWith(PINNED_ON_RECOMMEND)));
        // an article card's cover fills the 16:9 frame that the card sizes, with no empty block beside it
        View frame = list.findViewById(R.id.video_layout);
        View cover = ((View) frame.getParent()).findViewById(R.id.article_cover);
        assertSame(frame, cover.getParent());
        assertTrue(cover.getHeight() > 0 && cover.getHeight() == frame.getHeight());
        // and its author row, from the feed's source, as one row: the avatar, the name and the time side by side
        View articleCard = (View) frame.getParent();
        View name = findText(articleCard, "篝火编辑部");
        View avatar = articleCard.findViewById(R.id.author_img);
        View time = articleCard.findViewById(R.id.create_time);
        assertSame(name.getParent(), avatar.getParent());
        assertTrue(avatar.getTop() < name.getBottom() && name.getTop() < avatar.getBottom()
                && avatar.getTop() < time.getBottom() && time.getTop() < avatar.getBottom());
        // right under it, with no blank row between, the card's own title row holds the title
        View articleTitle = findText(articleCard, "独立游戏周报：本周值得一玩的五款新作");
        assertSame(articleCard, articleTitle.getParent());
        assertEquals(((View) name.getParent()).getBottom(), articleTitle.getTop());
        // its one share button, in the praise and comment row
        assertSame(articleCard.findViewById(R.id.news_bottom_layout), articleCard.findViewById(R.id.share_button).getParent());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aFeedsWeiboShareReachesTheWeiboRelayWithItsImage() throws Exception {
        shareTheFirstFeedToWeibo();

        Intent[] relay = new Intent[1];
        await(() -> (relay[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(SinaEntryActivity.class.getName(), relay[0].getComponent().getClassName());
        WeiboShareEntity shared = (WeiboShareEntity) relay[0].getSerializableExtra("shareEntity");
        // the JPEG's ground below the cover reads white, and the QR code of the feed's short link is drawn at its foot
        Bitmap image = BitmapFactory.decodeFile(shared.getImgPaths().get(0));
        int ground = image.getPixel(image.getWidth() - 2, image.getHeight() - 2);
        assertTrue(Integer.toHexString(ground), Color.red(ground) > 200);
        int qrMiddle = image.getHeight() - (int) (64 * app.getResources().getDisplayMetrics().density);
        assertTrue(IntStream.range(0, image.getWidth()).anyMatch(x -> Color.red(image.getPixel(x, qrMiddle)) < 60));
    }

    @Test
    public void aFeedsWeiboShareWhosePicturesCannotLoadFailsWithoutACrash() throws Exception {
        // neither the feeds' cover nor their source's avatar can be loaded, as when offline
        for (JsonElement feed : server.store().list("story_feeds")) {
            JsonObject article = feed.getAsJsonObject().getAsJsonObject("article");
            if (article != null && article.has("src_info")) {
                article.addProperty("img_url", "https://img.app.example/story/gone.png");
                article.getAsJsonObject("src_info").addProperty("src_img", "https://img.app.example/story/gone-avatar.png");
            }
        }
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            shareTheFirstFeedToWeibo();
            await(() -> ShadowToast.getLatestToast() != null);
            // and the other picture's failure, which comes after the first
            long settled = System.currentTimeMillis() + 1000;
            await(() -> System.currentTimeMillis() > settled);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("[]", crashes.toString());
    }

    /** Opens the 攻略 feeds and taps Weibo in the first feed's share panel. */
    private void shareTheFirstFeedToWeibo() throws Exception {
        // the share delegate and the image loader, as MGApplication sets them up
        Share.INSTANCE.setShareBussDelegator(new ShareBussDelegatorImpl());
        WGImageLoaderUtils.init(false, app.getCacheDir().getAbsolutePath() + "/img", OkHttpClientHolder.getHttpClient());
        WGActivity activity = host(GameStoryListFragment.Companion.newInstance(0, "1_110", "攻略", false,
                false, false, StoryMainTabListFragment.class));
        RecyclerView list = (RecyclerView) findFirst(activity.getWindow().getDecorView(), RecyclerView.class);
        await(() -> texts(list).contains("独立游戏周报：本周值得一玩的五款新作"));
        list.findViewById(R.id.share_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ShareType.SHARE_TYPE_SINA).performClick();
    }

    @Test
    public void theRecommendLabelShowsTheServersBannersAndOpensOne() throws Exception {
        WGActivity activity = host(GameStoryListFragment.Companion.newInstance(0, "1_100", "推荐", false,
                true, false, StoryMainTabListFragment.class));
        RecyclerView list = (RecyclerView) findFirst(activity.getWindow().getDecorView(), RecyclerView.class);

        await(() -> findFirst(list, Banner.class) != null);
        ViewPager2 pager = (ViewPager2) findFirst(findFirst(list, Banner.class), ViewPager2.class);
        assertEquals(2, pager.getAdapter().getItemCount());
        await(() -> findFirst(pager, ImageView.class) != null);
        // the feeds come by a request of their own, which may answer after the banners
        await(() -> texts(list).stream().anyMatch(t -> t.endsWith(PINNED_ON_RECOMMEND) && !t.equals(PINNED_ON_RECOMMEND)));
        findFirst(pager, ImageView.class).performClick();
        assertEquals("wgxpage://story_detail?storyId=1001", shadowOf(app).getNextStartedActivity().getDataString());
    }

    private WGActivity host(Fragment fragment) {
        controller = Robolectric.buildActivity(WGActivity.class).setup();
        WGActivity activity = controller.get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    private static View findFirst(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findFirst(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The TextView under the view that shows the text. */
    public static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view's bounds in its window. */
    private static Rect inWindow(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /**
     * A user's tap on the middle of the view, scrolled into sight first, a moment after the last tap: the touches go
     * to its window, which hands them to what lies on top there.
     */
    public static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of every TextView under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() > 0) {
                texts.add(text.toString());
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts.addAll(texts(group.getChildAt(i)));
            }
        }
        return texts;
    }
}
