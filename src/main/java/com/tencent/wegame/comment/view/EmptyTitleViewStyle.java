/*
 * List item that heads a comment section with no comments. It shows the section's type name, a
 * count of 0 and a per-type icon. When the binding extras carry "commentEmptyHeight", the item is
 * stretched to that height if the value exceeds the item's natural height; otherwise it goes back
 * to wrap_content.
 */
package com.tencent.wegame.comment.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.common.log.TLog;
import com.tencent.lego.adapter.core.BaseViewHolder;
import com.tencent.wegame.comment.R;
import com.tencent.wegame.comment.model.EmptyTitleEntity;
import com.tencent.wegame.comment.utils.CommentViewUtil;
import com.tencent.wegame.feeds.builder.BaseitemViewTypeName;
import com.tencent.wegame.quickpage.adapter.BaseListViewItemView;

@BaseitemViewTypeName(viewDataEntityClazz = EmptyTitleEntity.class, viewDataEntityParamName = "", viewDataEntityParamValue = "")
public class EmptyTitleViewStyle extends BaseListViewItemView<EmptyTitleEntity> {

    final static String TAG = "EmptyTitleViewStyle";

    public EmptyTitleViewStyle(Context context, EmptyTitleEntity data) {
        super(context, data);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.empty_title_view_item;
    }

    @Override
    protected void onClick(Context context, int position, int viewType) {

    }

    @Override
    public void onConvert(BaseViewHolder baseViewHolder, int i, int i1, boolean b) {
        TextView titleTextView = (TextView) baseViewHolder.findViewById(R.id.comment_start_flag);
        ImageView title_icon = (ImageView) baseViewHolder.findViewById(R.id.comment_start_type_icon);
        TextView comment_start_count_view = (TextView) baseViewHolder.findViewById(R.id.comment_start_count_view);


        titleTextView.setText(CommentViewUtil.getCommentTypeString(context, rawData.commentType, false));
        // The count is always 0 because this item stands for an empty section.
        comment_start_count_view.setText(String.valueOf(0));

        //此部分高度可能来自父层提供
        //没提供就用默认的
        if (extras.containsKey("commentEmptyHeight")) {
            //父层提供的
            int headerHeight = (int) (extras.get("commentEmptyHeight"));
            // Measures the item with both dimensions unspecified to get its natural content height
            // for the comparison below.
            baseViewHolder.itemView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            TLog.e(TAG, "headerHeight=" + headerHeight);
            // Example: headerHeight 600 with a measured 200 fixes the item at 600, while
            // headerHeight 150 keeps wrap_content, so the item is never made shorter than its
            // content.
            if (headerHeight > baseViewHolder.itemView.getMeasuredHeight()) {
                ViewGroup.LayoutParams layoutParams = baseViewHolder.itemView.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.height = headerHeight;
                    baseViewHolder.itemView.setLayoutParams(layoutParams);
                }
            } else {
                // Resetting to wrap_content keeps a height fixed by an earlier bind of the same
                // item view from carrying over.
                ViewGroup.LayoutParams layoutParams = baseViewHolder.itemView.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    baseViewHolder.itemView.setLayoutParams(layoutParams);
                }
            }
        }

        // Types other than these three leave the icon as the layout or an earlier bind set it.
        switch (rawData.commentType) {
            case COMMENT_HOT:
                title_icon.setImageResource(R.drawable.comment_start_hot_icon);
                break;
            case COMMENT_NEWEST:
                title_icon.setImageResource(R.drawable.comment_start_newest_icon);
                break;
            case COMMENT_FRIEND:
                title_icon.setImageResource(R.drawable.comment_start_friend_icon);
                break;
        }
    }
}
