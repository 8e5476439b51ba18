/*
 * Hosts the same contents fragment in selection mode: its arguments carry select=true and the
 * is_only_game flag from the launch URI. A fragment already tagged CampPageFragment is reused and
 * given the new arguments; otherwise a new one is added.
 */
package com.tencent.wegame.contents;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.tencent.common.log.TLog;
import com.tencent.wegame.campsite.R;
import com.tencent.wegame.framework.app.activity.WGActivity;
import com.tencent.wegame.framework.app.annotations.NavigationBar;

@NavigationBar(title = "选择版块")
public class GameContentsSelectActivity extends WGActivity {

    private static final String TAG = "GameContentsManagerActivity";

    private GameContentsManagerFragment gameContentsManagerFragment;

    /**
     * This URI has no is_only_game query, so onCreate reads false.
     */
    public static void launch(Context context) {
        Intent intent = new Intent();
        intent.setData(Uri.parse(context.getString(R.string.app_page_scheme)+"://game_contents_select"));
        context.startActivity(intent);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_game_contents_manager;
    }

    @Override
    public void onCreate() {
        try {
            super.onCreate();
        } catch (Exception e) {
            TLog.printStackTrace(e);
            finish();
            return;
        }
        // Reads the flag from the launch URI and defaults to false when it is absent; the intent
        // must carry a URI, since getData() is dereferenced directly.
        boolean isOnlyGame = getIntent().getData().getBooleanQueryParameter("is_only_game",false);

        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag("CampPageFragment");
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putBoolean("select", true);
        bundle.putBoolean("is_only_game",isOnlyGame);
        if (fragment == null || !(fragment instanceof GameContentsManagerFragment)) {
            gameContentsManagerFragment = new GameContentsManagerFragment();
            gameContentsManagerFragment.setArguments(bundle);
            // The add goes through a separate transaction, so the outer transaction committed
            // below holds no operations.
            fragmentManager.beginTransaction().add(R.id.view_holder, gameContentsManagerFragment, "CampPageFragment").commitAllowingStateLoss();
        } else {
            gameContentsManagerFragment = (GameContentsManagerFragment) fragment;
            gameContentsManagerFragment.setArguments(bundle);
        }
        // Committed in both branches, though it carries no operations.
        transaction.commitAllowingStateLoss();
    }



}
