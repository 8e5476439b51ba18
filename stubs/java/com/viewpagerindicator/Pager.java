// Stand-in (see PageIndicator): one face for the AndroidX and the support ViewPager.
package com.viewpagerindicator;

import java.util.ArrayList;
import java.util.List;

abstract class Pager {

    interface Callback {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    /**
     * Keeps every listener passed to an indicator's setOnPageChangeListener, and each one gets
     * every page event, unlike ViewPagerIndicator, whose indicators keep only the last listener
     * set.
     */
    final List<Object> extraListeners = new ArrayList<>();

    abstract int getCount();

    abstract CharSequence getPageTitle(int position);

    abstract Object getAdapter();

    abstract int getCurrentItem();

    abstract void setCurrentItem(int item);

    static Pager of(final androidx.viewpager.widget.ViewPager pager, final Callback callback) {
        final Pager result = new Pager() {
            int getCount() {
                return pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
            }

            CharSequence getPageTitle(int position) {
                return pager.getAdapter().getPageTitle(position);
            }

            Object getAdapter() {
                return pager.getAdapter();
            }

            int getCurrentItem() {
                return pager.getCurrentItem();
            }

            void setCurrentItem(int item) {
                pager.setCurrentItem(item);
            }
        };
        // Added with addOnPageChangeListener, so listeners the app gave the ViewPager stay;
        // ViewPagerIndicator's indicators use setOnPageChangeListener, which replaces the pager's
        // listener set that way.
        pager.addOnPageChangeListener(new androidx.viewpager.widget.ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                callback.onPageScrolled(position, offset, offsetPixels);
                for (Object l : result.extraListeners) {
                    ((androidx.viewpager.widget.ViewPager.OnPageChangeListener) l).onPageScrolled(position, offset, offsetPixels);
                }
            }

            public void onPageSelected(int position) {
                callback.onPageSelected(position);
                for (Object l : result.extraListeners) {
                    ((androidx.viewpager.widget.ViewPager.OnPageChangeListener) l).onPageSelected(position);
                }
            }

            public void onPageScrollStateChanged(int state) {
                callback.onPageScrollStateChanged(state);
                for (Object l : result.extraListeners) {
                    ((androidx.viewpager.widget.ViewPager.OnPageChangeListener) l).onPageScrollStateChanged(state);
                }
            }
        });
        return result;
    }

    static Pager of(final android.support.v4.view.ViewPager pager, final Callback callback) {
        final Pager result = new Pager() {
            int getCount() {
                return pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
            }

            CharSequence getPageTitle(int position) {
                return pager.getAdapter().getPageTitle(position);
            }

            Object getAdapter() {
                return pager.getAdapter();
            }

            int getCurrentItem() {
                return pager.getCurrentItem();
            }

            void setCurrentItem(int item) {
                pager.setCurrentItem(item);
            }
        };
        pager.addOnPageChangeListener(new android.support.v4.view.ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                callback.onPageScrolled(position, offset, offsetPixels);
                for (Object l : result.extraListeners) {
                    ((android.support.v4.view.ViewPager.OnPageChangeListener) l).onPageScrolled(position, offset, offsetPixels);
                }
            }

            public void onPageSelected(int position) {
                callback.onPageSelected(position);
                for (Object l : result.extraListeners) {
                    ((android.support.v4.view.ViewPager.OnPageChangeListener) l).onPageSelected(position);
                }
            }

            public void onPageScrollStateChanged(int state) {
                callback.onPageScrollStateChanged(state);
                for (Object l : result.extraListeners) {
                    ((android.support.v4.view.ViewPager.OnPageChangeListener) l).onPageScrollStateChanged(state);
                }
            }
        });
        return result;
    }
}
