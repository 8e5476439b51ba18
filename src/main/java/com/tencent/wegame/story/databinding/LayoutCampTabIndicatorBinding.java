package com.tencent.wegame.story.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.makeramen.roundedimageview.RoundedImageView;

public abstract class LayoutCampTabIndicatorBinding extends ViewDataBinding {


    protected LayoutCampTabIndicatorBinding(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout rootLayout, View gamePicFrameView, RoundedImageView gamePicView, ImageView hotIconView, RoundedImageView mobileGamePicView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.gamePicFrameView = gamePicFrameView;
        this.gamePicView = gamePicView;
        this.hotIconView = hotIconView;
        this.mobileGamePicView = mobileGamePicView;
    }
    @NonNull
    public final FrameLayout rootLayout;
    @NonNull
    public final View gamePicFrameView;
    @NonNull
    public final RoundedImageView gamePicView;
    @NonNull
    public final ImageView hotIconView;
    @NonNull
    public final RoundedImageView mobileGamePicView;

}
