/*
 * Renders a dismissible tip row. Tapping the close icon hides the tip layout and posts the row's
 * entity on the default EventBus. If the extras map holds a CommentModel under "model", that model
 * is also told to stop showing the tip. A no-op click handler on the whole row makes taps on it do
 * nothing.
 */
package com.tencent.wegame.comment.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.tencent.lego.adapter.core.BaseViewHolder;
import com.tencent.wegame.comment.R;
import com.tencent.wegame.comment.model.CommentModel;
import com.tencent.wegame.comment.model.CommentTipsEntity;
import com.tencent.wegame.feeds.builder.BaseitemViewTypeName;
import com.tencent.wegame.quickpage.adapter.BaseListViewItemView;

import org.greenrobot.eventbus.EventBus;

/**
 * tips样式
 */
@BaseitemViewTypeName(viewDataEntityClazz = CommentTipsEntity.class, viewDataEntityParamName = "", viewDataEntityParamValue = "")
public class ListViewTipsViewStyle extends BaseListViewItemView<CommentTipsEntity> {
    final static String TAG = "CommentChildTitleViewStyle";

    public ListViewTipsViewStyle(final Context context, CommentTipsEntity rawData) {
        super(context, rawData);
    }

    @Override
    protected void onClick(Context context, int position, int viewType) {

    }

    @Override
    public void onConvert(final BaseViewHolder holder, int viewType, int position, boolean isBottom) {

        ImageView tips_close = (ImageView) holder.findViewById(R.id.tips_close);
        tips_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the inner tips layout is hidden; the row itself stays in the list with its
                // height collapsed by GONE.
                holder.findViewById(R.id.tips_layout).setVisibility(View.GONE);
                // Subscribers receive the CommentTipsEntity instance itself, so they can match on
                // its type.
                EventBus.getDefault().post(rawData);
                // Extras may be null or lack a CommentModel; the null check and instanceof test
                // skip the model call in both cases.
                if (null != extras) {
                    Object model = extras.get("model");
                    if (model instanceof CommentModel) {
                        ((CommentModel) model).closeShowWrongTips();
                    }
                }
            }
        });

        // Setting a listener makes the row clickable, so taps are consumed here instead of falling
        // through.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.comment_tips_item;
    }
}
