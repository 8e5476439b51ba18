/*
 * Extension functions that add buttons to an inflated WGActivity navigation bar. Each wraps a view
 * in a 44 dp wide, full-height LinearLayout appended to the left or right button row. Both
 * left-side helpers finish the activity on tap, while the right-side helper records titles in the
 * activity's right-key set to skip duplicates and leaves click handling to the caller. All of them
 * cast the row to a non-null LinearLayout, so they throw when the activity has no navigation bar.
 */
package com.tencent.wegame.framework.app.activity

import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.tencent.wegame.framework.app.R
import com.tencent.wegame.framework.app.dsl.ui.dp2px

/**
 * 开启返回按钮
 */
fun WGActivity.enableBackBarButton() {
    val leftButton = findViewById<View>(R.id.nav_left_buttons) as LinearLayout
    val icon = ImageView(applicationContext)
    icon.setImageResource(R.drawable.nav_back)
    val container = LinearLayout(applicationContext)
    container.layoutParams = LinearLayout.LayoutParams(dp2px(this, 44f).toInt(), LinearLayout.LayoutParams.MATCH_PARENT)
    container.gravity = Gravity.CENTER_VERTICAL
    container.addView(icon)
    leftButton.addView(container)

    container.setOnClickListener { finish() }
}

/**
 * 添加左按钮
 */
fun WGActivity.addLeftBarButton(title: String) {
    val leftButton = findViewById<View>(R.id.nav_left_buttons) as LinearLayout
    val icon = TextView(applicationContext)
    icon.text = title
    icon.setTextColor(0xFF66E6ED.toInt())
    val container = LinearLayout(applicationContext)
    container.layoutParams = LinearLayout.LayoutParams(dp2px(this, 44f).toInt(), LinearLayout.LayoutParams.MATCH_PARENT)
    container.gravity = Gravity.CENTER_VERTICAL
    container.addView(icon)
    leftButton.addView(container)

    // A text left button acts like back: tapping it finishes the activity.
    container.setOnClickListener { finish() }
}

/**
 * 添加右按钮
 */
fun WGActivity.addRightBarButton(title: String): View? {
    // Returns null and adds nothing when this title was already added through this function.
    if (hasRightKey(title)) {
        return null
    }
    addRightKey(title)
    val rightButton = findViewById<View>(R.id.nav_right_buttons) as LinearLayout

    val icon = TextView(applicationContext)
    icon.text = title
    icon.setTextColor(0xFF92ADE8.toInt())
    val container = LinearLayout(applicationContext)
    container.layoutParams = LinearLayout.LayoutParams(dp2px(this, 44f).toInt(), LinearLayout.LayoutParams.MATCH_PARENT)
    container.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
    container.addView(icon)
    rightButton.addView(container)

    return container
}
