/*
 * Builds a menu screen whose rows each open another page through OpenSDK. Each row's link is the
 * app page scheme, "://", and a route. initView attaches the click handler that does this. Most
 * rows are wired directly in onCreate. The comments row is wired only inside the asynchronous
 * getUser success callback, because its link needs the user's name. If that lookup fails, the row
 * never gets a handler. The tips icon opens ShowTips.
 */
package com.tencent.wegame.personal

import android.net.Uri
import android.view.View
import com.tencent.wegame.common.utils.SafeClickListener
import com.tencent.wegame.framework.app.activity.WGActivity
import com.tencent.wegame.framework.app.annotations.NavigationBar
import com.tencent.wegame.framework.opensdk.OpenSDK
import com.tencent.wegamex.service.WGServiceCallback
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.business.UserServiceProtocol
import com.tencent.wegamex.service.common.SessionServiceProtocol

@NavigationBar(title = "个人信息查询")
class PersonalLinkActivity: WGActivity() {

    private var permissionPageUtils: PermissionPageUtils? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_personal_link
    }

    /**
     * The link is assembled at click time, e.g. jump "personal_info" yields "<page
     * scheme>://personal_info". The handler is a SafeClickListener rather than a plain listener.
     */
    private fun initView(viewId: Int, jump: String) {
        var view: View = findViewById(viewId)
        view.setOnClickListener(object : SafeClickListener() {
            override fun onClicked(v: View) {
                OpenSDK.getInstance().handle(
                    this@PersonalLinkActivity, getString(R.string.app_page_scheme) + "://" + jump
                )
            }
        })
    }
    override fun onCreate() {
        super.onCreate()
        initView(R.id.personal_account_layout, "personal_info")
        val userService = WGServiceManager.findService(SessionServiceProtocol::class.java)
        // The session's user id is put raw into the comments and social links below.
        val userId = userService.userId()
        val userServiceProtocol =
            WGServiceManager.findService(UserServiceProtocol::class.java)
        userServiceProtocol.getUser(
            userId,
            true,
            object : WGServiceCallback<UserServiceProtocol.User> {
                override fun onSuccess(
                    code: Int,
                    user: UserServiceProtocol.User
                ) {
                    // Only the user name is URI-encoded here, so a name containing & or spaces
                    // stays one parameter.
                    initView(R.id.personal_comment_layout, "react_launcher?business_name=wegame_personal_content_feed_list&user_id=$userId&user_name=" + Uri.encode(user.name()))
                }

                // Failure is ignored; the comments row stays without a click handler.
                override fun onFail(errorMsg: String) {}
            })
        initView(R.id.social_link_layout, "react_launcher?business_name=wegame_fans_concern_list&user_id=$userId&tab_index=0")
        initView(R.id.personal_score_layout, "flutter_launcher?business_name=bonfire_points_list")
        initView(R.id.personal_login_layout, "flutter_launcher?business_name=login_record_list")
        initView(R.id.personal_device_layout, "personal_device_info")
        findViewById<View>(R.id.iv_tips_icon).setOnClickListener { ShowTips.showTips(this) }
    }
}
