/*
 * Exposes page navigation and navigation-bar controls to React Native scripts under the module
 * name returned by getName. Every bridge method posts its work to the main thread through
 * AppExecutors and acts on the React context's current activity at the moment the task runs.
 * launchPage routes links through OpenSDK, and launchPageUsingDefaultScheme only builds a link and
 * hands it to launchPage. The bar methods cast the activity to WGActivity, and the back-button
 * method adds one tagged view to its left button container and reuses that view on later calls.
 */
package com.tencent.wegame.rn.modules.logics

import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.tencent.wegame.framework.app.activity.WGActivity
import com.tencent.wegame.framework.app.dsl.ui.dp2px
import com.tencent.wegame.framework.app.thread.AppExecutors
import com.tencent.wegame.framework.opensdk.OpenSDK
import com.tencent.wegame.rn.R

import java.net.URLEncoder

class PageLauncherModule(reactContext: ReactApplicationContext):ReactContextBaseJavaModule(reactContext) {
    override fun getName(): String {
        return "PageLauncherModule"
    }

    /**
     * 启动heper中支持的页面
     */
    @ReactMethod
    fun launchPage(intentString:String){
        AppExecutors.getInstance().mainThread().execute {
            if(intentString.startsWith("http")){
                OpenSDK.getInstance().handle(currentActivity,currentActivity!!.resources.getString(R.string.app_page_scheme)+"://web?url="+ URLEncoder.encode(intentString))
            } else{
                // Anything else is passed to OpenSDK unchanged, so it must already carry its own
                // scheme.
                OpenSDK.getInstance().handle(currentActivity,intentString)
            }
        }
    }

    @ReactMethod
    fun launchPageUsingDefaultScheme(intentStringWithoutScheme: String) {
        AppExecutors.getInstance().mainThread().execute {
            // Exceptions raised while reading the scheme resource are printed and swallowed, so
            // the script gets no error.
            try {
                val scheme = currentActivity!!.resources.getString(R.string.app_page_scheme)
                // The joined link still goes through launchPage's "http" prefix check and its
                // second post to the main thread.
                launchPage(scheme + "://" + intentStringWithoutScheme)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 设置当前页面的 NavigationBar 的可见性
     */
    @ReactMethod
    fun setCurrentPageNavVisibility(visible:Boolean){
        AppExecutors.getInstance().mainThread().execute {
            if(visible){
                (currentActivity as WGActivity).showNavigationBar()
            } else{
                (currentActivity as WGActivity).hideNavigationBar()
            }
        }
    }

    @ReactMethod
    fun setCurrentPageTitle(title:String){
        AppExecutors.getInstance().mainThread().execute {
            (currentActivity as WGActivity).setTitle(title)
        }
    }

    /**
     * 设置当前页面的 返回 按钮可见性
     */
    @ReactMethod
    fun setCurrentPageBackButtonVisibility(visible:Boolean){
        AppExecutors.getInstance().mainThread().execute {
            // True shows the back button, adding it once if it is missing; false hides it.
            if(visible){
                val activity = (currentActivity as WGActivity)
                val leftButtonsContainer: LinearLayout = activity.findViewById(com.tencent.wegame.framework.app.R.id.nav_left_buttons)
                // The tag lookup keeps repeated calls from stacking several back buttons in the
                // container.
                val existing: View? = leftButtonsContainer.findViewWithTag("rn_page_back_button")
                if (existing != null) {
                    existing.visibility = View.VISIBLE
                    return@execute
                }
                val btnImage = ImageView(activity.applicationContext)
                btnImage.setImageResource(com.tencent.wegame.framework.app.R.drawable.nav_back)
                val btnContainer = LinearLayout(activity.applicationContext)
                btnContainer.tag = "rn_page_back_button"
                // The tap area is 44dp wide, converted to pixels by dp2px, and fills the bar's
                // height.
                btnContainer.layoutParams = LinearLayout.LayoutParams(activity.dp2px(44F).toInt(), LinearLayout.LayoutParams.MATCH_PARENT)
                btnContainer.gravity = Gravity.CENTER_VERTICAL
                btnContainer.addView(btnImage)
                leftButtonsContainer.addView(btnContainer)

                // Tapping finishes the activity captured when the button was added, not whichever
                // activity is current later.
                btnContainer.setOnClickListener {
                    activity.finish()
                }
            } else {
                // The safe cast and safe calls make hiding a no-op when there is no WGActivity, no
                // container or no tagged button yet.
                val activity = currentActivity as? WGActivity
                val leftButtonsContainer: LinearLayout? = activity?.findViewById(com.tencent.wegame.framework.app.R.id.nav_left_buttons)
                val existing: View? = leftButtonsContainer?.findViewWithTag("rn_page_back_button")
                existing?.visibility = View.GONE
            }
        }
    }

    @ReactMethod
    fun closeCurrentPage() {
        AppExecutors.getInstance().mainThread().execute {
            currentActivity?.finish()
        }
    }
}
