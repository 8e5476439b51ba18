/*
 * Finds a panel view and two SeekBars in a page and forwards each bar's progress to one listener,
 * as a beauty level or a white level change. bindView must run before setVisible or isShown,
 * because both use the panel view that bindView looks up. The listener may be set before or after
 * binding, because the SeekBar callbacks read the field each time they fire.
 */
package com.tencent.wegame.videorecord.view;

import android.view.View;
import android.widget.SeekBar;

import com.tencent.wegame.cloudplayer.R;

/**
 * 负责美颜view界面
 *
 */
public class BeautySettingPannelViewController {

    /**
     * Receives raw SeekBar progress values, whose range is the max the layout gives each bar.
     */
    public interface IOnBeautyParamsChangeListener {
        void onBeautyLevelChange(int value);
        void onWhiteLevelChange(int value);
    }

    private View beautyPannelView;
    private SeekBar beautyLevelSeekbar;
    private SeekBar whiteLevelSeekbar;

    /**
     * May stay null; progress changes made while it is null are dropped, not queued.
     */
    private IOnBeautyParamsChangeListener mBeautyChangeListener;

    public void setBeautyChangeListener(IOnBeautyParamsChangeListener beautyChangeListener) {
        mBeautyChangeListener = beautyChangeListener;
    }

    /**
     * findViewById returns null for an id not found in page, and the setOnSeekBarChangeListener
     * call on that bar would then throw.
     */
    public void bindView(View page) {
        beautyPannelView = page.findViewById(R.id.beauty_pannel);

        beautyLevelSeekbar = page.findViewById(R.id.beautylevel_seekbar);
        beautyLevelSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int value, boolean b) {
                // onProgressChanged fires for user drags and for programmatic setProgress alike,
                // and the boolean is ignored, so both kinds reach the listener.
                if (mBeautyChangeListener != null) {
                    mBeautyChangeListener.onBeautyLevelChange(value);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        whiteLevelSeekbar = page.findViewById(R.id.whitelevel_seekbar);
        whiteLevelSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int value, boolean b) {
                if (mBeautyChangeListener != null) {
                    mBeautyChangeListener.onWhiteLevelChange(value);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    public void setVisible(boolean visible) {
        // Uses INVISIBLE rather than GONE, so the panel keeps its layout space while hidden.
        beautyPannelView.setVisibility(visible? View.VISIBLE : View.INVISIBLE);
    }

    public boolean isShown() {
        // Reads only the panel's own visibility flag, so it can return true while an ancestor view
        // is hidden.
        return beautyPannelView.getVisibility() == View.VISIBLE;
    }
}
