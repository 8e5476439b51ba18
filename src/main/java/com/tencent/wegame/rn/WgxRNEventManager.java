/*
 * Keeps one process-wide list of React Native event handlers, which every WgxRNDelegate consults
 * when native events arrive. It also posts global events onto the app event bus, where delegates
 * filter them and forward them to JS. The singleton is built lazily through a holder class.
 * getRNEVentHandlers returns the live list itself, so additions and removals are seen by all
 * delegates.
 */
package com.tencent.wegame.rn;

import android.os.Bundle;
import android.text.TextUtils;

import com.blankj.utilcode.util.ObjectUtils;
import com.tencent.wegame.common.eventbus.WGEventCenter;
import com.tencent.wgx.rn.extend.msr_event.RNEventHandler;

import java.util.ArrayList;
import java.util.List;

public class WgxRNEventManager {

    private List<RNEventHandler> eventHandlers = new ArrayList<>();

    public static WgxRNEventManager getInstance() {
        return WgxRNEventManager.InnerHolder.INSTANCE;
    }

    public List<RNEventHandler> getRNEVentHandlers() {
        return eventHandlers;
    }

    /**
     * Duplicates are allowed, so a handler added twice is consulted twice.
     */
    public void addRNEVentHandler(RNEventHandler handler) {
        eventHandlers.add(handler);
    }

    /**
     * Removes only the first non-null handler whose hashCode matches. The loop breaks right after
     * remove so it does not keep iterating the list it just changed.
     */
    public void removeRNEVentHandlerByHash(int hashCode) {
        if (ObjectUtils.isEmpty(eventHandlers)) {
            return;
        }
        for (RNEventHandler rnEventHandler : eventHandlers) {
            if (rnEventHandler != null && rnEventHandler.hashCode() == hashCode) {
                eventHandlers.remove(rnEventHandler);
                break;
            }
        }
    }

    public void removeRNEVentHandler(RNEventHandler handler) {
        eventHandlers.remove(handler);
    }

// 发送全局事件
    public void postGlobleRNEvent(String eventName, Bundle args, String moduleName) {
      // Uses the module name as the component name too. The event then reaches only a delegate
      // whose component name equals that module name.
      postGlobleRNEvent(eventName, args, moduleName, moduleName);
    }

    public void postGlobleRNEvent(String eventName, Bundle args, String moduleName, String componentName) {
        RNGlobleEvent event = new RNGlobleEvent(eventName, args, moduleName, componentName);
        WGEventCenter.getDefault().postObject(event);
    }

    private static class InnerHolder {
        private static final WgxRNEventManager INSTANCE = new WgxRNEventManager();
    }


    public static class RNGlobleEvent {

        private String eventName;
        private Bundle args;
        private String moduleName;
        private String componentName;

        public RNGlobleEvent(String eventName, Bundle args, String moduleName, String componentName) {
            this.eventName = eventName;
            this.args = args;
            this.moduleName = moduleName;
            this.componentName = componentName;
        }

        public String getEventName() {
            return eventName;
        }

        public Bundle getArgs() {
            return args;
        }

        public String getModuleName() {
            return moduleName;
        }

        public String getComponentName() {
            return componentName;
        }

        /**
         * An empty or null target acts as a wildcard. Target module A with an empty component
         * matches any component of A, while module A with component B needs both to match.
         */
        public boolean isValid(String moduleName, String componentName) {
            boolean valid = true;
            // 只允许特定module
            if (!TextUtils.isEmpty(this.moduleName)) {
                valid = TextUtils.equals(this.moduleName, moduleName);
            }
            // 只允许特定component
            if (!TextUtils.isEmpty(this.componentName)) {
                valid = valid && TextUtils.equals(this.componentName, componentName);
            }
            return valid;
        }
    }
}
