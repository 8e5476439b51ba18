/*
 * Binds one game sheet entry onto an existing card view. The constructor looks up every child view
 * once through initUi and keeps them in nullable fields. updateUi then fills them from a
 * GameSheetInfo on each call, hiding the card on null input and wiring a click that opens the
 * sheet's intent and sends a tracking event tagged with type. The layout must contain every
 * looked-up id, since most fields are later dereferenced with !!.
 */
package com.tencent.wegame.gamelibrary.gamesheet

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.tencent.wegame.common.imageloader.WGImageLoader
import com.tencent.wegame.common.utils.SafeClickListener
import com.tencent.wegame.gamelibrary.R
import com.tencent.wegame.gamelibrary.bean.GameSheetInfo
import com.tencent.wegame.gamelibrary.util.LaunchUtils
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.common.ReportServiceProtocol

import java.util.Properties

/**
 * type is sent as the "type" property of each click's tracking event; it is a var, so callers can
 * change it after construction.
 */
class GameSheetHolder(root: ViewGroup, var type: String) {

    var root: ViewGroup? = null
    private var image: ImageView? = null
    /**
     * Five platform icon slots, indexed 0 to 4 in layout order; updateUi walks all five on every
     * bind.
     */
    private var plat: Array<ImageView?>? = null
    private var count: TextView? = null
    private var sawed: TextView? = null
    private var name: TextView? = null
    private var icon: ImageView? = null
    private var vip: ImageView? = null
    private var nick: TextView? = null
    private var update: ImageView? = null

    init {
        initUi(root)
    }

    fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        root!!.setPadding(left, top, right, bottom)
    }

    /**
     * Must run before updateUi or setPadding, which dereference root and the view fields with !!;
     * the init block guarantees this order. Returns the holder itself.
     */
    private fun initUi(root: ViewGroup): GameSheetHolder {
        this.root = root
        image = root.findViewById(R.id.game_sheet_image)
        plat = arrayOfNulls(5)
        plat!![0] = root.findViewById(R.id.game_sheet_plat_0)
        plat!![1] = root.findViewById(R.id.game_sheet_plat_1)
        plat!![2] = root.findViewById(R.id.game_sheet_plat_2)
        plat!![3] = root.findViewById(R.id.game_sheet_plat_3)
        plat!![4] = root.findViewById(R.id.game_sheet_plat_4)
        count = root.findViewById(R.id.game_sheet_count)
        sawed = root.findViewById(R.id.game_sheet_sawed)
        name = root.findViewById(R.id.game_sheet_name)
        icon = root.findViewById(R.id.game_sheet_editor_icon)
        vip = root.findViewById(R.id.game_sheet_editor_vip_icon)
        nick = root.findViewById(R.id.game_sheet_editor_name)
        update = root.findViewById(R.id.game_sheet_new)
        return this
    }

    fun updateUi(info: GameSheetInfo?) {

        // A null info only hides the card, so the earlier bindings and click listener stay
        // attached to the hidden view.
        if (info == null) {
            root!!.visibility = View.GONE
            return
        }
        root!!.visibility = View.VISIBLE

        // The listener is replaced on every bind, so a click always uses the latest info.
        // forceMode=0 is appended with '&', so gamesheet_intent is expected to already carry a
        // query string.
        root!!.setOnClickListener(object : SafeClickListener() {
            override fun onClicked(v: View) {
                LaunchUtils.toUri(v.context, info.gamesheet_intent + "&forceMode=0")

                val pro = Properties()
                pro.setProperty("type", type)
                pro.setProperty("id", info.gamesheet_id.toString())
                WGServiceManager.findService(ReportServiceProtocol::class.java).traceEvent(v.context, "gamelibrary_gamesheet", pro)
            }
        })

        // A null or empty picture url shows a placeholder drawable, so no stale image is left over
        // from a previous bind.
        if (!TextUtils.isEmpty(info.gamesheet_pic)) {
            WGImageLoader.displayImage(info.gamesheet_pic, image)
        } else {
            image?.setImageResource(R.drawable.empty_img_bg2_c2)
        }
        // Fills slot i from gamesheet_plat[i] while the list has that index and clears the rest.
        // For example, two platforms fill slots 0 and 1 and blank slots 2 to 4; urls beyond the
        // fifth are ignored.
        var i = 0
        while (true) {
            if (info.gamesheet_plat != null && info.gamesheet_plat.size > i) {
                val url = info.gamesheet_plat[i]
                WGImageLoader.displayImage(url, plat!![i])
            } else {
                plat!![i]!!.setImageBitmap(null)
            }
            i++
            if (i > 4) {
                break
            }
        }
        count!!.text = "已玩" + info.gamesheet_played + " / 共" + info.gamesheet_games
        // Counts under 10000 are shown as they are; larger counts are divided by 10000 and shown
        // with one decimal and the 万 suffix, so 12345 becomes "1.2万".
        sawed!!.text = if (info.gamesheet_watch < 10000)
            info.gamesheet_watch.toString()
        else
            String.format("%.1f万", info.gamesheet_watch / 10000.toFloat())
        name!!.text = info.gamesheet_name


        // Nick, logo and both badges are set only when an owner is present. Without one they are
        // cleared.
        if (info.gamesheet_owner != null) {
            nick!!.text = info.gamesheet_owner.gamesheet_owner_nick
            WGImageLoader.displayImage(info.gamesheet_owner.gamesheet_owner_logo, icon)
            update!!.visibility = if (info.gamesheet_status == 1) View.VISIBLE else View.INVISIBLE
            // INVISIBLE rather than GONE keeps the badge's space reserved, so the nick and logo
            // don't shift between binds.
            vip!!.visibility = if (info.gamesheet_owner.isAuthenticated()) View.VISIBLE else View.INVISIBLE
        } else {
            nick!!.text = ""
            icon?.setImageBitmap(null)
            update!!.visibility = View.INVISIBLE
            vip!!.visibility = View.INVISIBLE
        }
    }
}
