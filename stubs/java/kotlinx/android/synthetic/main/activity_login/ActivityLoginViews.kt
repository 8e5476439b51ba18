// Stand-in for the view properties that the kotlin-android-extensions plugin generates from
// layout/activity_login.xml: each one finds its view by id in the activity.
package kotlinx.android.synthetic.main.activity_login

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.tencent.wegame.module.login.R

/**
 * Each read calls findViewById afresh; the plugin's generated code caches found views per
 * activity.
 */
val Activity.close_btn_view: View get() = findViewById(R.id.close_btn_view)
val Activity.phonenumber: EditText get() = findViewById(R.id.phonenumber)
val Activity.verification_code: EditText get() = findViewById(R.id.verification_code)
val Activity.send_code: TextView get() = findViewById(R.id.send_code)
val Activity.btn_login_byphone: TextView get() = findViewById(R.id.btn_login_byphone)
val Activity.layout_qq: View get() = findViewById(R.id.layout_qq)
val Activity.layout_wx: View get() = findViewById(R.id.layout_wx)
val Activity.layout_wb: View get() = findViewById(R.id.layout_wb)
val Activity.protocol_check_layout: View get() = findViewById(R.id.protocol_check_layout)
val Activity.protocol_check_bt: CheckBox get() = findViewById(R.id.protocol_check_bt)
val Activity.protocol: TextView get() = findViewById(R.id.protocol)
