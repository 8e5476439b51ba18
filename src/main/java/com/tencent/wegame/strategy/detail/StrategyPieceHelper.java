/*
 * Assembles a strategy article whose body is split into numbered pages. Page 0 is the content
 * already in the topic, and the remaining pages are fetched with GetStrategyDetailPieceProtocol.
 * The public loadaPieceContent creates one StrategyContentInfo slot per page in tmpResult and then
 * requests pages 1 onward. Each reply fills its slot; once every slot has content, the slots are
 * joined in page order into the topic's content and the whole detail goes to the callback. A
 * failed page is retried once, and an unusable reply or a second failure reports null.
 */
package com.tencent.wegame.strategy.detail;

import android.text.TextUtils;

import com.tencent.common.log.TLog;
import com.tencent.wegame.common.protocol.ProtocolCallback;
import com.tencent.wegame.strategy.detail.model.StrategyContentInfo;
import com.tencent.wegame.strategy.detail.model.StrategyDetailInfo;
import com.tencent.wegame.strategy.detail.model.StrategyTopicInfo;
import com.tencent.wegame.strategy.detail.protocol.GetStrategyDetailPieceProtocol;
import com.tencent.wegame.strategy.detail.protocol.StrategyPieceParams;
import com.tencent.wegame.strategy.detail.protocol.StrategyPieceResult;

import java.util.HashMap;
import java.util.Map;

public class StrategyPieceHelper {

    private static final String TAG = "StrategyPieceHelper";

    private StrategyDetailInfo tmpDetail = null;
    private StrategyTopicInfo tmpInfo = null;
    /**
     * Slots keyed by page index starting at 0; a slot counts as done once its content is
     * non-empty.
     */
    private Map<Integer, StrategyContentInfo> tmpResult = new HashMap<>();
    private OnStrategyPieceCallback callback = null;

    /**
     * detailInfo must not be null, since its topic is read here.
     */
    public StrategyPieceHelper(StrategyDetailInfo detailInfo, OnStrategyPieceCallback pieceCallback) {
        this.tmpDetail = detailInfo;
        this.tmpInfo = tmpDetail.getTopic_info();
        this.callback = pieceCallback;
    }

    /**
     * Runs after each page is filled and succeeds only when every index from 0 to size-1 holds
     * content. It therefore completes when the last missing page arrives, whatever order the
     * replies come in.
     */
    private void checkResult() {
        if (tmpInfo != null && tmpResult != null) {
            int size = tmpResult.size();
            boolean success = true;
            for (int i = 0; i < size; i++) {
                StrategyContentInfo contentInfo = tmpResult.get(i);
                if (contentInfo == null || TextUtils.isEmpty(contentInfo.getContent())) {
                    success = false;
                }
            }
            if (success) {
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < size; i++) {
                    StrategyContentInfo contentInfo = tmpResult.get(i);
                    if (contentInfo == null || TextUtils.isEmpty(contentInfo.getContent())) {
                        continue;
                    }
                    builder.append(contentInfo.getContent());
                }
                tmpInfo.setContent(builder.toString());
                callback.onCallback(tmpDetail);
            }
        }
    }

    private void onContentPieceReturn(StrategyContentInfo result) {
        if (result == null || TextUtils.isEmpty(result.getContent())
                || tmpInfo == null || tmpResult == null) {
            onContentPieceErr();
            return;
        }
        // The reply's current index selects the slot, and an index with no slot is treated as an
        // error.
        StrategyContentInfo contentInfo = tmpResult.get(result.getCurrent_index());
        if (contentInfo != null) {
            contentInfo.setContent(result.getContent());
            checkResult();
        } else {
            onContentPieceErr();
        }
    }

    private void onContentPieceErr() {
        callback.onCallback(null);
    }

    /**
     * Handles a failed request for one page. The first failure re-requests the page, while a slot
     * that was already retried, or is missing, reports failure.
     */
    private void onContentPieceReturn(int index) {
        if (tmpInfo == null || tmpResult == null) {
            onContentPieceErr();
            return;
        }
        StrategyContentInfo contentInfo = tmpResult.get(index);
        // Page 0 is marked as retried when it is set up, so it is never requested.
        if (contentInfo != null && !contentInfo.getReTry()) {
            contentInfo.setReTry(true);
            loadaPieceContent(index, tmpInfo.getTopic_id());
        } else {
            onContentPieceErr();
        }
    }

    public void loadaPieceContent() {
        // A page count of zero or less does nothing, and more than 32 pages is refused with a null
        // callback. E.g. with 3 pages, slot 0 takes the existing content and pages 1 and 2 are
        // requested.
        if (tmpInfo != null && tmpInfo.getContent_page_num() > 0) {
            int page = tmpInfo.getContent_page_num();
            if (page > 32) {
                callback.onCallback(null);
                return;
            } else {
                StrategyContentInfo tmpContentInfo = new StrategyContentInfo();
                tmpContentInfo.setContent(tmpInfo.getContent());
                tmpContentInfo.setCurrent_index(0);
                tmpContentInfo.setReTry(true);
                tmpResult.put(0, tmpContentInfo);
                for (int i = 1; i < page; i++) {
                    tmpContentInfo = new StrategyContentInfo();
                    tmpContentInfo.setCurrent_index(i);
                    tmpResult.put(i, tmpContentInfo);
                }
            }
            // Requests start only after every slot exists, so a fast reply always finds its slot.
            for (int i = 1; i < page; i++) {
                loadaPieceContent(i, tmpInfo.getTopic_id());
            }
        }
    }

    /**
     * Replies are handled only while tmpDetail and tmpInfo are set. A success passes the page data
     * on, and a failure goes to the retry path with the same index.
     */
    private void loadaPieceContent(final int index, String topic) {
        GetStrategyDetailPieceProtocol protocol = new GetStrategyDetailPieceProtocol();
        StrategyPieceParams pieceParams = new StrategyPieceParams(index, topic);
        protocol.postReq(pieceParams, new ProtocolCallback<StrategyPieceResult>() {
            @Override
            public void onSuccess(StrategyPieceResult result) {
                TLog.d(TAG, "onSuccess");
                if (tmpDetail != null && tmpInfo != null) {
                    onContentPieceReturn(result.data);
                }
            }

            @Override
            public void onFail(int err, String msg) {
                TLog.e(TAG, "onFail:" + err + " msg:" + msg);
                if (tmpDetail != null && tmpInfo != null) {
                    onContentPieceReturn(index);
                }
            }
        });
    }

    /**
     * Receives the assembled detail on success or null on failure. It can be called with null more
     * than once when several pages fail.
     */
    public interface OnStrategyPieceCallback {
        void onCallback(StrategyDetailInfo pieceResult);
    }
}
