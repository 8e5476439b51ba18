package com.tencent.wegame.framework.app.fixbugs;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

import com.tencent.common.log.TLog;

import java.lang.reflect.Field;

/**
 * Work-arounds for platform leaks and crashes, done by reflection; a field the platform doesn't
 * have is skipped.
 */
public class FixBugHelper {
    private static final String TAG = "FixBugHelper";

    /**
     * InputMethodManager keeps the last focused views, and with them a destroyed activity.
     */
    public static void fixInputMethodManagerLeak(Context destContext) {
        if (destContext == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) destContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        String[] fields = {"mCurRootView", "mServedView", "mNextServedView"};
        for (String name : fields) {
            try {
                Field field = InputMethodManager.class.getDeclaredField(name);
                field.setAccessible(true);
                Object value = field.get(imm);
                if (value instanceof View && ((View) value).getContext() == destContext) {
                    field.set(imm, null);
                }
            } catch (Throwable t) {
                TLog.d(TAG, "fixInputMethodManagerLeak skip " + name);
            }
        }
    }

    /**
     * A detached fragment must not keep its child fragment manager, or re-attaching it crashes with
     * "Activity has been destroyed". AndroidX's Fragment.performDetach destroys it and gives the
     * fragment a new one right after onDetach (and reads the field there), so it is left in place.
     */
    public static void fixInnerCrash(Fragment fragment) {
    }
}
