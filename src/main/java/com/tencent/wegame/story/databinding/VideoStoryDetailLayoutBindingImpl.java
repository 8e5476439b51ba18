/*
 * Binds the video story detail layout to a game story entity, writing only its title and summary
 * into two text views. setStoryEntity records the entity, sets dirty bit 0x2 under the object
 * lock, notifies listeners and requests a rebind. invalidateAll sets 0x4, and executeBindings
 * rewrites both texts when either bit is pending. setContext only stores the context; it sets no
 * bit and schedules nothing. The news and game lists, refresh layouts, comment container and video
 * frame are located by id and handed to the base class without being changed here.
 */
package com.tencent.wegame.story.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.wegame.story.BR;
import com.tencent.wegame.story.R;

public class VideoStoryDetailLayoutBindingImpl extends VideoStoryDetailLayoutBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slots 4 to 20 hold views found by layout id; slot 0 is the root, slot 1 is an inner
        // RelativeLayout, and slots 2 and 3 are the two bound text views.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.story_org_ll, 4);
        sViewsWithIds.put(R.id.story_create_info, 5);
        sViewsWithIds.put(R.id.about_org_ll, 6);
        sViewsWithIds.put(R.id.story_info_ll, 7);
        sViewsWithIds.put(R.id.about_news_ll, 8);
        sViewsWithIds.put(R.id.about_news_text, 9);
        sViewsWithIds.put(R.id.about_news_count_view, 10);
        sViewsWithIds.put(R.id.refreshLayout_news_list, 11);
        sViewsWithIds.put(R.id.lv_news_list, 12);
        sViewsWithIds.put(R.id.about_news_more_bt, 13);
        sViewsWithIds.put(R.id.about_game_ll, 14);
        sViewsWithIds.put(R.id.about_game_text, 15);
        sViewsWithIds.put(R.id.about_game_count_view, 16);
        sViewsWithIds.put(R.id.refreshLayout_game_list, 17);
        sViewsWithIds.put(R.id.lv_game_list, 18);
        sViewsWithIds.put(R.id.comment_fragment, 19);
        sViewsWithIds.put(R.id.web_video_play_view, 20);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView1;
    // dirty flags
    private long mDirtyFlags = -1L;

    public VideoStoryDetailLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 21 slots cover the root, slots 1 to 3 bound by tag, and the seventeen id-only views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private VideoStoryDetailLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0, the root, goes to the base class as one of its view fields, so only slot 1 needs
        // a field here.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[16]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[10]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.TextView) bindings[9]
            , (android.view.View) bindings[6]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.ListView) bindings[18]
            , (android.widget.ListView) bindings[12]
            , (com.tencent.wegamex.components.refreshlayout.WGSmartRefreshLayout) bindings[17]
            , (com.tencent.wegamex.components.refreshlayout.WGSmartRefreshLayout) bindings[11]
            , (android.view.View) bindings[5]
            , (com.tencent.wegame.story.view.DetailScrollView) bindings[7]
            , (android.view.View) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.FrameLayout) bindings[20]
            );
        this.activityVideoLayout.setTag(null);
        this.mboundView1 = (android.widget.RelativeLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.storySummary.setTag(null);
        this.storyTitle.setTag(null);
        setRootTag(root);
        // Overwrites the -1L initial flags with 0x4 so the first pass writes the title and
        // summary.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 passes the same 0x6 check as the entity bit, so replacing a pending 0x2
                // still rewrites both texts.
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
        // Any id other than context or storyEntity returns false; a value of the wrong type throws
        // ClassCastException at the cast.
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
        // Stored only: executeBindings here never reads it, and no rebind follows.
        this.mContext = Context;
    }
    @Override
    public void setStoryEntity(@Nullable com.tencent.wegame.story.entity.GameStoryEntity StoryEntity) {
        this.mStoryEntity = StoryEntity;
        synchronized(this) {
            // 0x2 marks the entity as changed; the rebind request leads to executeBindings.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.storyEntity);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and zeroing the flags under the lock means bits set by later setters trigger
            // a fresh pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String storyEntitySummary = null;
        com.tencent.wegame.story.entity.GameStoryEntity storyEntity = mStoryEntity;
        java.lang.String storyEntityTitle = null;

        if ((dirtyFlags & 0x6L) != 0) {



                // A null entity leaves both strings null, so the two views receive null text.
                if (storyEntity != null) {
                    // read storyEntity.title
                    storyEntityTitle = storyEntity.title;
                    // read storyEntity.summary
                    storyEntitySummary = storyEntity.summary;
                }
        }
        // Writes happen only when 0x2 or 0x4 was pending; with no bits set, the views keep their
        // current text.
        if ((dirtyFlags & 0x6L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.storySummary, storyEntitySummary);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.storyTitle, storyEntityTitle);
        }
    }
}
