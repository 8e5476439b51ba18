/*
 * Lazily builds and shows a cancelable loading dialog whose image spins at constant speed, and
 * tears it down on dismiss. showDialog builds the dialog from the constructor's context on first
 * use and reuses it until dismissDialog releases it, so the next show inflates a fresh one.
 */
package com.tencent.wegame.comomview;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.wegame.cloudplayer.R;

/**
 * 加载动画管理器
 */
public class LoadingDialogHelper {
  private Context context;
  /**
   * Holds the dialog between showDialog and dismissDialog; null means no dialog is built.
   */
  private Dialog dialog;

  public LoadingDialogHelper(Context context) {
    this.context = context;
  }

  /**
   * 得到自定义的progressDialog
   */
  public Dialog createLoadingDialog(Context context) {
    LayoutInflater inflater = LayoutInflater.from(context);
    View v = inflater.inflate(R.layout.tcv_loading_dialog_view, null);
    LinearLayout layout = v.findViewById(R.id.dialog_view);
    ImageView imgView = v.findViewById(R.id.img);
    Animation animation = AnimationUtils.loadAnimation(context, R.anim.tcv_rotate);
    LinearInterpolator lin = new LinearInterpolator();
    // LinearInterpolator keeps the rotation speed even instead of easing in and out on each loop.
    animation.setInterpolator(lin);
    imgView.startAnimation(animation);
    Dialog loadingDialog = new Dialog(context, R.style.TvcLoadingDialog);
    // A back press or an outside tap closes the dialog without going through dismissDialog, so the
    // field still holds it and the next showDialog shows the same dialog again.
    loadingDialog.setCancelable(true);
    loadingDialog.setCanceledOnTouchOutside(true);
    loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    return loadingDialog;
  }

  public void showDialog() {
    if (dialog == null) {
      dialog = createLoadingDialog(context);
    }
    if (dialog != null) {
      dialog.show();
    }
  }

  public void dismissDialog() {
    if (dialog != null) {
      dialog.dismiss();
      dialog = null;
    }
  }
}
