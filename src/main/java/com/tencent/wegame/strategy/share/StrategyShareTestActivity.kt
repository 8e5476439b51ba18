/*
 * Demo screen for the share image: it loads a short HTML fragment into a SafeWebView, and a button
 * press renders the share bitmap from the web view's container using sample topic data. On success
 * the bitmap takes the place of the web content in an image view. On failure only a toast appears.
 */
package com.tencent.wegame.strategy.share

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import com.tencent.wegame.base.WGEditorWebHelper
import com.tencent.wegame.framework.app.activity.WGActivity
import com.tencent.wegame.strategy.view.SafeWebView

class StrategyShareTestActivity : WGActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.tencent.wegame.gamecode.R.layout.test)
        val webView = findViewById(com.tencent.wegame.gamecode.R.id.webview) as SafeWebView
        WGEditorWebHelper(this, webView)
                .setHtml("<p>测试<p/>")
        // The container, not the web view itself, is passed as the content to capture, and it is
        // hidden once the share image is shown.
        val webviewLayout = findViewById<View>(com.tencent.wegame.gamecode.R.id.webview_layout)
        // Kept so the listener object below can reach the activity, since this inside an object
        // expression refers to the listener.
        val activity = this
        findViewById<View>(com.tencent.wegame.gamecode.R.id.show_shareview).setOnClickListener {
            StrategyShareViewHelper.generateStrategyShareBitmap(this, webviewLayout, StrategyShareViewHelper.createTestStrategyTopicInfo(), object : StrategyShareViewHelper.GenerateStrategyShareBitmapListener {
                override fun fail(code: Int, msg: String) {
                    Toast.makeText(activity, "获取分享图片失败", Toast.LENGTH_LONG).show()
                }

                override fun success(bitmap: Bitmap) {
                    val imageView = activity.findViewById(com.tencent.wegame.gamecode.R.id.shareImageView) as ImageView
                    imageView.setImageBitmap(bitmap)
                    findViewById<View>(com.tencent.wegame.gamecode.R.id.shareImageViewLayout).visibility = View.VISIBLE
                    imageView.visibility = View.VISIBLE
                    webviewLayout.visibility = View.GONE
                    Toast.makeText(activity, "获取分享图片成功", Toast.LENGTH_LONG).show()
                }
            })
        }
    }
}
