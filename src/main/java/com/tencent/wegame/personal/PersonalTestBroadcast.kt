/*
 * Test screen that subscribes itself to the app event bus, posts one sample BroadcastBean, and
 * adds a row to its container for each bean the bus delivers to it. It registers before posting so
 * that it is already a subscriber when the sample goes out. It unregisters in onDestroy, which
 * ends delivery to it.
 */
package com.tencent.wegame.personal

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.tencent.wegame.common.eventbus.WGEventBus
import com.tencent.wegame.framework.app.activity.WGActivity
import com.tencent.wegame.framework.app.annotations.NavigationBar
import org.greenrobot.eventbus.Subscribe

@NavigationBar("测试广播")
class PersonalTestBroadcast : WGActivity() {
    lateinit var containerLayout: LinearLayout

    override fun getLayoutId(): Int = R.layout.activity_broadcast

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        containerLayout = findViewById(R.id.ll_container)
        WGEventBus.getDefault().register(this)
        WGEventBus.getDefault()
            .postObject(
                BroadcastBean(
                    cmd = 1, subCmd = 2, data = byteArrayOf(1, 2)
                )
            )
    }

    @Subscribe
    fun onBroadcastReceiver(broadcastBean: BroadcastBean) {
        // Inflated with the container as parent but not attached, so the row gets the container's
        // layout params; addView attaches it after the rows already shown.
        val itemView = LayoutInflater.from(this).inflate(R.layout.layout_broadcast_item, containerLayout, false)
        itemView.findViewById<TextView>(R.id.tv_cmd).text = "cmd:${broadcastBean.cmd}"
        itemView.findViewById<TextView>(R.id.tv_subcmd).text = "subcmd:${broadcastBean.subCmd}"
        itemView.findViewById<TextView>(R.id.tv_data).text = "data length:${broadcastBean.data.size}"
        containerLayout.addView(itemView)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes this activity from the bus, so the bus no longer delivers to it or keeps a
        // reference to it after it is destroyed.
        WGEventBus.getDefault().unregister(this)
    }
}
