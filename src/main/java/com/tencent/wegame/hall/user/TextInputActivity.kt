/*
 * Lets the user edit a nickname or signature and returns the trimmed text to the caller as the
 * "text" extra with RESULT_OK. onCreate reads the input type and the starting text from the
 * intent's data URI, sets the length limits, adds a done button to the navigation bar and opens
 * the keyboard after a delay. Tapping done runs isValid, which checks length in half-width units
 * (each common CJK ideograph counts twice) and, for nicknames only, allowed characters. The
 * keyboard is hidden in finish before the activity closes.
 */
package com.tencent.wegame.hall.user

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.text.InputFilter
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.KeyboardUtils
import com.tencent.wegame.common.utils.SafeClickListener
import com.tencent.wegame.framework.app.activity.WGActivity
import com.tencent.wegame.framework.app.annotations.NavigationBar
import com.tencent.wegame.framework.app.dsl.ui.dp2px
import com.tencent.wegame.hall.R
import com.tencent.wgx.utils.toast.ToastUtils

import java.util.regex.Pattern

/**
 * Any other type value keeps the default limits of 4 to 40 units and the default title.
 */
@NavigationBar
class TextInputActivity : WGActivity() {

    /**
     * The tip is formatted with minLength then maxLength, so the two %s take the current limits.
     */
    companion object {
        private val BEYOND_MIN_AND_MAX_TIPS = "只能输入%s-%s个半角字符"
        private val DEFAULT_MIN_LENGTH = 4
        private val DEFAULT_MAX_LENGTH = 40

        private val TYPE_NICK = "nick"
        private val TYPE_SIGN = "sign"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_edit_personinfo
    }

    private var inputType: String? = null
    /**
     * Both limits are in half-width units as counted by isValid, not in characters.
     */
    private var minLength: Int = DEFAULT_MIN_LENGTH
    private var maxLength: Int = DEFAULT_MAX_LENGTH

    override fun onCreate() {
        super.onCreate()

        var defaultText = ""
        // Both parameters come from the data URI; when there is no URI, the type stays null and
        // the text starts empty.
        intent?.data?.apply {
            inputType = getIntentParameter("type")
            if (TYPE_NICK.equals(inputType, true)) {
                setTitle("昵称")
                maxLength = 30
                minLength = 4
            } else if (TYPE_SIGN.equals(inputType, true)) {
                setTitle("签名")
                findViewById<View>(R.id.tv_tips).visibility = View.GONE
                // A minimum of 0 lets a signature be empty, since the nickname-only empty check
                // does not run for signatures.
                maxLength = 40
                minLength = 0
            }
            defaultText = getIntentParameter("default_text") ?: ""
        }

        editText = findViewById(R.id.me_edit_Input)

        editText!!.setText(defaultText)
        editText!!.requestFocus()
        // Only an insertion that is exactly one space or one newline is dropped (returning ""
        // replaces it); returning null keeps any other inserted text unchanged.
        editText!!.filters = arrayOf(
                InputFilter { source, start, end, dest, dstart, dend ->
                    if (source == " " || source.toString().contentEquals("\n")) {
                        ""
                    } else null
                })

        findViewById<View>(R.id.me_edit_delete).setOnClickListener(object : SafeClickListener() {
            override fun onClicked(v: View) {
                editText!!.setText("")
            }
        })
        //延迟弹出键盘
        Handler().postDelayed({ if (editText != null) KeyboardUtils.showSoftInput(editText!!) }, 500)

        // The button is created here only when the bar has no "完成" key yet, and the click listener
        // below is set on it.
        var doneButton: View? = null
        if (!hasRightKey("完成")) {
            addRightKey("完成")
            val rightLayout = findViewById<View>(com.tencent.wegame.framework.app.R.id.nav_right_buttons) as LinearLayout
            val rightView: View = TextView(applicationContext).apply {
                text = "完成"
                setTextColor(0xFF92ADE8.toInt())
            }
            val rightParent = LinearLayout(applicationContext).apply {
                layoutParams = LinearLayout.LayoutParams(dp2px(this@TextInputActivity, 44f).toInt(), LinearLayout.LayoutParams.MATCH_PARENT)
                gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
            }
            rightParent.addView(rightView)
            rightLayout.addView(rightParent)
            doneButton = rightParent
        }

        doneButton!!.setOnClickListener(object : SafeClickListener() {
            override fun onClicked(v: View) {

                // Trimming removes every leading and trailing character at or below the space
                // code, including tabs and newlines.
                val text = editText!!.text.toString().trim { it <= ' ' }
                if (!isValid(text)) {
                    return
                }

                val result = Intent()
                result.putExtra("text", editText!!.text.toString().trim { it <= ' ' })
                setResult(Activity.RESULT_OK, result)
                finish()
            }
        })
    }

    /**
     * Shows a toast for the first failed rule and returns false; the caller then keeps the screen
     * open.
     */
    private fun isValid(text: String): Boolean {

        if (TYPE_NICK.equals(inputType, true)) {
            if (TextUtils.isEmpty(text)) {
                ToastUtils.showToast("内容不能为空", false)
                return false
            } else if (onlyEnglishAndChineseAnNumber(text)) {
                ToastUtils.showToast("只能输入中英文、数字和下划线，下划线不能出现在开始和结尾", true)
                return false
            }
        }

        // Each ideograph counts twice; for example "ab中文" has length 4 plus 2 ideographs, giving
        // 6, which fits the nickname range of 4 to 30.
        val length = text.length + getChineseCount(text)
        return if (length < minLength || length > maxLength) {
            ToastUtils.showToast(String.format(BEYOND_MIN_AND_MAX_TIPS, minLength, maxLength))
            false
        } else {
            true
        }
    }

    /**
     * 是否包含中英文、数字和下划线以外的字符，或以下划线开头/结尾
     */
    private fun onlyEnglishAndChineseAnNumber(text: String): Boolean {
        // The two lookaheads reject a leading or trailing underscore; the + requires at least one
        // allowed character.
        val regex = "^(?!_)(?!.*?_$)[a-zA-Z0-9_\\u4e00-\\u9fa5]+\$"
        return !Pattern.matches(regex, text)
    }

    private fun getChineseCount(str: String): Int {
        var count = 0
        val p = Pattern.compile("[\\u4e00-\\u9fa5]") // 正则表达式
        val m = p.matcher(str)
        while (m.find()) {
            // The pattern has no capturing groups, so groupCount() is 0 and this inner loop adds
            // exactly 1 per match.
            for (i in 0..(m.groupCount())) {
                count++
            }
        }
        return count
    }

    private var editText: EditText? = null

    /**
     * Hiding the keyboard first keeps it from staying open after the screen closes.
     */
    override fun finish() {
        //返回前先隐藏键盘
        if (editText != null) KeyboardUtils.hideSoftInput(editText!!)
        super.finish()
    }
}
