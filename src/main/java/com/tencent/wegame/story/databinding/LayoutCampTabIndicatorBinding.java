/*
 * Exposes the camp tab indicator layout as final fields: the root frame, the game picture frame
 * and its container, two rounded game pictures and a hot icon. No bindable variables are declared,
 * so callers fill these views in code. inflate is the entry point that builds the matching
 * concrete binding from the layout resource.
 */
package com.tencent.wegame.story.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.makeramen.roundedimageview.RoundedImageView;
import com.tencent.wegame.story.R;

public abstract class LayoutCampTabIndicatorBinding extends ViewDataBinding {


    /**
     * Receives views the subclass has already resolved and only stores them. _localFieldCount is
     * passed straight to ViewDataBinding.
     */
    protected LayoutCampTabIndicatorBinding(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout rootLayout, View gamePicFrameView, FrameLayout gamePicContainerView, RoundedImageView gamePicView, ImageView hotIconView, RoundedImageView mobileGamePicView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.gamePicFrameView = gamePicFrameView;
        this.gamePicContainerView = gamePicContainerView;
        this.gamePicView = gamePicView;
        this.hotIconView = hotIconView;
        this.mobileGamePicView = mobileGamePicView;
    }
    @NonNull
    public final FrameLayout rootLayout;
    @NonNull
    public final View gamePicFrameView;
    @NonNull
    public final FrameLayout gamePicContainerView;
    @NonNull
    public final RoundedImageView gamePicView;
    @NonNull
    public final ImageView hotIconView;
    @NonNull
    public final RoundedImageView mobileGamePicView;

    @NonNull
    public static LayoutCampTabIndicatorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The cast relies on inflateInternal returning the concrete binding registered for
        // R.layout.layout_camp_tab_indicator.
        return (LayoutCampTabIndicatorBinding) ViewDataBinding.inflateInternal(inflater, R.layout.layout_camp_tab_indicator, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

}
