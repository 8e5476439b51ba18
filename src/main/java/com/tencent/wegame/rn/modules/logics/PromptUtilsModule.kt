/*
 * Gives React Native scripts toasts, confirm dialogs, a single loading indicator and action
 * sheets. Each UI call is posted to the main thread and shown over the React context's current
 * activity. Results go back to the script through a Promise for confirm dialogs and through a
 * Callback for action sheets. The loading indicator is kept in one field, so a show call must be
 * matched by dismissLoadingDialog before a new indicator, or new text, can appear.
 */
package com.tencent.wegame.rn.modules.logics

import android.content.DialogInterface
import android.widget.AdapterView

import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.tencent.common.log.TLog
import com.tencent.wegame.framework.app.thread.AppExecutors
import com.tencent.wegame.rn.R
import com.tencent.wegamex.components.smartprogress.SmartProgress
import com.tencent.wgx.utils.dialog.DialogUtils
import com.tencent.wgx.utils.toast.ToastUtils

import android.text.TextUtils

class PromptUtilsModule(reactContext:ReactApplicationContext):ReactContextBaseJavaModule(reactContext){
    override fun getName(): String {
        return "PromptUtilsModule"
    }
    /**
     * Holds at most one loading dialog and is read and written only inside main-thread tasks; null
     * means none is showing.
     */
    private var mCurrLoadingDialog: SmartProgress? = null
    /**
     *  显示 Toast
     *  html 文本应该自行判断是否为 html ，这里并没有做判断
     */
    @ReactMethod
    fun showToast(msg:String,longToast:Boolean){
        AppExecutors.getInstance().mainThread().execute {
            ToastUtils.showToast(msg,longToast)
        }
    }

    /**
     * 弹出两个按钮的 选择择性 dialog
     */
    @ReactMethod
    fun showSelectDialog(title:String?,msg:String,negativeText:String,positiveText:String?,promise: Promise){
        // An empty or null positive label selects the DialogUtils overload without a positive
        // text.
        if(TextUtils.isEmpty(positiveText)){
            AppExecutors.getInstance().mainThread().execute {
                DialogUtils.showAlertDialog(currentActivity!!,title,msg,negativeText,object :DialogUtils.DialogCallBack{
                    override fun onCallBack(dialog: DialogInterface, which: Int) {
                        // The promise resolves true only when the callback reports
                        // BUTTON_POSITIVE; any other button resolves false.
                        promise.resolve(which == DialogInterface.BUTTON_POSITIVE)
                    }

                })
            }
        }else{
            AppExecutors.getInstance().mainThread().execute {
                DialogUtils.showAlertDialog(currentActivity!!,title,msg,negativeText,positiveText!!,object :DialogUtils.DialogCallBack{
                    override fun onCallBack(dialog: DialogInterface, which: Int) {
                        promise.resolve(which== DialogInterface.BUTTON_POSITIVE)
                    }

                })
            }
        }
    }


    @ReactMethod
    fun showLoadingDialog(){
        // Delegates with a fixed default label.
        showLoadingDialogWithText("加载中")
    }

    @ReactMethod
    fun showLoadingDialogWithText(text:String){
        AppExecutors.getInstance().mainThread().execute {
            // While a dialog is already showing, the call is ignored, so its text is not replaced.
            if(mCurrLoadingDialog == null){
                mCurrLoadingDialog = SmartProgress(currentActivity)
                mCurrLoadingDialog!!.setAnimationDrawableRes(R.drawable.loading_dark)
                mCurrLoadingDialog!!.show(text)
            }
        }
    }

    @ReactMethod
    fun dismissLoadingDialog(){
        AppExecutors.getInstance().mainThread().execute {
            mCurrLoadingDialog?.dismiss()
            // Clearing the field is what lets the next show call create a new dialog.
            mCurrLoadingDialog = null
        }
    }

    @ReactMethod
    fun showActionSheetDialog(initialActionIdx:Int,title: String,actionArray: ReadableArray,callback: Callback){
        try{
            // The ReadableArray is copied on the calling thread before posting; if a read fails,
            // the Throwable catch logs it and the callback is never invoked.
            var actionArrayForH5 = arrayOfNulls<CharSequence>(actionArray.size())
            for (index in 0 until actionArray.size()) {
                actionArrayForH5[index] = actionArray.getString(index)
            }

            AppExecutors.getInstance().mainThread().execute {
                // The callback receives the zero-based position of the tapped item, matching the
                // order of actionArray.
                DialogUtils.showActionDialog(currentActivity,title,actionArrayForH5, AdapterView.OnItemClickListener { _, _, option, _ -> callback.invoke(option) })
            }
        }catch (e : Throwable){
            TLog.printStackTrace(e)
        }
    }
}
