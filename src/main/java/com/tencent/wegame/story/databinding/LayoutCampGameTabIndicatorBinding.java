/*
 * Exposes the camp game tab indicator layout's label text view and underline view as final fields,
 * so callers can reach them without looking up ids.
 */
package com.tencent.wegame.story.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tencent.wegame.story.R;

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

    @NonNull
    public static LayoutCampGameTabIndicatorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflates R.layout.layout_camp_game_tab_indicator with the default binding component. The
        // cast holds only while the framework returns this class's concrete subclass for that
        // layout.
        return (LayoutCampGameTabIndicatorBinding) ViewDataBinding.inflateInternal(inflater, R.layout.layout_camp_game_tab_indicator, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

}
