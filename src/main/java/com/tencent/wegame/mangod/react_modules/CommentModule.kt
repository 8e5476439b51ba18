/*
 * React Native bridge module whose methods either open the comment input screen to write a reply
 * or open a comment list page. Every reply method forwards its arguments, the current activity and
 * false to CommentInputHelper.launch4Result. The story and info variants pass the fixed values 31
 * and 30 where the generic variants pass the appId they get from JS. The InComment variants also
 * pass mainCommentId and mainCommentUuid, which selects the launch4Result overload that takes the
 * main comment. launchCommentPopoverList opens a deep link and then reports the click.
 */
package com.tencent.wegame.mangod.react_modules

import android.net.Uri
import android.text.TextUtils
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.tencent.dsutils.misc.IntentUtils
import com.tencent.wegame.comment.input.CommentInputHelper
import com.tencent.wegame.framework.app.thread.AppExecutors
import com.tencent.wegamex.R
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.business.StoryServiceProtocol
import com.tencent.wgx.utils.toast.ToastUtils

class CommentModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    @ReactMethod
    fun replyStoryComment(topicId: String, toCommentId: String, toUserNick: String, toCommentUuid: String, toCommentContent: String){
        // currentActivity is read at call time and passed on as it is, even when it is null.
        CommentInputHelper.launch4Result(
            currentActivity,
            31,
            topicId, toCommentId, toUserNick, toCommentUuid,
            toCommentContent,false)
    }

    @ReactMethod
    fun replyStoryCommentInComment(topicId: String, toCommentId: String, toUserNick: String, toCommentUuid: String, toCommentContent: String, mainCommentId: String, mainCommentUuid: String){
        CommentInputHelper.launch4Result(
            currentActivity,
            31,
            topicId, toCommentId, toUserNick, toCommentUuid,
            toCommentContent,mainCommentId,mainCommentUuid,false)
    }

    @ReactMethod
    fun replyInfoCommentInComment(topicId: String, toCommentId: String, toUserNick: String, toCommentUuid: String, toCommentContent: String, mainCommentId: String, mainCommentUuid: String){
        CommentInputHelper.launch4Result(
            currentActivity,
            30,
            topicId, toCommentId, toUserNick, toCommentUuid,
            toCommentContent,mainCommentId,mainCommentUuid,false)
    }

    @ReactMethod
    fun replyComment(appId: Int, topicId: String, toCommentId: String, toUserNick: String, toCommentUuid: String, toCommentContent: String){
        CommentInputHelper.launch4Result(
            currentActivity,
            appId,
            topicId, toCommentId, toUserNick, toCommentUuid,
            toCommentContent,false)
    }

    @ReactMethod
    fun replyCommentInComment(appId: Int, topicId: String, toCommentId: String, toUserNick: String, toCommentUuid: String, toCommentContent: String, mainCommentId: String, mainCommentUuid: String){
        CommentInputHelper.launch4Result(
            currentActivity,
            appId,
            topicId, toCommentId, toUserNick, toCommentUuid,
            toCommentContent,mainCommentId,mainCommentUuid,false)
    }

    @ReactMethod
    fun launchCommentPopoverList(appId: Int, topicId: String) {
        // An empty topicId only shows a toast: no page opens and no click is reported.
        if (TextUtils.isEmpty(topicId)) {
            ToastUtils.showToast("没有评论id")
            return
        }
        // Both navigation and reporting run on the main thread. The link has the form
        // <app_page_scheme>://wg_comment_list?app_id=…&topic_id=…, so appId 5 and topicId "t1"
        // give app_id=5&topic_id=t1.
        AppExecutors.getInstance().mainThread().execute {
            IntentUtils.handleIntent(
                currentActivity,
                Uri.Builder().scheme(currentActivity?.getString(R.string.app_page_scheme))
                    .authority("wg_comment_list")
                    .appendQueryParameter("app_id", appId.toString())
                    .appendQueryParameter("topic_id", topicId)
                    .build().toString()
            )
            // The report runs after handleIntent, with the same topicId, the fixed key
            // game_pieces_feeds and -1 as its last argument.
            WGServiceManager.findService(StoryServiceProtocol::class.java).reportCommentClick(topicId, "game_pieces_feeds", -1)
        }
    }
    /**
     * React Native exposes the module to JS under this name, so renaming it breaks the JS calls
     * that use it.
     */
    override fun getName(): String {
        return "CommentModule"
    }
}
