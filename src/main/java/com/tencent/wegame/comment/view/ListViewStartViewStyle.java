/*
 * Renders the header row of one comment section: it shows the section's type label, the total
 * count and an icon chosen by comment type. For the hot section it also sends a trace event with
 * the topic id. All work happens in onConvert, clicks on the row are ignored, and getLayoutResId
 * supplies the row layout.
 */
package com.tencent.wegame.comment.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.lego.adapter.core.BaseViewHolder;
import com.tencent.wegame.comment.R;
import com.tencent.wegame.comment.dataprovide.ProtoManager;
import com.tencent.wegame.comment.model.CommentTitleEntity;
import com.tencent.wegame.comment.utils.CommentMtaConstants;
import com.tencent.wegame.comment.utils.CommentViewUtil;
import com.tencent.wegame.feeds.builder.BaseitemViewTypeName;
import com.tencent.wegame.quickpage.adapter.BaseListViewItemView;

import java.util.Properties;

@BaseitemViewTypeName(viewDataEntityClazz = CommentTitleEntity.class, viewDataEntityParamName = "", viewDataEntityParamValue = "")
public class ListViewStartViewStyle extends BaseListViewItemView<CommentTitleEntity> {
    final static String TAG = "CommentChildTitleViewStyle";

    public ListViewStartViewStyle(final Context context, CommentTitleEntity rawData) {
        super(context, rawData);
    }

    @Override
    protected void onClick(Context context, int position, int viewType) {

    }

    @Override
    public void onConvert(BaseViewHolder holder, int viewType, int position, boolean isBottom) {

        TextView titleType = (TextView) holder.findViewById(R.id.comment_start_flag);
        ImageView start_type_icon = (ImageView) holder.findViewById(R.id.comment_start_type_icon);
        TextView start_count_view = (TextView) holder.findViewById(R.id.comment_start_count_view);
        titleType.setText(CommentViewUtil.getCommentTypeString(context, rawData.commentType, false));
        start_count_view.setText(String.valueOf(rawData.totalNum));
        // Only the three listed types set an icon; any other value leaves the image view as it
        // was.
        switch (rawData.commentType) {
            case COMMENT_HOT:
                start_type_icon.setImageResource(R.drawable.comment_start_hot_icon);
                Properties properties = new Properties();
                // A null topic id is replaced by an empty string because Properties, being a
                // Hashtable, throws on null values.
                properties.put(CommentMtaConstants.PARAM_TOPICID, null == rawData.topicId ? "" : rawData.topicId);
                // The event is sent every time onConvert runs for a hot header, so binding the
                // same row again reports it again.
                ProtoManager.getInstance().getCommentProto().traceEvent(context, CommentMtaConstants.HOT_COMMENT_SHOW_EVENT, properties);
                break;
            case COMMENT_NEWEST:
                start_type_icon.setImageResource(R.drawable.comment_start_newest_icon);
                break;
            case COMMENT_FRIEND:
                start_type_icon.setImageResource(R.drawable.comment_start_friend_icon);
                break;
        }
    }

        @Override
    public int getLayoutResId() {
        return R.layout.comment_start_title_item;
    }
}
