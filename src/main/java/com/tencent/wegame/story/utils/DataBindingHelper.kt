/*
 * Data-binding adapters that fill Android views from layout attributes. One sets an image resource
 * directly. The other two look up a user by id through the user service, then post the view update
 * to the main thread when the lookup succeeds. Because the lookups are asynchronous, a view may
 * change after binding has finished.
 */
package com.tencent.wegame.story.utils

import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView

import androidx.databinding.BindingAdapter

import com.tencent.wegame.common.imageloader.WGImageLoader
import com.tencent.wegame.framework.app.thread.AppExecutors
import com.tencent.wegamex.service.WGServiceCallback
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.business.UserServiceProtocol

object DataBindingHelper {

    /**
     * The integer is used directly as a drawable resource id. Data binding chooses this overload
     * by its attribute name, not by the shared method name.
     */
    @BindingAdapter("winDesBg")
    fun loadUserHead(userHeadView: ImageView, winDesBg: Int) {
        userHeadView.setImageResource(winDesBg)
    }

    @BindingAdapter(value = ["userHead", "defaultHead"])
    fun loadUserHead(userHeadView: ImageView, userId: String, defaultDrawable: Drawable) {

        // A null or empty id skips the lookup and shows the default drawable by passing a null
        // url.
        if (TextUtils.isEmpty(userId)) {
            WGImageLoader.displayImage(null, userHeadView, defaultDrawable)
            return
        }

        WGServiceManager.findService(UserServiceProtocol::class.java)
                .getUser(userId, true, object : WGServiceCallback<UserServiceProtocol.User> {
                    override fun onSuccess(errorCode: Int, param: UserServiceProtocol.User?) {
                        // A null user gives an empty url, which is passed to the loader together
                        // with the default drawable.
                        val url: String = param?.faceUrl() ?: ""
                        // On success the image update is posted to the main thread rather than run
                        // on the callback's thread.
                        AppExecutors.getInstance().mainThread().execute {
                            WGImageLoader.displayImage(url, userHeadView, defaultDrawable)
                        }
                    }

                    override fun onFail(errorMsg: String) {
                        WGImageLoader.displayImage(null, userHeadView, defaultDrawable)
                    }
                })
    }

    @BindingAdapter(value = ["userId", "gameName"])
    fun loadUserDataTitle(userHeadView: TextView, userId: String, gameName: String) {

        // Without an id, the text view is left unchanged.
        if (TextUtils.isEmpty(userId)) {
            return
        }

        WGServiceManager.findService(UserServiceProtocol::class.java)
                .getUser(userId, true, object : WGServiceCallback<UserServiceProtocol.User> {
                    override fun onSuccess(errorCode: Int, param: UserServiceProtocol.User?) {
                        val url: String = param?.faceUrl() ?: ""
                        AppExecutors.getInstance().mainThread().execute {
                            // A null user leaves the text as it was.
                            val user = param ?: return@execute
                            // For example, name "A" and gameName "B" give "A的B结算".
                            val title = String.format("%s的%s结算", user.name(), gameName)
                            userHeadView.text = title
                        }
                    }

                    // A failed lookup leaves the text unchanged.
                    override fun onFail(errorMsg: String) {

                    }
                })
    }

}
