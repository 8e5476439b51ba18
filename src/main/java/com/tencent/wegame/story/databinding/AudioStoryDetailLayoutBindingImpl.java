/*
 * Concrete binding for the audio story detail layout. A static table gives each id'd view its
 * slot, 4 to 27, and mapBindings fills 28 slots; slots 0 to 3 are not in the table and hold the
 * views found by binding tag, among them the root at 0 and mboundView1 at 1. Of the two variables
 * only storyEntity drives output: setStoryEntity sets dirty flag 0x2 and requests a rebind, and
 * executeBindings copies the entity's title and summary into storyTitle and storySummary.
 */
package com.tencent.wegame.story.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.wegame.story.BR;

public class AudioStoryDetailLayoutBindingImpl extends AudioStoryDetailLayoutBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // No included layouts, so no child binding receives forwarded calls.
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.tencent.wegame.story.R.id.story_org_ll, 4);
        sViewsWithIds.put(com.tencent.wegame.story.R.id.story_create_info, 5);
        sViewsWithIds.put(com.tencent.wegame.story.R.id.about_org_ll, 6);
        sViewsWithIds.put(com.tencent.wegame.story.R.id.story_info_ll, 7);
        sViewsWithIds.put(com.tencent.wegame.story.R.id.audio_play_view, 8);
        sViewsWithIds.put(com.tencent.wegame.story.R.id.rotate_img, 9);
        sViewsWithIds.put(com.tencent.wegame.story.R.id.play_pause, 10);
        sViewsWithIds.put(com.tencent.wegame.story.R.id.music_name, 11);
        sViewsWithIds.put(com.tencent.wegame.story.R.id.music_artist, 12);
        sViewsWithIds.put(com.tencent.wegame.story.R.id.start_text, 13);
        sViewsWithIds.put(com.tencent.wegame.story.R.id.end_text, 14);
        sViewsWithIds.put(com.tencent.wegame.story.R.id.seek_bar, 15);
        sViewsWithIds.put(com.tencent.wegame.story.R.id.about_news_ll, 16);
        sViewsWithIds.put(com.tencent.wegame.story.R.id.about_news_text, 17);
        sViewsWithIds.put(com.tencent.wegame.story.R.id.about_news_count_view, 18);
        sViewsWithIds.put(com.tencent.wegame.story.R.id.refreshLayout_news_list, 19);
        sViewsWithIds.put(com.tencent.wegame.story.R.id.lv_news_list, 20);
        sViewsWithIds.put(com.tencent.wegame.story.R.id.about_news_more_bt, 21);
        sViewsWithIds.put(com.tencent.wegame.story.R.id.about_game_ll, 22);
        sViewsWithIds.put(com.tencent.wegame.story.R.id.about_game_text, 23);
        sViewsWithIds.put(com.tencent.wegame.story.R.id.about_game_count_view, 24);
        sViewsWithIds.put(com.tencent.wegame.story.R.id.refreshLayout_game_list, 25);
        sViewsWithIds.put(com.tencent.wegame.story.R.id.lv_game_list, 26);
        sViewsWithIds.put(com.tencent.wegame.story.R.id.comment_fragment, 27);
    }
    @NonNull
    private final android.widget.RelativeLayout mboundView1;

    public AudioStoryDetailLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 28 is the highest slot in the table, 27, plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 28, sIncludes, sViewsWithIds));
    }
    private AudioStoryDetailLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the number of observed local fields; with none, onFieldChange has no cases.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[24]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[18]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[21]
            , (android.widget.TextView) bindings[17]
            , (android.view.View) bindings[6]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[27]
            , (android.widget.TextView) bindings[14]
            , (android.widget.ListView) bindings[26]
            , (android.widget.ListView) bindings[20]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[11]
            , (android.widget.ImageView) bindings[10]
            , (com.tencent.wegamex.components.refreshlayout.WGSmartRefreshLayout) bindings[25]
            , (com.tencent.wegamex.components.refreshlayout.WGSmartRefreshLayout) bindings[19]
            , (com.makeramen.roundedimageview.RoundedImageView) bindings[9]
            , (android.widget.SeekBar) bindings[15]
            , (android.widget.TextView) bindings[13]
            , (android.view.View) bindings[5]
            , (com.tencent.wegame.story.view.DetailScrollView) bindings[7]
            , (android.view.View) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        // These four views were found by their tags, which are cleared once they are held in
        // fields.
        this.activityVideoLayout.setTag(null);
        this.mboundView1 = (android.widget.RelativeLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.storySummary.setTag(null);
        this.storyTitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only flag 0x4, which maps to no variable but lies inside the 0x6 mask in
                // executeBindings: 0x4 & 0x6 = 0x4, not 0, so the next pass rewrites title and
                // summary.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Known ids are routed to the typed setters; any other id returns false so the caller can
        // tell it was not taken.
        if (BR.context == variableId) {
            setContext((android.content.Context) variable);
        }
        else if (BR.storyEntity == variableId) {
            setStoryEntity((com.tencent.wegame.story.entity.GameStoryEntity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setContext(@Nullable android.content.Context Context) {
        // Only stores the context: no dirty flag and no rebind request, and its flag 0x1 lies
        // outside the 0x6 mask anyway, so setting it alone never changes the views.
        this.mContext = Context;
    }
    @Override
    public void setStoryEntity(@Nullable com.tencent.wegame.story.entity.GameStoryEntity StoryEntity) {
        // Sets flag 0x2, notifies observers of BR.storyEntity, then asks for a rebind. Example:
        // flags 0 become 0x2, and 0x2 & 0x6 = 0x2, so the next pass writes both texts.
        this.mStoryEntity = StoryEntity;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.storyEntity);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no local fields observed, every change report is declined.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and clearing the flags under one lock means a setter running while the views are
        // written raises its flag again for the next pass instead of having it lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String storyEntitySummary = null;
        com.tencent.wegame.story.entity.GameStoryEntity storyEntity = mStoryEntity;
        java.lang.String storyEntityTitle = null;

        if ((dirtyFlags & 0x6L) != 0) {

                // A null entity leaves both strings null, and null is still passed to setText for
                // both views rather than the step being skipped.
                if (storyEntity != null) {
                    // read storyEntity.title
                    storyEntityTitle = storyEntity.title;
                    // read storyEntity.summary
                    storyEntitySummary = storyEntity.summary;
                }
        }
        // The same mask governs reading and writing, so the texts are written only when the entity
        // changed or a full invalidation is pending.
        if ((dirtyFlags & 0x6L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.storySummary, storyEntitySummary);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.storyTitle, storyEntityTitle);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): context
        flag 1 (0x2L): storyEntity
        flag 2 (0x4L): null
    flag mapping end*/
}
