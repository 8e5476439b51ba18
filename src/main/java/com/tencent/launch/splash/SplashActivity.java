/*
 * Decides at launch whether to show a splash screen, then forwards the user to either the welcome
 * flow or the main screen. onCreate skips the splash when the welcome flow is due, or when a
 * splash was already shown in this process. Otherwise it installs a SplashView whose listener
 * callbacks all route through jumpPage. jumpPage starts the next screen and finishes this
 * activity. Splash exposure, skip and ad clicks are reported with the splash id and jump URL when
 * those are present.
 */
package com.tencent.launch.splash;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.tencent.common.log.TLog;
import com.tencent.launch.welcome.WelcomeActivity;
import com.tencent.launch.welcome.WelcomeState;
import com.tencent.wegame.framework.app.activity.WGActivity;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.business.JumpServiceProtocol;
import com.tencent.wegamex.service.common.ReportServiceProtocol;

import java.util.Properties;

public class SplashActivity extends WGActivity {

    private static final String TAG = SplashActivity.class.getSimpleName();

    private SplashView splashView;

    /**
     * Read once in onCreate. onResumeInternal uses it to choose between the welcome screen and the
     * main screen.
     */
    private boolean shouldShowWelcome = false;
    // 仅在进入app以后显示一次
    private static boolean hasShown;

    @Override
    public void onCreate() {
        super.onCreate();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        shouldShowWelcome = WelcomeState.shouldShowWelcome();
        TLog.d(TAG, "should show welcome: " + shouldShowWelcome);

        // On this path splashView is never built, so the lifecycle forwards and reportEvent below
        // do nothing.
        if (shouldShowWelcome || hasShown) {
            jumpPage();
        } else {
            hasShown = true;
            setUpSplashView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (splashView != null) {
            splashView.onResume();
            // Reported on every resume while the splash is up, not only the first time.
            reportEvent("splash_page_exposure");
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (splashView != null) {
            splashView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (splashView != null) {
            splashView.onDestroy();
        }
    }

    private void setUpSplashView() {
        splashView = new SplashView(this);
        splashView.setActionListener(new SplashView.ActionListener() {

            @Override
            public void onAutoJump() {
                // Skips navigation if the activity is already destroyed when the callback arrives.
                if (!isDestroyed()) {
                    TLog.d(TAG, "on auto jump");
                    jumpPage();
                }
            }

            @Override
            public void onSkip() {
                if (!isDestroyed()) {
                    TLog.d(TAG, "on skip button clicked");
                    jumpPage();
                    reportEvent("splash_skip_click");
                }
            }

            @Override
            public void onAdsClicked(String jumpUrl) {
                if (!isDestroyed()) {
                    TLog.d(TAG, "on ads clicked");
                    jumpPage();
                    // The jump intent for the ad URL is created after jumpPage has already started
                    // the next screen and called finish.
                    SplashManager.getInstance().createJumpIntent(jumpUrl);
                    reportEvent("splash_ads_click");
                }
            }
        });
        setContentView(splashView);
    }

    private void jumpPage() {
        onResumeInternal();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consumes the back key, so the splash can only be left through skip, the ad, or the
            // automatic jump.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void onResumeInternal() {
        if (!shouldShowWelcome) {
            // Passes this activity's launch intent on to the main activity.
            WGServiceManager.findService(JumpServiceProtocol.class).gotoMainActivity(SplashActivity.this, getIntent());
        } else {
            WelcomeActivity.launch(this);
        }
        // Runs in both branches, so this activity never stays behind the screen it opened.
        finish();
    }

    private void reportEvent(String event) {
        if (TextUtils.isEmpty(event) || splashView == null) {
            return;
        }
        Properties properties = new Properties();
        // Empty values are left out of the properties rather than sent as blanks.
        if (!TextUtils.isEmpty(splashView.getJumpUrl())) {
            properties.put("jumpUrl", splashView.getJumpUrl());
        }
        if (!TextUtils.isEmpty(splashView.getSplashId())) {
            properties.put("id", splashView.getSplashId());
        }
        WGServiceManager.findService(ReportServiceProtocol.class).traceEvent(this, event, properties);
    }
}
