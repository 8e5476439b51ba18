/*
 * Exposes methods to React Native, under the name CommentModule, that open the native comment
 * input screen to reply to a comment. Each method passes its arguments to
 * CommentInputHelper.launch4Result, together with the current activity and false as the last
 * argument. They differ only in the jump type, and in whether a main comment id and uuid are
 * passed so the reply goes inside a comment thread. The story methods fix the jump type at 31 and
 * the info method fixes it at 30. The two generic methods take the jump type from JavaScript.
 */
package com.tencent.wegame.mangod

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.tencent.wegame.comment.input.CommentInputHelper

class CommentModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    override fun getName(): String {
        return "CommentModule"
    }

    @ReactMethod
    fun replyStoryComment(topicId: String, toCommentId: String,
                          toUserNick: String, toCommentUuid: String,
                          toCommentContent: String) {
        // currentActivity is passed as it is, so it is null whenever no activity is attached to
        // the React context.
        CommentInputHelper.launch4Result(currentActivity, 31,
                topicId, toCommentId, toUserNick, toCommentUuid, toCommentContent, false)
    }

    @ReactMethod
    fun replyStoryCommentInComment(topicId: String, toCommentId: String,
                                   toUserNick: String, toCommentUuid: String,
                                   toCommentContent: String,
                                   mainCommentId: String,
                                   mainCommentUuid: String) {
        // Same as replyStoryComment, plus mainCommentId and mainCommentUuid, using the
        // launch4Result overload that takes them.
        CommentInputHelper.launch4Result(
                currentActivity,
                31,
                topicId,
                toCommentId,
                toUserNick,
                toCommentUuid,
                toCommentContent,
                mainCommentId,
                mainCommentUuid,
                false)
    }

    @ReactMethod
    fun replyInfoCommentInComment(topicId: String, toCommentId: String,
                                  toUserNick: String, toCommentUuid: String,
                                  toCommentContent: String,
                                  mainCommentId: String,
                                  mainCommentUuid: String) {
        // Identical to replyStoryCommentInComment except that the jump type is 30.
        CommentInputHelper.launch4Result(
                currentActivity,
                30,
                topicId,
                toCommentId,
                toUserNick,
                toCommentUuid,
                toCommentContent,
                mainCommentId,
                mainCommentUuid,
                false)
    }

    @ReactMethod
    fun replyComment(jumpType: Int, topicId: String, toCommentId: String,
                     toUserNick: String, toCommentUuid: String,
                     toCommentContent: String) {
        // jumpType comes straight from JavaScript, so the caller chooses the value that the story
        // and info methods fix in code.
        CommentInputHelper.launch4Result(currentActivity, jumpType,
                topicId, toCommentId, toUserNick, toCommentUuid, toCommentContent, false)
    }

    @ReactMethod
    fun replyCommentInComment(jumpType: Int, topicId: String, toCommentId: String,
                              toUserNick: String, toCommentUuid: String,
                              toCommentContent: String,
                              mainCommentId: String, mainCommentUuid: String) {
        CommentInputHelper.launch4Result(currentActivity, jumpType,
                topicId, toCommentId, toUserNick, toCommentUuid, toCommentContent,
                mainCommentId, mainCommentUuid, false)
    }

}
