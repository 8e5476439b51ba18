package com.tencent.wegame.framework.app.activity;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of WGActivity: a FragmentActivity, so pages can host support fragments.
 */
public class BaseActivity extends FragmentActivity {
}
