/*
 * Binds the audio feed item and drives its one included bottom-bar binding. mapBindings fills 14
 * slots; slot 3 holds the included LayoutStoryFeedsNewsBottomBinding and slots 4 to 13 hold
 * id-mapped views. The dirty mask has two bits, shared under synchronized(this). Bit 0x1 is set
 * when the included binding reports a whole-object change, and bit 0x2 is set by invalidateAll.
 * invalidateAll, hasPendingBindings, setLifecycleOwner and executeBindings each act on this
 * binding and then carry the same call down to bottomContainerView.
 */
package com.tencent.wegame.story.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.makeramen.roundedimageview.RoundedImageView;
import com.tencent.wegame.story.BR;
import com.tencent.wegame.story.R;

public class ListitemStoryFeedsAudioBindingImpl extends ListitemStoryFeedsAudioBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Fourteen slots: slots 0 to 2 have no id entry below and are filled from view tags, slot
        // 3 is the include, and slots 4 to 13 are mapped by id.
        sIncludes = new ViewDataBinding.IncludedLayouts(14);
        // The view in slot 2 contains the include of layout_story_feeds_news_bottom, whose binding
        // goes into slot 3.
        sIncludes.setIncludes(2, 
            new String[] {"layout_story_feeds_news_bottom"},
            new int[] {3},
            new int[] {R.layout.layout_story_feeds_news_bottom});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.audio_cover_layout, 4);
        sViewsWithIds.put(R.id.horz_center_line_view, 5);
        sViewsWithIds.put(R.id.cover_container_view, 6);
        sViewsWithIds.put(R.id.cover_view, 7);
        sViewsWithIds.put(R.id.play_icon_view, 8);
        sViewsWithIds.put(R.id.pause_icon_view, 9);
        sViewsWithIds.put(R.id.name_view, 10);
        sViewsWithIds.put(R.id.play_pos_view, 11);
        sViewsWithIds.put(R.id.title_view, 12);
        sViewsWithIds.put(R.id.sub_title_view, 13);
    }
    @NonNull
    private final RelativeLayout mboundView0;
    /**
     * The LinearLayout that holds the included bottom layout, kept only so its tag can be cleared.
     */
    @NonNull
    private final LinearLayout mboundView2;
    /**
     * Starts with every bit set; the constructor's invalidateAll narrows it to 0x2.
     */
    private long mDirtyFlags = -1L;

    public ListitemStoryFeedsAudioBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private ListitemStoryFeedsAudioBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the local field count; the only observed field, id 0, is the bottom include.
        // The arguments follow the parent's parameter order. For example, bindings[9] becomes
        // pauseIconView and bindings[8] becomes playIconView.
        super(bindingComponent, root, 1
            , (RelativeLayout) bindings[4]
            , (LayoutStoryFeedsNewsBottomBinding) bindings[3]
            , (FrameLayout) bindings[6]
            , (RoundedImageView) bindings[7]
            , (View) bindings[5]
            , (TextView) bindings[10]
            , (ImageView) bindings[9]
            , (ImageView) bindings[8]
            , (TextView) bindings[11]
            , (TextView) bindings[13]
            , (TextView) bindings[12]
            , (LinearLayout) bindings[1]
            );
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        // Clears the tags that located these views during mapping; slots 0, 1 and 2 were found by
        // tag.
        this.topLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        // Invalidates the child too, so its own views are rebound on the next pass.
        bottomContainerView.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work is reported if either this binding or the included one is dirty.
        if (bottomContainerView.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwards the owner so the included binding follows the same lifecycle.
        bottomContainerView.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the bottom include; any other id is ignored and returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeBottomContainerView((LayoutStoryFeedsNewsBottomBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeBottomContainerView(LayoutStoryFeedsNewsBottomBinding BottomContainerView, int fieldId) {
        // Only a whole-object change marks this binding dirty; a change to a single field is not
        // handled here and returns false. After construction the flags are 0x2, and such a change
        // makes them 0x3.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // Clears the flags first, then runs the child's pending bindings, since this layout has no
        // expressions of its own.
        executeBindingsOn(bottomContainerView);
    }

}
