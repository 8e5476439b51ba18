/*
 * Opens the game contents manager page through the app's URI scheme and hosts one
 * GameContentsManagerFragment tagged CampPageFragment. onCreate reuses an existing fragment with
 * that tag, as after recreation, and otherwise adds a new one.
 */
package com.tencent.wegame.contents;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.tencent.common.log.TLog;
import com.tencent.wegame.campsite.R;
import com.tencent.wegame.framework.app.activity.WGActivity;

public class GameContentsManagerActivity extends WGActivity {

    private static final String TAG = "GameContentsManagerActivity";

    private GameContentsManagerFragment gameContentsManagerFragment;

    /**
     * The intent carries only data, so the target is resolved from the scheme and the host
     * game_contents_manager.
     */
    public static void launch(Context context) {
        Intent intent = new Intent();
        intent.setData(Uri.parse(context.getString(R.string.app_page_scheme)+"://game_contents_manager"));
        context.startActivity(intent);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_game_contents_manager;
    }

    @Override
    public void onCreate() {
        // If the base onCreate throws, the error is logged and the activity closes before any
        // fragment work.
        try {
            super.onCreate();
        } catch (Exception e) {
            TLog.printStackTrace(e);
            finish();
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag("CampPageFragment");
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (fragment == null || !(fragment instanceof GameContentsManagerFragment)) {
            gameContentsManagerFragment = new GameContentsManagerFragment();
            // commitAllowingStateLoss lets the add go through even after state is saved, though
            // the change may be lost on restore.
            transaction.add(R.id.view_holder, gameContentsManagerFragment, "CampPageFragment").commitAllowingStateLoss();
        } else {
            gameContentsManagerFragment = (GameContentsManagerFragment) fragment;
            transaction.commitAllowingStateLoss();
        }
    }

}
