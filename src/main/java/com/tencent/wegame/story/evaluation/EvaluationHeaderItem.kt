/*
 * Renders the evaluation header as a looping, scaled pager of elite games. Beside it sit the name,
 * platforms and pro/star flags of the game currently selected. The init block copies the game list
 * and moves its first game to the second slot. The selected index is stored on rawData so it
 * survives rebinding. Binding sets up the pager and refreshes the info views on each page change,
 * and tapping the title opens rawData.intent.
 */
package com.tencent.wegame.story.evaluation

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.tencent.lego.adapter.core.BaseViewHolder
import com.tencent.wegame.common.utils.SafeClickListener
import com.tencent.wegame.feeds.builder.BaseItemViewEntity
import com.tencent.wegame.feeds.builder.BaseitemViewTypeName
import com.tencent.wegame.story.R
import com.tencent.wegame.story.evaluation.loopviewpager.LoopViewPager
import com.tencent.wegame.story.evaluation.protocol.EvaluationGameListProtocol
import com.tencent.wegame.story.evaluation.protocol.info.EliteEvaluationGame

@BaseitemViewTypeName(viewDataEntityClazz = EvaluationGameListProtocol.Result::class, viewDataEntityParamName = "", viewDataEntityParamValue = "")
class EvaluationHeaderItem(context: Context, val rawData: EvaluationGameListProtocol.Result) : BaseItemViewEntity<EvaluationGameListProtocol.Result>(context, rawData) {

    /**
     * A separate list, so the reorder below does not change rawData.game_list itself.
     */
    private var gameList = ArrayList<EliteEvaluationGame>()

    init {
        rawData.game_list?.run {
            if (isNotEmpty()) {
                gameList.addAll(this)
                if (gameList.size > 1) {
                    // Example: [A, B, C] becomes [B, A, C], and [A, B] becomes [B, A].
                    gameList.add(1, gameList.removeAt(0))
                }
            }
        }
        // Starts on index 1, where the original first game now sits, only with three or more
        // games; with one or two games it starts at 0.
        rawData.curSelectedIndex = if (gameList.size > 2) 1 else 0
    }

    override fun getLayoutId(): Int {
        return R.layout.evaluation_header
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        holder.findViewById<LoopViewPager<EliteEvaluationGame>>(R.id.viewpager)
                .setPages(gameList, GameCardViewHolder())
                .setPageTransformer(ScaleTransformer())
                .setCurrentPage(rawData.curSelectedIndex)
                .setOffscreenPageLimit(gameList.size)
                .setOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                    override fun onPageSelected(page: Int) {
                        super.onPageSelected(page)
                        // Stored back so a later rebind restores the same page through
                        // setCurrentPage.
                        rawData.curSelectedIndex = page
                        setGameInfo(holder, page)
                    }
                })
                .setUp()
        // Fills the info views for the starting page right away; the listener updates them on
        // later selections.
        setGameInfo(holder, rawData.curSelectedIndex)
        holder.findViewById<TextView>(R.id.title).setOnClickListener(object : SafeClickListener() {
            override fun onClicked(v: View?) {
                JumpPageHelper.open(context, rawData.intent)
            }
        })
    }

    private fun setGameInfo(holder: BaseViewHolder, position: Int) {
        if (gameList.isEmpty()) {
            return
        }
        // Ignores indexes that do not map into gameList.
        if (position < 0 || position > gameList.size - 1) {
            return
        }
        val bean = gameList[position]
        holder.findViewById<TextView>(R.id.name).text = bean.game_info?.game_name ?: ""
        val plat = holder.findViewById<TextView>(R.id.plat)
        val plats = bean.game_info?.plat_list
        // at most five platforms, separated by " / "
        val desc = if (plats != null) {
            StringBuilder().apply {
                // Example: [PC, PS4, Xbox] gives "PC / PS4 / Xbox". Seven platforms give the first
                // five with no trailing separator, because index 4 skips it. An empty list gives
                // "" and hides the view.
                val total = plats.size - 1
                for (index in 0..total) {
                    if (index > 4) {
                        break
                    }
                    append(plats[index])
                    if (index != plats.size - 1 && index != 4) {
                        append(" / ")
                    }
                }
            }.toString()
        } else "";
        if (TextUtils.isEmpty(desc)) {
            // INVISIBLE rather than GONE keeps the view's space in the layout.
            plat.visibility = View.INVISIBLE
        } else {
            plat.visibility = View.VISIBLE;
            plat.text = desc
        }
        // Only a flag value of exactly 1 enables the view; null or any other value disables it.
        holder.findViewById<TextView>(R.id.pro).isEnabled = bean.is_pro != null && bean.is_pro == 1
        holder.findViewById<TextView>(R.id.star).isEnabled = bean.is_star != null && bean.is_star == 1
    }
}
