/*
 * Builds the paged face picker: all faces are cut into pages of SF_PAGE_NUM, each shown by a
 * SystemFacePageView, and the pages reach a ViewPager through SystemFacePagerAdapter wrapped in an
 * AutoScrollPager with stopPlay called. Every page forwards its taps to the single InputAction set
 * by setOnInputAction, a chosen face as input with INPUT_TYPE_SF and the delete cell as escape.
 */
package com.tencent.wegame.face;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tencent.wegamex.components.indicator.PointIndicator;
import com.tencent.wegamex.components.viewpager.AutoScrollPager;

import java.util.List;

public class SystemFaceView {

    /**
     * Faces per page; with the delete cell added, each grid shows up to 24 cells.
     */
    private static final int SF_PAGE_NUM = 23;

    private SystemFacePageView[] mPageViews;
    private class SystemFacePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Ceiling division, the same count used to size the page array; e.g. 50 faces give
            // (50+22)/23 = 3 pages.
            return (SystemFaces.getSystemFacesCount() + SF_PAGE_NUM - 1) / SF_PAGE_NUM;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            if (container instanceof ViewPager) {
                ((ViewPager) container).removeView(mPageViews[position % mPageViews.length]);
            }

        }

        @Override
        public Object instantiateItem(View container, int position) {
            if (container instanceof ViewPager) {
                ((ViewPager) container).addView(mPageViews[position % mPageViews.length], 0);
            }
            // Pages are prebuilt, so instantiating only attaches the page for this position and
            // returns the view itself, which isViewFromObject compares by identity.
            return mPageViews[position % mPageViews.length];
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    public SystemFaceView(ViewGroup rootView) {
        List<SystemFaces.SFItem> systemFaces = SystemFaces.getAllSystemFaces();
        int pageCount = (SystemFaces.getSystemFacesCount() + SF_PAGE_NUM - 1) / SF_PAGE_NUM;
        mPageViews = new SystemFacePageView[pageCount];
        for (int i = 0; i < pageCount; i++) {
            int start = i * SF_PAGE_NUM;
            // The last page takes only the remainder; e.g. with 50 faces, page 2 covers indices 46
            // to 49.
            List<SystemFaces.SFItem> page = systemFaces.subList(start, Math.min(start + SF_PAGE_NUM, SystemFaces.getSystemFacesCount()));
            mPageViews[i] = new SystemFacePageView(rootView.getContext(), page);

            // 将页面中的选择与删除转发给外部的输入回调
            OnSFChooseListener listener = new OnSFChooseListener() {
                @Override
                public void onDeleteLast() {
                    // mInputAction is read at tap time, so setOnInputAction may be called after
                    // construction.
                    if (mInputAction != null) {
                        mInputAction.escape();
                    }
                }

                @Override
                public void onChoose(SystemFaces.SFItem sf) {
                    if (mInputAction != null) {
                        mInputAction.input(InputAction.INPUT_TYPE_SF, sf);
                    }
                }
            };
            mPageViews[i].setOnSystemFaceListener(listener);
        }

        ViewPager pager = (ViewPager) rootView.findViewById(R.id.pager);
        PointIndicator indicator = (PointIndicator) rootView.findViewById(R.id.pager_indicator);
        AutoScrollPager autoScrollPager = new AutoScrollPager(pager, indicator);
        autoScrollPager.setAdapter(new SystemFacePagerAdapter());
        autoScrollPager.stopPlay();
    }


    /**
     * Receiver of every page's taps; while it is null, taps do nothing.
     */
    InputAction mInputAction;

    public void setOnInputAction(InputAction inputAction) {
        this.mInputAction = inputAction;
    }

    public interface OnSFChooseListener {
        /**
         * 选用某个系统表情。
         *
         * @param sf 选中的表情
         */
        void onChoose(SystemFaces.SFItem sf);
        /**
         * 删除上一个输入（类比Backspace）。
         */
        void onDeleteLast();
    }

}
