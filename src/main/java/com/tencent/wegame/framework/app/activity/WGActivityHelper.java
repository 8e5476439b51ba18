package com.tencent.wegame.framework.app.activity;

import android.app.Activity;

/**
 * Launch state shared by WGActivity and the launcher: until the launcher has run once, a WGActivity
 * hands its link to the launcher under PENDING_JUMP_INTENT_KEY.
 */
public class WGActivityHelper {
    public static final String PENDING_JUMP_INTENT_KEY = "pending_jump_intent";

    public static volatile boolean sEverLaunchedFlag = false;

    public static Class<? extends Activity> launcherClazz;
}
