/*
 * Decides whether an asynchronous callback's enclosing WGFragment has been destroyed by walking
 * reflected this$ outer-instance fields outward from the callback object. findEnclosingUIComponent
 * climbs at most 20 levels, calling findOuterThis at each step, and stops at the first WGActivity
 * or WGFragment. Only a WGFragment result is checked for destruction; a WGActivity, or no UI
 * component found, yields false.
 */
package com.tencent.wegame.common.protocol;

import com.tencent.common.log.TLog;
import com.tencent.wegame.framework.app.activity.WGActivity;
import com.tencent.wegame.framework.app.fragment.WGFragment;

import java.lang.reflect.Field;

// 用于检测回调方法是否安全调用
public class SafeCallbackHelper {

    private static final String TAG = "SafeCallbackHelper";

    // 异步在途消息回调，应校验回调的消息并保证不会因为回调函数抛异常导致崩溃
    // 因为可能有在途异步消息在activity/fragment销毁之后到达的情况
    // 此时在callback方法中访问activity/fragment引用的对象可能会出错
    // 这里沿外部对象引用查找所在的activity/fragment，并检测其是否已销毁

    // 匿名内部类引用外部对象的字段叫做this$n（n为代表嵌套深度的整数）
    // 对于activity/fragment里的匿名内部类，沿此引用链可找到外层的
    // activity/fragment
    private static final String OUTER_THIS_FIELD_NAME_PATTERN = "this$";

    // 查找引用时最多遍历的次数
    private static final int MAX_LOOP_COUNT = 20;

    private static boolean isUIComponent(Object obj) {
        return obj instanceof WGFragment ||
               obj instanceof WGActivity;
    }

    /**
     * Returns from itself if it is already a UI component, and null when a level has no this$
     * field or after 20 levels. For example, a listener nested two levels inside a fragment
     * matches at depth 2.
     */
    private static Object findEnclosingUIComponent(Object from, boolean verbose) {
        Object inspectObj = from;
        int depth = 0;
        while(inspectObj != null && depth < MAX_LOOP_COUNT) {

            boolean matched = isUIComponent(inspectObj);

            if (verbose) {
                TLog.i(TAG, String.format("[findEnclosingUIComponent] [%s] inspectObj=%s is %s ui-component",
                        depth, inspectObj, (matched ? "" : "NOT")));
            }

            if (matched) {
                return inspectObj;
            }

            inspectObj = findOuterThis(inspectObj, verbose);
            depth++;
        }

        return null;
    }

    /**
     * Takes the first declared field of obj's own class whose name contains this$, so inherited
     * fields are not searched; any reflection failure is printed and yields null.
     */
    private static Object findOuterThis(Object obj, boolean verbose) {

        Object propObj = null;
        if (obj == null) {
            return null;
        }

        try {
            Class<?> cls = obj.getClass();

            if (cls == null) {
                return null;
            }

            Field[] declaredFields = cls.getDeclaredFields();
            if (declaredFields == null) {
                return null;
            }

            for (Field f : declaredFields) {
                if (verbose && f != null) {
                    TLog.i(TAG, String.format("[findOuterThis] obj=%s, fieldName=%s, result=%s", obj, f.getName(),
                            f.getName().contains(OUTER_THIS_FIELD_NAME_PATTERN) ? "MATCH" : "mismatch"));
                }
                if (f != null && f.getName() != null && f.getName().contains(OUTER_THIS_FIELD_NAME_PATTERN)) {
                    // Synthetic outer references are not public, so access must be opened before
                    // reading.
                    f.setAccessible(true);
                    propObj = f.get(obj);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return propObj;
    }

    /**
     * Convenience overload with verbose logging turned off.
     */
    public static boolean isEnclosingUIComponentDestroyed(Object from) {
        return isEnclosingUIComponentDestroyed(from, false);
    }

    public static boolean isEnclosingUIComponentDestroyed(Object from, boolean verbose) {

        long findEnclosingUIComponent_t1 = System.currentTimeMillis();
        Object enclosingUIComponent = findEnclosingUIComponent(from, verbose);

        long findEnclosingUIComponent_t2 = System.currentTimeMillis();
        TLog.d(TAG, String.format("[isEnclosingUIComponentDestroyed] findEnclosingUIComponent cost %s(ms)",
                (findEnclosingUIComponent_t2 - findEnclosingUIComponent_t1)));

        // A WGActivity match falls through to false, as does a null from.
        if (enclosingUIComponent instanceof WGFragment) {
            WGFragment uiComponent = (WGFragment) enclosingUIComponent;
            return uiComponent.isDestroyed_();
        }

        return false;
    }

}
