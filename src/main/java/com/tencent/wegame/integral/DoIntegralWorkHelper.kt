/*
 * Reports completion of a piece of integral work to the server and then shows the user a matching
 * dialog. integralWork may delay the request by 30 seconds before integralWorkReal posts
 * DoIntegralWorkProtocol. The success callback chooses a dialog. A level-up goes to
 * UpdateLevelDialogHelper. A work that is completed now goes to IntegralWorkDialogHelper, with its
 * text built by addCheckInInfo for check-in or by getDescInfo for any other work. Dialog text is a
 * SpannableStringBuilder whose placeholder words are drawn as fire or match icons through
 * CenterAlignImageSpan.
 */
package com.tencent.wegame.integral

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ImageSpan

import com.blankj.utilcode.util.Utils
import com.tencent.common.log.TLog
import com.tencent.wegame.common.protocol.ProtocolCallback
import com.tencent.wegame.framework.app.thread.AppExecutors
import com.tencent.wegame.login.protocol.DoIntegralWorkProtocol
import com.tencent.wegame.login.protocol.QuestInfoItem
import com.tencent.wegame.module.integral.R
import com.tencent.wegame.story.UpdateLevelDialogHelper
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.business.IntegralWorkID
import com.tencent.wegamex.service.common.SessionServiceProtocol

/**
 * Holds everything for one report; a new instance is built for each call, and extParams supplies
 * the optional "relate_id" sent with the request.
 */
class DoIntegralWorkHelper(val title:String,val userId:String,val workId:Int,val toUserid:String="",val extParams: Bundle){

    companion object {
        val TAG:String="LoginCheckIn"
    }

    /**
     * Java callers also get a no-argument overload, which shows dialogs by default.
     */
    @JvmOverloads
    fun integralWork(needShowDialog: Boolean=true){
        TLog.d(TAG,"integralWork userId=$userId workId=$workId")
        val sessionServiceProtocol = WGServiceManager.findService(SessionServiceProtocol::class.java)
        // When the session service is missing or getProtocolColor returns null or empty, the
        // request is posted to the main thread 30 seconds later instead of being sent now.
        if(TextUtils.isEmpty(sessionServiceProtocol?.getProtocolColor())){
            AppExecutors.getInstance().mainThread().executeDelay({integralWorkReal(needShowDialog)},30 * 1000L)
        }else{
            integralWorkReal(needShowDialog)
        }
    }

