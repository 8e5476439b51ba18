/*
 * Video view that, on every layout request, also posts its own pass that measures at its current
 * exact size and lays out at its current bounds, so it re-lays out without waiting for a parent.
 */
package com.tencent.wegame.cloudplayer.view;

import android.content.Context;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class ReactVideoView extends TXCloudVideoView {
   public ReactVideoView(Context context) {
     super(context);
   }

   private final Runnable measureAndLayout = new Runnable() {
     @Override
     public void run() {
       measure(
               MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
               MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
       layout(getLeft(), getTop(), getRight(), getBottom());
     }
   };

   @Override
   public void requestLayout() {
     super.requestLayout();
     post(measureAndLayout);
   }
}
