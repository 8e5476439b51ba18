/*
 * Binds a related-game list item. The constructor collects the root RelativeLayout and eight
 * views, and executeBindings copies the game entity's name, score, platform text and tag text into
 * four of the TextViews. setVariable routes BR.context and BR.gameInfoEntity to their setters.
 * setGameInfoEntity sets bit 0x2, notifies property listeners and requests a rebind, while
 * setContext only stores its value. invalidateAll sets bit 0x4. executeBindings clears the flags
 * under the instance lock, then writes the texts when either bit was set.
 */
package com.tencent.wegame.story.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.tencent.wegame.story.BR;
import com.tencent.wegame.story.R;

/**
 * Binds R.layout.simple_game_list_item, a related game: name, score, platforms and tags come from gameInfoEntity.
 */
public class SimpleGameListItemBindingImpl extends SimpleGameListItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot order follows the constructor's casts. game_icon_view and game_icon_view_bg are
        // RoundedImageViews at 1 and 2, and game_icon_view_bg_rl is a RelativeLayout at 3.
        // game_item_split_line is a plain View at 4. game_name, game_score, game_tag_ll and
        // plat_name are TextViews at 5 to 8.
        sViewsWithIds.put(R.id.game_icon_view, 1);
        sViewsWithIds.put(R.id.game_icon_view_bg, 2);
        sViewsWithIds.put(R.id.game_icon_view_bg_rl, 3);
        sViewsWithIds.put(R.id.game_item_split_line, 4);
        sViewsWithIds.put(R.id.game_name, 5);
        sViewsWithIds.put(R.id.game_score, 6);
        sViewsWithIds.put(R.id.game_tag_ll, 7);
        sViewsWithIds.put(R.id.plat_name, 8);
    }
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    private long mDirtyFlags = -1L;

    public SimpleGameListItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size is 9: the root in slot 0, plus the eight views from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private SimpleGameListItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.makeramen.roundedimageview.RoundedImageView) bindings[1]
            , (com.makeramen.roundedimageview.RoundedImageView) bindings[2]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.view.View) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the root's inflation tag; setRootTag then stores this binding on the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the full-refresh bit. Together with 0x2 from setGameInfoEntity it makes
                // up the mask 0x6 that executeBindings tests.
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
        // Example: setVariable(BR.gameInfoEntity, e) calls setGameInfoEntity and so schedules the
        // four texts. An unknown id returns false, and a value of the wrong type throws
        // ClassCastException at the cast.
        if (BR.context == variableId) {
            setContext((android.content.Context) variable);
        }
        else if (BR.gameInfoEntity == variableId) {
            setGameInfoEntity((com.tencent.wegame.story.entity.SimpleGameInfoEntity) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setContext(@Nullable android.content.Context Context) {
        // Stores the context without setting any dirty bit or requesting a rebind; executeBindings
        // never reads it.
        this.mContext = Context;
    }
    @Override
    public void setGameInfoEntity(@Nullable com.tencent.wegame.story.entity.SimpleGameInfoEntity GameInfoEntity) {
        // The field is written before the lock is taken. The flag bit and the rebind request that
        // follow make the next executeBindings read the new entity.
        this.mGameInfoEntity = GameInfoEntity;
        synchronized(this) {
            // OR-ing in 0x2 keeps any 0x4 that invalidateAll has already left pending.
            mDirtyFlags |= 0x2L;
        }
        // Notifies property-change listeners on this binding that gameInfoEntity changed, then
        // schedules executeBindings.
        notifyPropertyChanged(BR.gameInfoEntity);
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
            dirtyFlags = mDirtyFlags;
            // Snapshot and clear under the lock. A setter call that lands after this point sets
            // its bit again and causes another pass.
            mDirtyFlags = 0;
        }
        // Read once, so all four texts come from the same entity even if the field is replaced
        // during the pass.
        com.tencent.wegame.story.entity.SimpleGameInfoEntity gameInfoEntity = mGameInfoEntity;
        // Example: after setGameInfoEntity alone the flags are 0x2, and 0x2 & 0x6 = 0x2, so the
        // block runs. After construction they are 0x4, which also matches. With flags of 0 the
        // views are left as they are.
        if ((dirtyFlags & 0x6L) != 0) {
            // A null entity passes null to each of the four setText calls, and TextView shows null
            // as empty text.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.gameName, gameInfoEntity != null ? gameInfoEntity.game_name : null);
            // String.valueOf turns we_score, whatever its type, into the string shown in the score
            // view.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.gameScore, gameInfoEntity != null ? String.valueOf(gameInfoEntity.we_score) : null);
            // platTextStr and tagTextStr are turned into plain strings with toString before they
            // are displayed.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.platName, gameInfoEntity != null ? gameInfoEntity.platTextStr.toString() : null);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.gameTagLl, gameInfoEntity != null ? gameInfoEntity.tagTextStr.toString() : null);
        }
    }
}
