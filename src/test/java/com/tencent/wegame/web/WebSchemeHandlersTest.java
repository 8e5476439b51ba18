package com.tencent.wegame.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;
import com.tencent.wegame.login.LoginApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The browser's scheme handlers: a link that the page loads goes through WebFragmentProxyObserver's
 * WebViewClient to OpenSDK, where the handlers that WebConfigObserver registered take it:
 * callservice://share opens the share panel, callservice://close_page closes the page; an http
 * link stays in the page and adds a close button to the bar.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebSchemeHandlersTest {

    /**
     * Depth-first in child order, returning the first WebView met; null when the tree holds none.
     */
    private static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A web page opened by its link, its first load settled. */
    private static WebActivity openPage() {
        Application app = LoginApp.start();
        new WebModuleService().onInit(app);
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("wgxpage://web?url=https%3A%2F%2Fpage.example%2Fa"));
        WebActivity page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void callserviceLinksAreHandledAndPageLinksStay() {
        WebActivity page = openPage();
        WebView webView = find(page.getWindow().getDecorView());
        assertNotNull(webView);

        // False means the client lets the page itself navigate to the http link.
        assertFalse(webView.getWebViewClient().shouldOverrideUrlLoading(webView, "https://page.example/b"));

        assertTrue(webView.getWebViewClient().shouldOverrideUrlLoading(webView,
                "callservice://share?action=show_share_entrys&share_types=wx_message|copy"));
        shadowOf(Looper.getMainLooper()).idle();
        // The share action shows a dialog and leaves the page open.
        assertTrue(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(page.isFinishing());

        // close_page finishes the activity before any looper idle.
        assertTrue(webView.getWebViewClient().shouldOverrideUrlLoading(webView, "callservice://close_page"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void aPageLinkAddsTheCloseButton() {
        WebActivity page = openPage();
        WebView webView = find(page.getWindow().getDecorView());
        ViewGroup navLeftButtons = page.findViewById(R.id.nav_left_buttons);
        assertEquals(1, navLeftButtons.getChildCount()); // the back button

        assertFalse(webView.getWebViewClient().shouldOverrideUrlLoading(webView, "https://page.example/b"));
        // The in-page navigation adds a second button after back; its first child holds the close
        // label, and clicking it finishes the page.
        assertEquals(2, navLeftButtons.getChildCount());
        View close = navLeftButtons.getChildAt(1);
        assertEquals("关闭", ((TextView) ((ViewGroup) close).getChildAt(0)).getText().toString());
        close.performClick();
        assertTrue(page.isFinishing());
    }
}
