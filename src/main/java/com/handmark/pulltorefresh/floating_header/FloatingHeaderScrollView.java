package com.handmark.pulltorefresh.floating_header;

/**
 * A scrollable view that moves a floating header along with its content.
 */
public interface FloatingHeaderScrollView {

    void setEnableFloatingHeaderScroll(boolean enableScroll);

    interface FloatHeaderScrollListener {
        void onFloatHeaderScroll(FloatingHeader floatingHeader, int scrollOffset);
    }

    class Helper {
        /**
         * Lets the view move the floating header only while it is the visible one.
         */
        public static void setEnableFloatingHeaderScroll(Object view, boolean enableScroll) {
            if (view instanceof FloatingHeaderScrollView) {
                ((FloatingHeaderScrollView) view).setEnableFloatingHeaderScroll(enableScroll);
            }
        }
    }
}
