/*
 * Keeps direct references to the views of the feeds vote list item layout and creates instances by
 * inflating that layout or by attaching to a root view that is already inflated. Every inflate and
 * bind overload ends in a ViewDataBinding helper called with the same layout resource id. The
 * overloads without a component argument fill in DataBindingUtil's default component. The class is
 * abstract and declares no bindable variables, so callers reach the views only through the final
 * fields.
 */
package com.tencent.wegame.story.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.makeramen.roundedimageview.RoundedImageView;
import com.tencent.wegame.common.ui.RoundAngleFrameLayout;
import com.tencent.wegame.story.R;

public abstract class ListitemStoryFeedsVoteBinding extends ViewDataBinding {
  @NonNull
  public final TextView subTitle;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView toVotePage;

  @NonNull
  public final TextView userNum;

  @NonNull
  public final LinearLayout userNumLayout;

  @NonNull
  public final RoundedImageView voteCover;

  @NonNull
  public final RoundAngleFrameLayout voteLayout;

  protected ListitemStoryFeedsVoteBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView subTitle, TextView title, TextView toVotePage, TextView userNum, LinearLayout userNumLayout,
      RoundedImageView voteCover, RoundAngleFrameLayout voteLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.subTitle = subTitle;
    this.title = title;
    this.toVotePage = toVotePage;
    this.userNum = userNum;
    this.userNumLayout = userNumLayout;
    this.voteCover = voteCover;
    this.voteLayout = voteLayout;
  }

  @NonNull
  public static ListitemStoryFeedsVoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Delegates with DataBindingUtil's default component, which may be null if none was ever set.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ListitemStoryFeedsVoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // inflateInternal inflates the vote layout and returns its binding; when attachToParent is
    // true the new root is added to parent.
    return ViewDataBinding.<ListitemStoryFeedsVoteBinding>inflateInternal(inflater, R.layout.listitem_story_feeds_vote, parent, attachToParent, component);
  }

  @NonNull
  public static ListitemStoryFeedsVoteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ListitemStoryFeedsVoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with false yields a detached root, so layout params meant for a parent are not
    // resolved.
    return ViewDataBinding.<ListitemStoryFeedsVoteBinding>inflateInternal(inflater, R.layout.listitem_story_feeds_vote, null, false, component);
  }

  public static ListitemStoryFeedsVoteBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListitemStoryFeedsVoteBinding bind(@NonNull View view, @Nullable Object component
      ) {
    // The cast narrows the ViewDataBinding found for this layout id, so view is expected to be the
    // root of the vote layout.
    return (ListitemStoryFeedsVoteBinding)bind(component, view, R.layout.listitem_story_feeds_vote);
  }
}
