/*
 * Header row for the replies under one comment that shows the current sort order as a single text.
 * Tapping it opens an order picker dialog through the comment proto. Choosing an order other than
 * the current one calls switchCommentType on the ChildCommentModel stored in the extras under
 * "model".
 */
package com.tencent.wegame.comment.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.tencent.lego.adapter.core.BaseViewHolder;
import com.tencent.wegame.comment.CommentType;
import com.tencent.wegame.comment.R;
import com.tencent.wegame.comment.dataprovide.CommentDataInterface;
import com.tencent.wegame.comment.dataprovide.ProtoManager;
import com.tencent.wegame.comment.model.ChildCommentModel;
import com.tencent.wegame.comment.model.CommentChildTitleEntity;
import com.tencent.wegame.common.utils.SafeClickListener;
import com.tencent.wegame.feeds.builder.BaseitemViewTypeName;
import com.tencent.wegame.quickpage.adapter.BaseListViewItemView;

import java.io.Serializable;

@BaseitemViewTypeName(viewDataEntityClazz = CommentChildTitleEntity.class, viewDataEntityParamName = "", viewDataEntityParamValue = "")
public class ListViewChildTitleViewStyleV2 extends BaseListViewItemView<CommentChildTitleEntity> {

    final static String TAG = "CommentChildTitleViewStyle";

    public ListViewChildTitleViewStyleV2(Context context, CommentChildTitleEntity data) {
        super(context, data);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.comment_child_title_v2;
    }

    @Override
    protected void onClick(Context context, int position, int viewType) {

    }

    @Override
    public void onConvert(final BaseViewHolder baseViewHolder, int i, int i1, boolean b) {
        //动态配置排序文案
        final String[] orderTypes = context.getResources().getStringArray(R.array.comment_child_order_name);

        // Maps the type to an index in comment_child_order_name: 1 for CHILD_COMMENT_HOT and 0 for
        // any other type. The same index sets the title label and the dialog's preselected entry.
        int initialOrderTypeIdx = 0;
        if (rawData.commentType == CommentType.CHILD_COMMENT_HOT) {
            initialOrderTypeIdx = 1;
        }

        TextView titleText = (TextView) baseViewHolder.findViewById(R.id.comment_title_text_v2);
        // A final copy lets the anonymous listeners use the index.
        final int finalInitialOrderTypeIdx = initialOrderTypeIdx;
        titleText.setOnClickListener(new SafeClickListener() {
            @Override
            public void onClicked(View v) {
                // With no extras, the tap opens no dialog.
                if (extras != null) {
                    ProtoManager.getInstance().getCommentProto().showOrderTypeSelectDialog(context, orderTypes,
                            finalInitialOrderTypeIdx, new CommentDataInterface.CommentDialogOnClickListener() {
                                @Override
                                public void onClick(int selectedIdx, String methodName) {
                                    // Picking the current order again is ignored. Any other index
                                    // calls switchCommentType, which takes no index, so the chosen
                                    // position itself is not passed to the model.
                                    if (selectedIdx == finalInitialOrderTypeIdx) {
                                        return;
                                    }
                                    Serializable value = extras.getSerializable("model");
                                    if (value instanceof ChildCommentModel) {
                                        ((ChildCommentModel) value).switchCommentType();
                                    }
                                }
                            });
                }

            }
        });

        // Shows the label of the current order; for example, a hot type shows orderTypes[1].
        titleText.setText(orderTypes[initialOrderTypeIdx]);
    }
}
