package com.tencent.wegamex.service.business

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.net.Uri
import com.tencent.wegamex.service.WGServiceProtocol

/**
 * What the story module offers the others: comment-click reports, web-story sharing, the story
 * detail page and its dark share dialog.
 */
interface StoryServiceProtocol : WGServiceProtocol {
    fun reportCommentClick(storyId: String, source: String, from: Int)

    /** Shares the web story that uri names; false when the uri is no story to share. */
    fun shareWebStory(activity: Activity, uri: Uri): Boolean

    fun launchStoryDetailPage(context: Context, storyId: String, title: String, subTitle: String)

    fun launchStoryDetailPage(context: Context, storyId: String)

    fun getDarkShareDialog(activity: Activity): Dialog
}
