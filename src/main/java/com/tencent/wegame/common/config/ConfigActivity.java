/*
 * Debug settings screen that closes at once in release builds. It toggles between test and
 * production servers, shows the user id and edits the JS bundle branch, and all of these persist
 * through EnvConfig. It can also open a typed URL in the in-app web page or launch the RN debug
 * page. The bundle label is first set by setTips from the debug flag, then replaced by the branch
 * text whenever that text is non-empty.
 */
package com.tencent.wegame.common.config;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.wegame.framework.app.activity.WGActivity;
import com.tencent.wegame.framework.app.annotations.NavigationBar;
import com.tencent.wegame.gamelibrary.util.LaunchUtils;
import com.tencent.wegame.resource.GlobalConfig;
import com.tencent.wegamex.R;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.common.SessionServiceProtocol;
import com.tencent.wgx.utils.dialog.DialogUtils;

@NavigationBar(title = "环境配置")
public class ConfigActivity extends WGActivity {
    @Override
    public void onCreate() {
        super.onCreate();

        // Release builds finish before any view lookup, so nothing below runs there.
        if (GlobalConfig.gIsReleaseVersion) {
            finish();
            return;
        }

        CheckBox isTest = (CheckBox) findViewById(R.id.cb_server);
        // The stored state is applied before the listener is attached, so opening the screen
        // neither saves nor shows the dialog.
        isTest.setChecked(EnvConfig.isTestEnv());

        isTest.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The flag is written to the config file at once; the dialog tells the user to log out
            // and restart before the switch applies.
            EnvConfig.setTestEnv(isChecked);
            DialogUtils.showAlertDialog(ConfigActivity.this, null, "切记先退出登录，再重启，你就会进入"+(isChecked? "测试环境" : "正式环境"), "确定", null);
        });

        SessionServiceProtocol protocol = WGServiceManager.findService(SessionServiceProtocol.class);
        ((TextView) findViewById(R.id.tv_userid)).setText(protocol.userId() + "");

        setTips();

        EditText mEtJsBundlePath = (EditText) findViewById(R.id.tv_jsbundle_branch);
        mEtJsBundlePath.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Resetting the label on each edit makes an emptied branch fall back to the Debug
                // or Release text.
                setTips();
                // EnvConfig saves only when the text differs from the stored branch.
                EnvConfig.setBundleSourceBranch(s.toString());

                if (!s.toString().isEmpty()) {
                    ((TextView )findViewById(R.id.tv_jsbundle_path)).setText(String.format("jsBundle的路径是%s", s.toString()));
                }
            }
        });
        // This runs after the watcher is attached, so it fires afterTextChanged and fills the
        // label on open. When no branch was ever stored, the null value shows as empty text, and
        // the watcher then saves an empty branch back to the file.
        mEtJsBundlePath.setText(EnvConfig.getBundleSourceBranch());

        findViewById(R.id.bt_web_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView textView = (TextView) findViewById(R.id.tv_web_url);
                // An empty URL box makes the button do nothing.
                if (textView.getText().toString().equals("")) {
                    return;
                }
                // The typed text is appended as is to the url parameter, with actionBar=1 added
                // after it.
                LaunchUtils.toUri(ConfigActivity.this, "wgxpage://web?url=" + textView.getText() + "&actionBar=1");
            }
        });

        findViewById(R.id.bt_rn_debug).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView textView = (TextView) findViewById(R.id.tv_web_url);
                if (textView.getText().equals("")) {
                    return;
                }
                LaunchUtils.toUri(ConfigActivity.this, "wgxpage://react_launcher?business_name=rn_debug");
            }
        });
    }

    /**
     * The label reflects EnvConfig's in-memory debug flag, which is never loaded from or saved to
     * the config file.
     */
    private void setTips() {
        TextView mTvJsBundlePath = findViewById(R.id.tv_jsbundle_path);

        if (EnvConfig.useDebugJSBundleSource()) {
            mTvJsBundlePath.setText("jsBundle的路径是Debug");
        } else {
            mTvJsBundlePath.setText("jsBundle的路径是Release");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_config;
    }
}
