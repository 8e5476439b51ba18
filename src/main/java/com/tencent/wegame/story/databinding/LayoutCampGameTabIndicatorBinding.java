package com.tencent.wegame.story.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class LayoutCampGameTabIndicatorBinding extends ViewDataBinding {


    protected LayoutCampGameTabIndicatorBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView tabTextView, View tabUnderlineView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tabTextView = tabTextView;
        this.tabUnderlineView = tabUnderlineView;
    }
    @NonNull
    public final TextView tabTextView;
    @NonNull
    public final View tabUnderlineView;

}
