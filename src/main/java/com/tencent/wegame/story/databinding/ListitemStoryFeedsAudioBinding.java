/*
 * Gives typed access to the audio feed list item. It exposes a cover area with play and pause
 * icons, name, play position, title and subtitle text, a top row and an included bottom bar. The
 * bottom bar is itself a LayoutStoryFeedsNewsBottomBinding, not a plain view. The constructor
 * registers it as a contained binding so it is tied to this one. Static inflate and bind overloads
 * reach inflateInternal or bind with the listitem_story_feeds_audio layout id, supplying the
 * default component when none is given.
 */
package com.tencent.wegame.story.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.makeramen.roundedimageview.RoundedImageView;
import com.tencent.wegame.story.R;

public abstract class ListitemStoryFeedsAudioBinding extends ViewDataBinding {

    public final RelativeLayout audioCoverLayout;

    /**
     * A nested binding for an included layout. Its lifecycle owner and pending bindings are
     * forwarded by the Impl.
     */
    public final LayoutStoryFeedsNewsBottomBinding bottomContainerView;

    public final FrameLayout coverContainerView;

    /**
     * Uses a RoundedImageView from the makeramen library rather than a plain ImageView.
     */
    public final RoundedImageView coverView;

    /**
     * Typed as a bare View, so only generic View methods are available on it.
     */
    public final View horzCenterLineView;

    public final TextView nameView;

    /**
     * The Impl maps this and playIconView to separate slots, 9 and 8, so they are two distinct
     * views.
     */
    public final ImageView pauseIconView;

    public final ImageView playIconView;

    public final TextView playPosView;

    public final TextView subTitleView;

    public final TextView titleView;

    /**
     * The Impl fills this from slot 1 and clears its tag after mapping.
     */
    public final LinearLayout topLayout;

    protected ListitemStoryFeedsAudioBinding(Object _bindingComponent, View _root, int _localFieldCount, RelativeLayout audioCoverLayout, LayoutStoryFeedsNewsBottomBinding bottomContainerView, FrameLayout coverContainerView, RoundedImageView coverView, View horzCenterLineView, TextView nameView, ImageView pauseIconView, ImageView playIconView, TextView playPosView, TextView subTitleView, TextView titleView, LinearLayout topLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.audioCoverLayout = audioCoverLayout;
        this.bottomContainerView = bottomContainerView;
        // Makes this binding the container of the included one, so its rebind requests are routed
        // through this binding. This must run after the field is assigned.
        setContainedBinding(this.bottomContainerView);
        this.coverContainerView = coverContainerView;
        this.coverView = coverView;
        this.horzCenterLineView = horzCenterLineView;
        this.nameView = nameView;
        this.pauseIconView = pauseIconView;
        this.playIconView = playIconView;
        this.playPosView = playPosView;
        this.subTitleView = subTitleView;
        this.titleView = titleView;
        this.topLayout = topLayout;
    }

    @NonNull
    public static ListitemStoryFeedsAudioBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ListitemStoryFeedsAudioBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates the item and attaches it to root only when attachToRoot is true.
        return inflateInternal(inflater, R.layout.listitem_story_feeds_audio, root, attachToRoot, component);
    }

    @NonNull
    public static ListitemStoryFeedsAudioBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ListitemStoryFeedsAudioBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return inflateInternal(inflater, R.layout.listitem_story_feeds_audio, null, false, component);
    }

    public static ListitemStoryFeedsAudioBinding bind(@NonNull View view) {
        // Wraps an existing item view without inflating, using the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ListitemStoryFeedsAudioBinding bind(@NonNull View view, @Nullable Object component) {
        return (ListitemStoryFeedsAudioBinding) bind(component, view, R.layout.listitem_story_feeds_audio);
    }
}
