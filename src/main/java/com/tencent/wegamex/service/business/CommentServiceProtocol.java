/*
 * Comment features that modules look up through WGServiceManager. The calls that return results do
 * so through WGServiceCallback, while the open methods start screens directly. appId and
 * commentAppId both select the comment application the topic belongs to.
 */
package com.tencent.wegamex.service.business;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.tencent.wegamex.service.WGServiceCallback;
import com.tencent.wegamex.service.WGServiceProtocol;

import java.util.List;

/**
 * Comments of a topic: the input banner, a part of the list inside a page, the full list, the
 * count, and the web pages' comment calls.
 */
public interface CommentServiceProtocol extends WGServiceProtocol {

    void getInputBanner(Context context, int commentAppId, String topicId, boolean needShowCount, boolean shouldOverrideInputBannerLayout, WGServiceCallback<View> callback);

    /**
     * Without pageCount, the implementation chooses how much of the list to include.
     */
    void getPartOfPageComment(Context context, int appId, String topicId, WGServiceCallback<List<View>> callback);

    void getPartOfPageComment(Context context, int commentAppId, String topicId, int pageCount, WGServiceCallback<List<View>> callback);

    void queryCommentCount(Context context, int commentAppId, String topicId, WGServiceCallback<Integer> callback);

    /**
     * Pair this with a banner view from getInputBanner when the host page lets it go.
     */
    void inputBannerRelease(View view);

    void openCommentInput(Activity activity, int appId, String topId, String reCommentId, String replyUuid, String replyName, String replyContent, String extraCommentInfo, String extraCommentStorage, boolean isInMedia);

    /**
     * data is opaque bytes handed to the list screen. The position arguments pick the comment to
     * scroll to.
     */
    void openCommentList(Context context, int commentAppId, String topicId, String listCommentType, byte[] data, String positionCommentType, String positionCommentId);

    /**
     * Handles a comment call that a web page makes through uri and answers it as a string.
     */
    void webProxy(Activity activity, int appId, Uri uri, WGServiceCallback<String> callback);
}