    private fun integralWorkReal(needShowDialog: Boolean){
        val doIntegralWorkProtocol = DoIntegralWorkProtocol()
        // A missing "relate_id" is sent as an empty string; a failure is only logged, so the user
        // sees nothing.
        doIntegralWorkProtocol.postReq(DoIntegralWorkProtocol.Param(userId,workId,toUserid,extParams.getString("relate_id","")),object : ProtocolCallback<DoIntegralWorkProtocol.Result>{
            override fun onSuccess(result: DoIntegralWorkProtocol.Result?) {
                TLog.d(TAG,"integralWork onSuccess ")
                TLog.i(TAG,"integralWork result = $result")
                //等级提升就显示升级提升弹窗
                if(result?.quest_info?.level_up==1){
                    UpdateLevelDialogHelper.showDialog(result.quest_info?.badge_icon?:"",result.quest_info?.current_level?:0,result.quest_info?.badge_info_url?:"")
                    return
                }
                // The completion dialog needs all three: the caller allowed it, a result arrived
                // and complete_now is 1; a null quest_info stops it too.
                if(needShowDialog && result!=null && result.complete_now==1 ){
                    val questInfo = result.quest_info?:return
                    // A positive match value selects the match layout in IntegralWorkDialogHelper.
                    val hasMathValue = if (questInfo.add_match_value > 0) true else false
                    // Check-in titles are quest_title plus a completion suffix, with reward text
                    // appended to quest_state_desc; other works use cli_title and cli_desc as
                    // given.
                    if(workId == IntegralWorkID.CHECK_IN){
                        IntegralWorkDialogHelper.showDialog(questInfo.quest_title+"完成！",SpannableStringBuilder(questInfo.quest_state_desc?:"").apply {
                            addCheckInInfo(this,questInfo)},hasMathValue)
                    }else{
                        IntegralWorkDialogHelper.showDialog(questInfo.cli_title,getDescInfo(questInfo),hasMathValue)
                    }
                }
            }
            override fun onFail(errorCode: Int, errMsg: String?) {
                TLog.w(TAG,"CheckInStatusProtocol onFail errorCode=$errorCode,errMsg=$errMsg")
            }
        })
    }
    //处理显示item
    private fun getDescInfo(questInfo: QuestInfoItem):SpannableStringBuilder{
        // Only the first "%q" and the first "%m" are replaced: each span covers the two
        // placeholder characters, which stay in the text but are drawn as the icon; for "Earn %q
        // 5", the fire span covers 5..7.
        val spannableStr = SpannableStringBuilder(questInfo.cli_desc)
        var i = spannableStr.indexOf("%q")
        if(i>-1){
            val drawable = Utils.getApp().resources.getDrawable(R.drawable.integral_fire_icon)
            drawable.setBounds(0,0,drawable.intrinsicWidth,drawable.intrinsicHeight)
            val span = CenterAlignImageSpan(drawable,ImageSpan.ALIGN_BASELINE)
            spannableStr.setSpan(span,i,i+2,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        i = spannableStr.indexOf("%m")
        if(i>-1){
            val drawable = Utils.getApp().resources.getDrawable(R.drawable.integral_match_icon)
            drawable.setBounds(0,0,drawable.intrinsicWidth,drawable.intrinsicHeight)
            val span = CenterAlignImageSpan(drawable,ImageSpan.ALIGN_BASELINE)
            spannableStr.setSpan(span,spannableStr.indexOf("%m"),spannableStr.indexOf("%m")+2,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return spannableStr
    }

    /**
     * Appends the reward line to desInfo in place; the icons appear only when a match reward is
     * present.
     */
    private fun addCheckInInfo(desInfo: SpannableStringBuilder, questInfo: QuestInfoItem){
        if(questInfo.add_match_value>0){
            //有火柴
            val appendStr = SpannableStringBuilder("")
            // quest_point is compared as a string, so "5" or "10" passes, while "0" and "" do not.
            if(questInfo.quest_point.compareTo("0")>0){
                //有火力值
                appendStr.append("，fire 火力值+${questInfo.quest_point}")
                var drawable = Utils.getApp().resources.getDrawable(R.drawable.integral_fire_icon)
                drawable.setBounds(0,0,drawable.intrinsicWidth,drawable.intrinsicHeight)
                var span = CenterAlignImageSpan(drawable,ImageSpan.ALIGN_BASELINE)
                // The span covers the four letters of the first "fire", which is drawn as the fire
                // icon; with quest_point "5" and add_match_value 2 the result reads "，fire
                // 火力值+5，match 火柴 +2" with both words shown as icons.
                appendStr.setSpan(span,appendStr.indexOf("fire"),appendStr.indexOf("fire")+4,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            if (questInfo.add_match_value>0){
                appendStr.append("，match 火柴 +${questInfo.add_match_value}")

                val drawable = Utils.getApp().resources.getDrawable(R.drawable.integral_match_icon)
                drawable.setBounds(0,0,drawable.intrinsicWidth,drawable.intrinsicHeight)
                val span = CenterAlignImageSpan(drawable,ImageSpan.ALIGN_BASELINE)
                appendStr.setSpan(span,appendStr.indexOf("match"),appendStr.indexOf("match")+5,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            desInfo.append(appendStr)
        }else {
            // Without matches only the fire value text is appended, with no icon and no leading
            // comma.
            desInfo.append("火力值 + ${questInfo.quest_point}")
        }
    }

}
