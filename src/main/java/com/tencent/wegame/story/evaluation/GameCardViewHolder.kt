/*
 * Builds and fills one game card for a looping pager. createView inflates the card layout, and
 * onBind fills it with the game's logo and score and sets its click handler. Each branch sets the
 * logo and the score views explicitly, so a reused view does not keep the last game's values. A
 * click opens the game's intent through JumpPageHelper and then reports a click event with the
 * game id.
 */
package com.tencent.wegame.story.evaluation

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.tencent.wegame.common.imageloader.WGImageLoader
import com.tencent.wegame.common.utils.SafeClickListener
import com.tencent.wegame.story.R
import com.tencent.wegame.story.evaluation.loopviewpager.ViewHolder
import com.tencent.wegame.story.evaluation.protocol.info.EliteEvaluationGame
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.common.ReportServiceProtocol

import java.util.Properties

class GameCardViewHolder : ViewHolder<EliteEvaluationGame> {
    override fun createView(container: ViewGroup): View {
        // Passing false returns the card root rather than the container and leaves attaching the
        // view to the pager.
        return LayoutInflater.from(container.context).inflate(
            R.layout.view_game_card,
            container,
            false
        )
    }
    
    override fun onBind(itemView: View, position: Int, data: EliteEvaluationGame?) {
        if (data == null) {
            return
        }
        
        val logo = itemView.findViewById<ImageView>(R.id.logo)
        if (data.game_info?.game_logo != null) {
            WGImageLoader.displayImage(
                data.game_info?.game_logo,
                logo,
                R.drawable.game_default_bg
            )
        } else {
            logo.setImageResource(R.drawable.game_default_bg)
        }
        
        val score = itemView.findViewById<TextView>(R.id.score)
        val scoreBg = itemView.findViewById<ImageView>(R.id.score_bg)
        
        if (data.game_info?.we_score != null) {
            score.text = data.game_info?.we_score.toString()
            scoreBg.visibility = View.VISIBLE
            score.visibility = View.VISIBLE
        } else {
            // INVISIBLE keeps the score's space in the layout, so the card does not shift when a
            // game has no score.
            scoreBg.visibility = View.INVISIBLE
            score.visibility = View.INVISIBLE
        }
        
        itemView.setOnClickListener(object : SafeClickListener() {
            override fun onClicked(v: View?) {
                // When intent is null or empty, a click does nothing and sends no report.
                if (!TextUtils.isEmpty(data.intent)) {
                    JumpPageHelper.open(itemView.context, data.intent)
                    val properties = Properties()
                    // Falls back to -1 when either game_info or game_id is null.
                    properties["game_id"] = data.game_info?.game_id ?: -1
                    WGServiceManager.findService(ReportServiceProtocol::class.java).traceEvent(
                        itemView.context, "evaluation_game_page_click", properties
                    )
                }
            }
        })
    }
}
