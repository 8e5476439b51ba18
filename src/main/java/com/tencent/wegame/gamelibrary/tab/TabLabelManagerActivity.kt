/*
 * Shows a screen where the user reorders game library tab labels by dragging. It takes a list of
 * labels from the intent. Labels 101 and 100 fill two fixed header views, and every other label
 * goes into a DragSortAdapter shown by a DragSortListView. Each drop moves the item inside the
 * adapter's list and reports the moved label's name. The close button and the back key both
 * rebuild the full list and post it as "ChangeGameTabsEvent": fixed labels first, then the
 * sortable ones in their current order.
 */
package com.tencent.wegame.gamelibrary.tab

import android.content.Context
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.mobeta.android.dslv.DragSortController
import com.mobeta.android.dslv.DragSortListView
import com.tencent.wegame.common.eventbus.WGEventCenter
import com.tencent.wegame.framework.app.activity.WGActivity
import com.tencent.wegame.gamelibrary.R
import com.tencent.wegamex.service.WGServiceManager
import com.tencent.wegamex.service.business.gamelib.GameLibTabLabelInfo
import com.tencent.wegamex.service.common.ReportServiceProtocol
import java.util.Properties

class TabLabelManagerActivity : WGActivity() {
    private lateinit var dragSortListView: DragSortListView
    private lateinit var dragSortAdapter: TabLabelManagerActivity.DragSortAdapter
    /**
     * The incoming list in the order the caller sent it. It is never reordered, and the close and
     * back paths read it again to pick out the fixed labels.
     */
    private lateinit var labelGameLibs: List<GameLibTabLabelInfo>
    private lateinit var rankLayoutView: ViewGroup
    private lateinit var recommendLayoutView: ViewGroup

    override fun getLayoutId(): Int {
        return R.layout.activity_label_manager
    }

    override fun onCreate() {
        super.onCreate()

        // Reads the list the caller stored under "labelGameLibs". It holds both fixed and sortable
        // labels.
        labelGameLibs = intent.getSerializableExtra("labelGameLibs") as List<GameLibTabLabelInfo>

        dragSortListView = findViewById(R.id.sortlistview)
        val controller = buildController(dragSortListView)
        // The same controller acts as the float view manager and the touch listener, so it both
        // detects the drag gesture and draws the floating row.
        dragSortListView.setFloatViewManager(controller as DragSortListView.FloatViewManager)
        dragSortListView.setOnTouchListener(controller)
        dragSortListView.setDragEnabled(true)


        rankLayoutView = findViewById(R.id.layout_rank)
        recommendLayoutView = findViewById(R.id.layout_recommend)
        // Labels 101 (rank) and 100 (recommend) are shown as fixed headers, not in the sortable list
        for (label in labelGameLibs) {
            if (label.label_id == 101) {
                rankLayoutView.visibility = View.VISIBLE
                rankLayoutView.findViewById<TextView>(R.id.tv_label_title).text = label.label_name
                rankLayoutView.findViewById<ImageView>(R.id.iv_label_icon).setImageResource(R.drawable.label_rank)
            } else if (label.label_id == 100) {
                recommendLayoutView.visibility = View.VISIBLE
                recommendLayoutView.findViewById<TextView>(R.id.tv_label_title).text = label.label_name
                recommendLayoutView.findViewById<ImageView>(R.id.iv_label_icon).setImageResource(R.drawable.label_recommend)
            }
        }
        findViewById<View>(R.id.fl_close).setOnClickListener {
            // Fixed labels go first in their incoming order, then the sortable labels in dragged
            // order. For example, incoming [100, 0, 101, 2] with the list dragged to [2, 0] posts
            // [100, 101, 2, 0].
            val list = ArrayList<GameLibTabLabelInfo>()
            for (labelInfo in labelGameLibs) {
                if (labelInfo.label_id == 101 || labelInfo.label_id == 100) {
                    list.add(labelInfo)
                }
            }
            list.addAll(dragSortAdapter.getLables())
            WGEventCenter.getDefault().post("ChangeGameTabsEvent", list)
            finish()
        }

        // The sortable list drops ids 100 and 101 and keeps the remaining labels in their incoming
        // order.
        val list = ArrayList<GameLibTabLabelInfo>()
        for (labelInfo in labelGameLibs) {
            if (labelInfo.label_id == 101 || labelInfo.label_id == 100) {
                continue
            } else {
                list.add(labelInfo)
            }
        }

        dragSortAdapter = DragSortAdapter(this)
        dragSortAdapter.setLabels(list)
        val listener = DragSortListView.DropListener { from, to ->
            if (from != to) {
                // Moves the item by removing it and then inserting it at the target index. For
                // example, [a, b, c] with from 0 and to 2 becomes [b, c] and then [b, c, a].
                val item = dragSortAdapter.getItem(from)
                dragSortAdapter.remove(item)
                dragSortAdapter.insert(item, to)
                // Reporting happens only when the position actually changed.
                traceEvent(item.label_name!!)
            }
            // Called even when from equals to, so the list redraws after every drop.
            dragSortAdapter.notifyDataSetChanged()
        }
        dragSortListView.setDropListener(listener)
        dragSortListView.setAdapter(dragSortAdapter)
    }

