/*
 * Supplies a SmartRefreshLayout pull-to-refresh header whose content comes from the
 * comment_refresh_header layout, inflated into the view itself at construction.
 */
package com.tencent.wegame.mangod.comment;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.internal.InternalAbstract;
import com.tencent.wegamex.R;

public class CommentSmartRefreshHeader extends InternalAbstract implements RefreshHeader {

    public CommentSmartRefreshHeader(Context context) {
        this(context, null, 0);
    }

    protected CommentSmartRefreshHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView(context);
    }

    private void initView(Context context) {
        // Passing this as the root attaches the inflated views directly to the header.
        inflate(context, R.layout.comment_refresh_header, this);
    }
}
