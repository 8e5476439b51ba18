/*
 * Gives typed access to the vote-detail activity layout: a frame for fragments and the binding of
 * an included bottom bar. Every static inflate and bind method ends in a ViewDataBinding helper
 * with R.layout.activity_vote_detail, and the overloads without a component pass
 * DataBindingUtil.getDefaultComponent().
 */
package com.tencent.wegame.story.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tencent.wegame.story.R;

public abstract class ActivityVoteDetailBinding extends ViewDataBinding {
  @NonNull
  public final LayoutVoteDetailBottomBarBinding bottomBarContainerView;

  @NonNull
  public final FrameLayout FragmentContainer;

  protected ActivityVoteDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout FragmentContainer, LayoutVoteDetailBottomBarBinding bottomBarContainerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.FragmentContainer = FragmentContainer;
    this.bottomBarContainerView = bottomBarContainerView;
    // Marks this binding as the container of the bottom-bar binding, which the subclass then
    // drives through invalidateAll, hasPendingBindings, setLifecycleOwner and executeBindings.
    setContainedBinding(this.bottomBarContainerView);
  }

  @NonNull
  public static ActivityVoteDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityVoteDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityVoteDetailBinding>inflateInternal(inflater, R.layout.activity_vote_detail, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityVoteDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityVoteDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent the layout is inflated unattached, so the caller must add the binding's root
    // view to a hierarchy.
    return ViewDataBinding.<ActivityVoteDetailBinding>inflateInternal(inflater, R.layout.activity_vote_detail, null, false, component);
  }

  public static ActivityVoteDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityVoteDetailBinding bind(@NonNull View view, @Nullable Object component) {
    // Expects view to be the root of an inflated activity_vote_detail layout.
    return (ActivityVoteDetailBinding)bind(component, view, R.layout.activity_vote_detail);
  }
}
