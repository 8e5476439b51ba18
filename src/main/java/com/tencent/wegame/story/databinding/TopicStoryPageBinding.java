/*
 * Holds six views of the topic story page as final fields. It also holds two bindable values, a
 * GameStoryEntity and a Context, that the implementing subclass turns into view content. Data
 * arrives through setStoryEntity and setContext, or by BR id through the subclass's setVariable.
 */
package com.tencent.wegame.story.databinding;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.tencent.wegame.story.entity.GameStoryEntity;

public abstract class TopicStoryPageBinding extends ViewDataBinding {


    protected TopicStoryPageBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout storyAuthorLayout, TextView authorView, ImageView storyImageView, TextView tabNameView, RelativeLayout rootLayout, TextView titleView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.storyAuthorLayout = storyAuthorLayout;
        this.authorView = authorView;
        this.storyImageView = storyImageView;
        this.tabNameView = tabNameView;
        this.rootLayout = rootLayout;
        this.titleView = titleView;
    }
    /**
     * Protected so the subclass can read it in executeBindings. The subclass writes it through
     * setStoryEntity.
     */
    @Bindable
    protected GameStoryEntity mStoryEntity;
    @Bindable
    protected Context mContext;

    /**
     * Implemented by the subclass, which only stores the value.
     */
    public abstract void setContext(@Nullable Context context);

    /**
     * Implemented by the subclass, which stores the entity and schedules a rebind.
     */
    public abstract void setStoryEntity(@Nullable GameStoryEntity storyEntity);
    @NonNull
    public final LinearLayout storyAuthorLayout;
    @NonNull
    public final TextView authorView;
    @NonNull
    public final ImageView storyImageView;
    @NonNull
    public final TextView tabNameView;
    @NonNull
    public final RelativeLayout rootLayout;
    @NonNull
    public final TextView titleView;

}
