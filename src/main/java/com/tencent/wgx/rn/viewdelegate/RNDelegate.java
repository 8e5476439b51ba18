/*
 * Contract for a host of React Native content: an embeddable root view, start and stop, and
 * forwarding of activity results and back presses.
 */
package com.tencent.wgx.rn.viewdelegate;

import android.content.Intent;
import android.view.View;

import io.reactivex.functions.Consumer;

interface RNDelegate {

    View getRootView();

    void start(Consumer<Integer> onComplete);

    void stop();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    boolean onBackPressed();
}
