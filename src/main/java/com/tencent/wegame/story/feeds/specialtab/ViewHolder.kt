/*
 * Looks up the child views of a special_tab_item once per holder, so the adapter can rebind
 * without searching the tree again. Fields without a declared type keep findViewById's platform
 * type and can hold null if the layout lacks the id. Fields with an explicit non-null type throw
 * during construction instead.
 */
package com.tencent.wegame.story.feeds.specialtab

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.tencent.wegame.common.ui.AllPowerfuViewSwitcher
import com.tencent.wegame.story.R

class ViewHolder(val convertView: View) : RecyclerView.ViewHolder(convertView) {
    var imageLayout = convertView.findViewById<FrameLayout>(R.id.image_layout)
    var audioLayout = convertView.findViewById<RelativeLayout>(R.id.audio_layout)
    var audioPicView = convertView.findViewById<ImageView>(R.id.cover_view)
    var audioPlayView = convertView.findViewById<ImageView>(R.id.play_icon_view)
    var audioPausView = convertView.findViewById<ImageView>(R.id.pause_icon_view)

    /**
     * The video and plain branches both draw their cover here, while the audio branch uses
     * audioPicView.
     */
    var gameLogView: ImageView = convertView.findViewById<ImageView>(R.id.game_logo)

    var attachVideoViewgroup: ViewGroup = convertView.findViewById<ViewGroup>(R.id.attach_video_viewgroup)
    var storyTitle: TextView = convertView.findViewById<TextView>(R.id.story_title)
    var iconVideoStartView = convertView.findViewById<ImageView>(R.id.icon_video_start)

    var voiceView: View = convertView.findViewById<View>(R.id.voice)
    var vf: AllPowerfuViewSwitcher = convertView.findViewById<AllPowerfuViewSwitcher>(R.id.vf)

}
