// Stand-in for ViewPagerIndicator (com.viewpagerindicator), which no registry serves as a jar or
// AAR: an indicator bound to a ViewPager (AndroidX or support), with the members the app calls.
package com.viewpagerindicator;

public interface PageIndicator {

    void setViewPager(androidx.viewpager.widget.ViewPager view);

    void setViewPager(android.support.v4.view.ViewPager view);

    void setCurrentItem(int item);

    void setOnPageChangeListener(androidx.viewpager.widget.ViewPager.OnPageChangeListener listener);

    void setOnPageChangeListener(android.support.v4.view.ViewPager.OnPageChangeListener listener);

    void notifyDataSetChanged();
}
