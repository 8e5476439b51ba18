/*
 * Hosts the welcome guide as a swipeable pager with one fragment per entry of RESIDS, plus a dot
 * indicator sized to the same count. Every page except the last is a plain picture page, and the
 * last one leaves the guide when tapped. On creation it sets a config flag and builds the pager
 * and the indicator. A page-change listener then keeps the highlighted dot in step with the
 * current page.
 */
package com.tencent.launch.welcome;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tencent.launch.R;
import com.tencent.wegame.common.config.ConfigManager;
import com.tencent.wegame.framework.app.activity.WGActivity;

public class WelcomeActivity extends WGActivity {
    /**
     * Image resource ids, one per guide page. The length sets the page count, the offscreen limit
     * and the number of dots, and each fragment indexes this array by its position.
     */
    public static final int[] RESIDS = {};
    /**
     * A separate flag from the version-based cache key that WelcomeState uses.
     */
    public static final String GUIDE_VISIBLE_CACHE_KEY = "guide_version_5.1_showed";

    private ViewPager mViewPager;
    private WelcomePageIndicator mPageIndicator;

    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, WelcomeActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Written on every creation, so the flag is set as soon as the guide opens, whether or not
        // the last page is reached.
        ConfigManager.getInstance()
                .putBooleanConfig(GUIDE_VISIBLE_CACHE_KEY, true);

        mViewPager = findViewById(R.id.pager);
        // Keeps every other page alive, so no page is rebuilt while swiping. For example, 4 images
        // give a limit of 3.
        mViewPager.setOffscreenPageLimit(RESIDS.length - 1);
        GuidePagerAdapter adapter = new GuidePagerAdapter(
                getSupportFragmentManager());
        mViewPager.setAdapter(adapter);

        mPageIndicator = findViewById(R.id.pager_indicator);
        mPageIndicator.init(RESIDS.length);
        // ViewPager does not fire onPageSelected for the initial item, so page 0 is highlighted by
        // hand.
        mPageIndicator.selected(0);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mPageIndicator.selected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the superclass handling, a page other than the first steps back one page.
        if (mViewPager.getCurrentItem() != 0) {
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is swallowed on the welcome screens
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Creates page fragments on demand. The state adapter may destroy and recreate them, so the
     * position travels in the arguments bundle rather than in fields.
     */
    private static class GuidePagerAdapter extends FragmentStatePagerAdapter {
        GuidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            // With 4 images, positions 0 to 2 become picture pages and position 3 becomes the last
            // page.
            if (position < RESIDS.length - 1) {
                fragment = new PicWelcomePageFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("index", position);
                fragment.setArguments(bundle);
            } else {
                fragment = new PicWelcomeLastPageFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("index", position);
                fragment.setArguments(bundle);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return RESIDS.length;
        }
    }

}