    fun traceEvent(tabSort: String) {
        val reportService = WGServiceManager.findService(ReportServiceProtocol::class.java)
        val properties = Properties()
        properties.setProperty("tab_name", tabSort)
        reportService.traceEvent(this, "gamelibrary_change_tab_sort", properties)
    }

    /**
     * Dragging starts on press of the view with id drag_handle. Removal is disabled and sorting is
     * enabled, so a drag can only change order.
     */
    fun buildController(dslv: DragSortListView): DragSortController {
        val controller = DragSortController(dslv)
        controller.setDragHandleId(R.id.drag_handle)
        controller.setBackgroundColor(-0x50000001)
        controller.setRemoveEnabled(false)
        controller.setSortEnabled(true)
        controller.setDragInitMode(DragSortController.ON_DOWN)
        return controller
    }

    /**
     * Posts the same combined list as the close button. It then still passes the key to super, so
     * the default back handling runs afterwards.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val list = ArrayList<GameLibTabLabelInfo>()
            for (labelInfo in labelGameLibs) {
                if (labelInfo.label_id == 101 || labelInfo.label_id == 100) {
                    list.add(labelInfo)
                }
            }
            list.addAll(dragSortAdapter.getLables())
            WGEventCenter.getDefault().post("ChangeGameTabsEvent", list)
        }
        return super.onKeyDown(keyCode, event)
    }

    private class DragSortAdapter(context: Context) : BaseAdapter() {

        private val context: Context

        private var labelInfoGameLib: ArrayList<GameLibTabLabelInfo> = ArrayList<GameLibTabLabelInfo>()

        init {
            this.context = context
        }

        /**
         * Returns the adapter's own list, so the posted event carries the exact list the adapter
         * reorders.
         */
        fun getLables(): ArrayList<GameLibTabLabelInfo> {
            return labelInfoGameLib
        }

        /**
         * Keeps a reference to the given list instead of copying it, so remove and insert change
         * that same list.
         */
        fun setLabels(labelGameLibs: ArrayList<GameLibTabLabelInfo>) {
            labelInfoGameLib = labelGameLibs
        }

        fun remove(item: GameLibTabLabelInfo) {
            // ArrayList.remove(Object) removes the first element equal to item.
            labelInfoGameLib.remove(item)
        }

        fun insert(item: GameLibTabLabelInfo, to: Int) {
            // The index must be between 0 and the current size, or add throws.
            labelInfoGameLib.add(to, item)
        }

        override fun getCount(): Int {
            return labelInfoGameLib.size
        }

        override fun getItem(position: Int): GameLibTabLabelInfo {
            return labelInfoGameLib.get(position)
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val v: View
            val holder: ViewHolder
            // Reuses convertView only when it already carries a ViewHolder tag. Otherwise it
            // inflates a new row and caches its views in the tag.
            if (convertView == null || convertView.tag == null) {
                v = LayoutInflater.from(context).inflate(R.layout.listitem_label_sort, parent, false)
                holder = ViewHolder()
                holder.nameTextView = v.findViewById(R.id.tv_label_title)
                holder.logoView = v.findViewById(R.id.iv_label_icon)
                v.tag = holder
            } else {
                v = convertView
                holder = v.tag as ViewHolder
            }
            val item = getItem(position)
            holder.nameTextView.text = item.label_name
            // The icon is picked from label_id, and any id not listed falls back to the recommend
            // icon.
            if (item.label_id == 101) {
                holder.logoView.setImageResource(R.drawable.label_rank)
            } else if (item.label_id == 100) {
                holder.logoView.setImageResource(R.drawable.label_recommend)
            } else if (item.label_id == 1) {
                holder.logoView.setImageResource(R.drawable.label_tv)
            } else if (item.label_id == 0) {
                holder.logoView.setImageResource(R.drawable.label_pc)
            } else if (item.label_id == 4) {
                holder.logoView.setImageResource(R.drawable.label_hand)
            } else if (item.label_id == 2) {
                holder.logoView.setImageResource(R.drawable.label_phone)
            } else {
                holder.logoView.setImageResource(R.drawable.label_recommend)
            }

            return v
        }

        override fun getItemId(position: Int): Long {
            // The id is just the position, so a label's id changes whenever it is moved.
            return position.toLong()
        }

        class ViewHolder {

            lateinit var nameTextView: TextView

            lateinit var logoView: ImageView

        }

    }
}
