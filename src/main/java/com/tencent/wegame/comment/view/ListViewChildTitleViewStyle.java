/*
 * Header row for the replies under one comment, with two sort buttons and a title that shows the
 * reply count. The button for the current order, taken from rawData.commentType, is selected and
 * has no click listener. Tapping the other button calls switchCommentType on the ChildCommentModel
 * stored in the extras under "model".
 */
package com.tencent.wegame.comment.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.tencent.lego.adapter.core.BaseViewHolder;
import com.tencent.wegame.comment.CommentType;
import com.tencent.wegame.comment.R;
import com.tencent.wegame.comment.model.ChildCommentModel;
import com.tencent.wegame.comment.model.CommentChildTitleEntity;
import com.tencent.wegame.feeds.builder.BaseitemViewTypeName;
import com.tencent.wegame.quickpage.adapter.BaseListViewItemView;

import java.io.Serializable;

@BaseitemViewTypeName(viewDataEntityClazz = CommentChildTitleEntity.class, viewDataEntityParamName = "", viewDataEntityParamValue = "")
public class ListViewChildTitleViewStyle extends BaseListViewItemView<CommentChildTitleEntity> {

    final static String TAG = "CommentChildTitleViewStyle";

    public ListViewChildTitleViewStyle(Context context, CommentChildTitleEntity data) {
        super(context, data);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.comment_child_title_item;
    }

    @Override
    protected void onClick(Context context, int position, int viewType) {

    }

    @Override
    public void onConvert(final BaseViewHolder baseViewHolder, int i, int i1, boolean b) {
        //动态配置排序文案
        String[] stringList = context.getResources().getStringArray(R.array.comment_child_order_name);

        // Index 1 of comment_child_order_name labels the hot order and index 0 the time order, so
        // the array needs at least two entries.
        TextView hotTextView = (TextView) baseViewHolder.findViewById(R.id.comment_title_hot_bt);
        hotTextView.setText(stringList[1]);

        TextView timeTextView = (TextView) baseViewHolder.findViewById(R.id.comment_title_time_bt);
        timeTextView.setText(stringList[0]);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no extras, or no ChildCommentModel under "model", the tap does nothing.
                if (extras == null) {
                    return;
                }
                Serializable value = extras.getSerializable("model");
                if (value instanceof ChildCommentModel) {
                    ((ChildCommentModel) value).switchCommentType();
                }
            }
        };
        // Only the inactive button gets the listener, so tapping the order already in use does not
        // toggle it away.
        if (rawData.commentType == CommentType.CHILD_COMMENT_HOT) {
            hotTextView.setSelected(true);
            timeTextView.setSelected(false);
            hotTextView.setOnClickListener(null);
            timeTextView.setOnClickListener(listener);
        } else {
            hotTextView.setSelected(false);
            timeTextView.setSelected(true);
            hotTextView.setOnClickListener(listener);
            timeTextView.setOnClickListener(null);
        }

        TextView titleNameTextView = (TextView) baseViewHolder.findViewById(R.id.comment_title_name);
        // Zero or negative counts show the bare title; otherwise the count is appended in
        // parentheses, so 12 gives the title followed by (12).
        if (rawData.totalNum <= 0) {
            titleNameTextView.setText(context.getResources().getStringArray(R.array.comment_type_name)[5]);
        } else {
            titleNameTextView.setText(context.getResources().getStringArray(R.array.comment_type_name)[5] + "(" + rawData.totalNum + ")");
        }
    }
}
