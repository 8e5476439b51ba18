/*
 * Dispatches a code string to the first registered handler whose canHandle accepts it, trying
 * handlers in the order they were added, starting with PageJumperHandler. When a hook is set and
 * the activity is a WGActivity, the handler call is wrapped in a Runnable and given to the hook,
 * which controls whether it runs. Otherwise the handler is called directly. The handler list and
 * hook are used under the instance lock. If no handler matches, the optional non-support handler
 * is told outside that lock.
 */
package com.tencent.wegame.framework.opensdk;

import android.app.Activity;

import com.tencent.wegame.framework.app.activity.WGActivity;
import com.tencent.wegame.framework.opensdk.business.PageJumperHandler;
import com.tencent.wegame.framework.opensdk.web.WebViewServiceInterface;

import java.util.ArrayList;
import java.util.List;

public class OpenSDK {
    private List<OpenHandler> openHandlers = new ArrayList<>();
    private HandlerHook hook;
    private NonSupportIntentHandler nonSupportIntentHandler;

    private static class OpenSDKHolder {
        static OpenSDK HOLDER = new OpenSDK();
    }

    public static OpenSDK getInstance() {
        return OpenSDKHolder.HOLDER;
    }

    private OpenSDK() {
        //按顺序添加handler
        addHandler(new PageJumperHandler());
    }

    public synchronized void setHook(HandlerHook hook) {
        this.hook = hook;
    }

    public void setNonSupportIntentHandler(NonSupportIntentHandler nonSupportIntentHandler) {
        this.nonSupportIntentHandler = nonSupportIntentHandler;
    }

    public void addHandler(OpenHandler handler) {
        synchronized (this) {
            this.openHandlers.add(handler);
        }
    }

    public void removeHandler(OpenHandler handler) {
        synchronized (this) {
            this.openHandlers.remove(handler);
        }
    }

    /**
     * When the activity itself implements WebViewServiceInterface, it is passed as the web
     * service. Otherwise web handlers receive null.
     */
    public boolean handle(Activity activity, String code) {
        if (activity instanceof WebViewServiceInterface) {
            return handle(activity, code, (WebViewServiceInterface) activity);
        } else {
            return handle(activity, code, null);
        }
    }

    public boolean handle(final Activity activity, final String code, final WebViewServiceInterface webViewService) {
        boolean succ;
        synchronized (this) {
            boolean handled = false;
            // Only the first accepting handler is used, because of the break below. A matching
            // handler that is neither a WebOpenHandler nor a NormalOpenHandler still counts as
            // handled, although nothing is invoked.
            for (final OpenHandler openHandler : openHandlers) {
                if (!openHandler.canHandle(code)) {
                    continue;
                }
                //can handle
                if (hook == null || !(activity instanceof WGActivity)) {
                    if (openHandler instanceof WebOpenHandler) {
                        ((WebOpenHandler) openHandler).handle(activity, code, webViewService);
                    } else if (openHandler instanceof NormalOpenHandler) {
                        ((NormalOpenHandler) openHandler).handle(activity, code);
                    }
                } else {
                    // The hook is called while the lock is held. The dispatch counts as handled
                    // here even if the hook never runs the Runnable.
                    hook.onHook((WGActivity) activity, code, new Runnable() {
                        @Override
                        public void run() {
                            if (openHandler instanceof WebOpenHandler) {
                                ((WebOpenHandler) openHandler).handle(activity, code, webViewService);
                            } else if (openHandler instanceof NormalOpenHandler) {
                                ((NormalOpenHandler) openHandler).handle(activity, code);
                            }
                        }
                    });
                }
                handled = true;
                break;
            }
            // The result is copied out so the fallback below runs after the lock is released.
            succ = handled;
        }
        if (!succ) {
            // The field is read once into a local, so the null check and the call use the same
            // value.
            NonSupportIntentHandler nonSupportIntentHandler = this.nonSupportIntentHandler;
            if (nonSupportIntentHandler != null) {
                nonSupportIntentHandler.handle(activity, code);
            }
        }
        return succ;
    }

    public interface NonSupportIntentHandler {
        void handle(Activity activity, String code);
    }
}
