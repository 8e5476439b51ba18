/*
 * Hosts a React Native screen named by the intent URI's business_name or _business_name query
 * parameter. The other query parameters are passed as launch props to a delegate made by the React
 * Native service. The delegate's root view fills the content view, and the delegate gets back
 * presses and activity results. Tracing runs from resume to pause under "rn_" plus the name. The
 * open_animation parameter picks both the enter window animation and the exit transition. Without
 * a business name the activity finishes at once, so delegate stays null.
 */
package com.tencent.wegame.rn;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.tencent.common.log.TLog;
import com.tencent.wegame.framework.app.activity.WGActivity;
import com.tencent.wegame.framework.app.annotations.NavigationBar;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.business.ReactNativeServiceProtocol;
import com.tencent.wegamex.service.business.ReportServiceProtocol;

import java.util.Properties;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

@NavigationBar(visible = false)
public class RNLauncherActivity extends WGActivity implements DefaultHardwareBackBtnHandler {

    private String businessName;
    /**
     * Stays null when the intent has no URI. Otherwise it holds every query parameter except the
     * business name keys and is sent along with trace events.
     */
    private Properties params;

    private ReactNativeServiceProtocol.RNDelegate delegate;

    /**
     * The intent is parsed first, because the window animation and the later branch depend on it.
     * The enter animation is set on the window before super.onCreate(). The local Bundle shadows
     * the field and is what the delegate receives.
     */
    @Override
    public void onCreate()
    {
        Bundle params = parseIntentParams();

        applyEnterAnimation();

        super.onCreate();

        hideNavigationBar();

        enableBackBarButton();

        if (businessName != null && !businessName.isEmpty())
        {
            TLog.i(RNLauncherActivity.class.getSimpleName(), "start run module=" + businessName);
            delegate = WGServiceManager.findService(ReactNativeServiceProtocol.class)
                    .createDelegate(this, businessName, params);

            // The delegate reports navigation bar visibility: 0 hides the bar and any other value
            // shows it.
            delegate.start(new Function1<Integer, Unit>() {
                @Override
                public Unit invoke(Integer visibility) {
                    if (visibility == 0)
                    {
                        hideNavigationBar();
                    }
                    else
                    {
                        showNavigationBar();
                    }
                    return null;
                }
            });

            // The React root view is added only when the content view is a ViewGroup. Otherwise
            // the delegate still runs but shows nothing.
            if (getMContentView() != null && getMContentView() instanceof ViewGroup)
            {
                View reactView = delegate.getRootView();
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                ((ViewGroup) getMContentView()).addView(reactView,lp);
            }
        }
        else
        {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Trace start and end share the same event name, so each resume pairs with the next pause.
        if (businessName != null)
        {
            WGServiceManager.findService(ReportServiceProtocol.class)
                    .traceEventStart(this,"rn_" + businessName,params);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (businessName != null)
        {
            WGServiceManager.findService(ReportServiceProtocol.class)
                    .traceEventEnd(this,"rn_" + businessName,params);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (delegate != null)
        {
            WGServiceManager.findService(ReactNativeServiceProtocol.class)
                    .destroyDelegate(delegate);
        }
    }

    @Override
    public void finish() {
        // overridePendingTransition must follow finish() to replace the default exit transition.
        super.finish();

        applyExitAnimation();
    }

    @Override
    public String getPageName() {
        return businessName;
    }

    /**
     * Called when the React side does not handle a back press. It goes straight to the platform
     * default, skipping the delegate, which avoids asking the delegate again.
     */
    @Override
    public void invokeDefaultOnBackPressed() {
        super.onBackPressed();
    }

    /**
     * The delegate gets the back press first, and the default runs only if it returns false.
     */
    @Override
    public void onBackPressed() {
        if (!delegate.onBackPressed())
        {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        delegate.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * If both name keys are present, whichever the query iteration meets last wins. Every other
     * key is copied into both the Properties field and the returned Bundle.
     */
    private Bundle parseIntentParams() {
        Bundle bundle = new Bundle();

        Uri data = getIntent().getData();
        if (data != null) {
            params = new Properties();
            for (String key : data.getQueryParameterNames()) {
                if (TextUtils.equals(key,"business_name")) {
                    this.businessName = data.getQueryParameter("business_name");
                } else if (TextUtils.equals(key,"_business_name")) {
                    this.businessName = data.getQueryParameter("_business_name");
                } else {
                    params.put(key, data.getQueryParameter(key));
                    bundle.putString(key, data.getQueryParameter(key));
                }
            }
        }

        return bundle;
    }

    private void applyEnterAnimation()
    {
        Uri data = getIntent().getData();
        if (data != null)
        {
            Window window = getWindow();
            WindowManager.LayoutParams windowAttr = window != null ? window.getAttributes() : null;

            // up, down, left and right map to matching window enter styles. Any other value keeps
            // the default animation.
            String openAnimationPosition = data.getQueryParameter("open_animation");
            if (openAnimationPosition != null && window != null && windowAttr != null)
            {
                switch (openAnimationPosition) {
                    case "up":
                        windowAttr.windowAnimations = R.style.UpInStyle;
                        window.setAttributes(windowAttr);
                        break;
                    case "down":
                        windowAttr.windowAnimations = R.style.DownInStyle;
                        window.setAttributes(windowAttr);
                        break;
                    case "left":
                        windowAttr.windowAnimations = R.style.LeftInStyle;
                        window.setAttributes(windowAttr);
                        break;
                    case "right":
                        windowAttr.windowAnimations = R.style.RightInStyle;
                        window.setAttributes(windowAttr);
                        break;
                }
            }
        }
    }

    private void applyExitAnimation()
    {
        Uri data = getIntent().getData();
        if (data != null)
        {
            String openAnimationPosition = data.getQueryParameter("open_animation");
            if (openAnimationPosition != null)
            {
                // Exit uses only the outgoing animation with no incoming one: up and down both
                // slide down out, and left and right both slide right out.
                switch (openAnimationPosition) {
                    case "up":
                        overridePendingTransition(0, R.anim.down_out);
                        break;
                    case "down":
                        overridePendingTransition(0, R.anim.down_out);
                        break;
                    case "left":
                        overridePendingTransition(0, R.anim.right_out);
                        break;
                    case "right":
                        overridePendingTransition(0, R.anim.right_out);
                        break;
                }
            }
        }
    }
}
