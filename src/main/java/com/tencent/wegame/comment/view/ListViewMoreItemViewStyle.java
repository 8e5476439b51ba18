/*
 * Footer item at the end of a comment section. Tapping it opens the full comment list for the
 * entry's app, topic and comment type, then reports the tap as a trace event. Its label comes from
 * one string for the ALL type and another for every other type.
 */
package com.tencent.wegame.comment.view;

import android.content.Context;
import android.widget.TextView;

import com.tencent.lego.adapter.core.BaseViewHolder;
import com.tencent.wegame.comment.CommentListActivityHelper;
import com.tencent.wegame.comment.CommentType;
import com.tencent.wegame.comment.R;
import com.tencent.wegame.comment.dataprovide.ProtoManager;
import com.tencent.wegame.comment.model.CommentEndEntity;
import com.tencent.wegame.comment.utils.CommentMtaConstants;
import com.tencent.wegame.feeds.builder.BaseitemViewTypeName;
import com.tencent.wegame.quickpage.adapter.BaseListViewItemView;

import java.util.Properties;

@BaseitemViewTypeName(viewDataEntityClazz = CommentEndEntity.class, viewDataEntityParamName = "", viewDataEntityParamValue = "")
public class ListViewMoreItemViewStyle extends BaseListViewItemView<CommentEndEntity> {

    final static String TAG = "CommentItemViewStyle";

    public ListViewMoreItemViewStyle(Context context, CommentEndEntity data) {
        super(context, data);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.all_comment_more;
    }

    @Override
    protected void onClick(Context context, int position, int viewType) {
        // Launches first, then records MORE_COMMENT_EVENT with the topic id and comment type.
        CommentListActivityHelper.launch(context, rawData.appId, rawData.topicId, rawData.commentType);

        //埋点
        Properties p = new Properties();
        // Properties rejects null keys and values, so topicId and commentType must be non-null
        // here.
        p.put(CommentMtaConstants.PARAM_TOPICID, rawData.topicId);
        p.put(CommentMtaConstants.PARAM_COMMENT_TYPE, rawData.commentType);
        ProtoManager.getInstance().getCommentProto().traceEvent(context, CommentMtaConstants.MORE_COMMENT_EVENT, p);
    }

    @Override
    public void onConvert(BaseViewHolder baseViewHolder, int i, int i1, boolean b) {
        TextView moreText = (TextView) baseViewHolder.findViewById(R.id.comment_more_bt);
        // ALL shows comment_more_item_all_text; every other type shows
        // comment_more_item_type_text.
        if (rawData.commentType == CommentType.ALL) {
            moreText.setText(R.string.comment_more_item_all_text);
        } else {
            moreText.setText(R.string.comment_more_item_type_text);
        }
    }


}
