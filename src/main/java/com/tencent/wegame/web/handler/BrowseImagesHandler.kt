package com.tencent.wegame.web.handler

import android.app.Activity
import android.net.Uri

import com.tencent.imagewatcher.ImageWatchActivity
import com.tencent.wegame.framework.opensdk.WebOpenHandler
import com.tencent.wegame.framework.opensdk.web.WebViewServiceInterface
import org.json.JSONArray

/**
 * wgbrowseimages://browse?urls=<JSON array of image urls>&index=<first shown>: opens the pictures
 * of the page in the image browser, as the RN ImageBrowserModule does.
 */
class BrowseImagesHandler : WebOpenHandler {

    override fun canHandle(url: String): Boolean {
        val uri = Uri.parse(url)
        return uri != null && uri.scheme.equals("wgbrowseimages", ignoreCase = true)
    }

    override fun handle(activity: Activity, url: String, webViewService: WebViewServiceInterface) {
        val uri = Uri.parse(url)
        val array = JSONArray(uri.getQueryParameter("urls") ?: "[]")
        val urls = MutableList(array.length()) { array.getString(it) }
        // No picture, nothing to browse.
        if (urls.isEmpty()) {
            return
        }
        val index = uri.getQueryParameter("index")?.toIntOrNull() ?: 0
        ImageWatchActivity.launch(activity, index, urls, true)
    }
}
