/*
 * Finds the torch, camera-switch, beauty, record and confirm controls, plus a progress bar and a
 * time label, inside a controller view. Its setters let the owner attach click handlers and push
 * recording state into those views. bindView must be called first, because every other method uses
 * fields it fills and would throw on null. The record button's selected state marks an active
 * recording. The confirm button's enabled state gates the next step: it starts disabled, is
 * disabled again on start and stop, is left unchanged on pause, and is otherwise set only by
 * setRecordProgress.
 */
package com.tencent.wegame.videorecord.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.wegame.cloudplayer.R;

/**
 * 视频录制控制界面的交互逻辑，包括开始录制、暂停、下一步以及美颜效果调节面板等
 *
 */
public class VideoRecordControllerViewController {

    private ImageView btnIvTorch;
    private ImageView btnSwitchCamera;

    private View recordLayoutView;
    private TextView progressTimeTxtView;
    private ImageView btnConfirm;
    private ImageView btnRecord;

    private RecordProgressView recordProgressView;

    private View btnBeauty;

    /**
     * The time label, progress view, record button and confirm button are searched under
     * record_layout, while the torch, switch and beauty buttons are searched in the whole
     * controller view.
     */
    public void bindView(View controllerView) {
        btnIvTorch = controllerView.findViewById(R.id.tcv_btn_torch);
        btnSwitchCamera = controllerView.findViewById(R.id.tcv_btn_switch_camera);

        recordLayoutView = controllerView.findViewById(R.id.record_layout);
        progressTimeTxtView = recordLayoutView.findViewById(R.id.tcv_progress_time);
        recordProgressView = recordLayoutView.findViewById(R.id.tcv_record_progress);
        btnBeauty = controllerView.findViewById(R.id.btn_beauty);
        btnRecord = recordLayoutView.findViewById(R.id.tcv_btn_record);
        btnConfirm =  recordLayoutView.findViewById(R.id.tcv_btn_confirm);
        // Confirm starts disabled, so it cannot be pressed before setRecordProgress enables it.
        btnConfirm.setEnabled(false);
    }

    public void setBtnIvTorchClickListener(View.OnClickListener clickListener) {
        btnIvTorch.setOnClickListener(clickListener);
    }

    /**
     * Uses the selected state, so a state-list drawable, if one is set, can show different images
     * for on and off.
     */
    public void setBtnIvTorch(boolean isTorchOpen) {
        btnIvTorch.setSelected(isTorchOpen);
    }

    public void setBtnIvTorchVisible(boolean visible) {
        // GONE removes the torch button from layout, unlike the INVISIBLE used by the beauty
        // panel.
        if (visible) {
            btnIvTorch.setVisibility(View.VISIBLE);
        } else {
            btnIvTorch.setVisibility(View.GONE);
        }
    }

    public void setBtnSwitchCameraClickListener(View.OnClickListener clickListener) {
        btnSwitchCamera.setOnClickListener(clickListener);
    }

    /**
     * Hiding the record layout also hides the record, confirm, progress and time views inside it.
     */
    public void setRecordLayoutVisible(boolean visible) {
        if (visible) {
            recordLayoutView.setVisibility(View.VISIBLE);
        } else {
            recordLayoutView.setVisibility(View.GONE);
        }
    }

    public void setProgressTime(CharSequence timeText) {
        progressTimeTxtView.setText(timeText);
    }

    /**
     * Values are passed unchanged to RecordProgressView, in milliseconds as the parameter names
     * state.
     */
    public void setPorgressMaxDuration(int maxDurationMS) {
        recordProgressView.setMaxDuration(maxDurationMS);
    }

    public void setProgressMinDuration(int minDurationMS) {
        recordProgressView.setMinDuration(minDurationMS);
    }

    public void setProgressClipComplete() {
        recordProgressView.clipComplete();
    }

    /**
     * Updates the bar, the label and confirm in one call so they stay in step; the caller computes
     * confirmBtnEnabled, and this method makes no comparison against the minimum duration.
     */
    public void setRecordProgress(int progress, CharSequence timeText, boolean confirmBtnEnabled) {
        recordProgressView.setProgress(progress);
        progressTimeTxtView.setText(timeText);
        btnConfirm.setEnabled(confirmBtnEnabled);
    }

    /**
     * Delegates cleanup to RecordProgressView, and the field still references that view
     * afterwards.
     */
    public void releaseRecordProgress() {
        recordProgressView.release();
    }

    public void setBtnBeautyClickListner(View.OnClickListener clickListner) {
        btnBeauty.setOnClickListener(clickListner);
    }

    public void setRecordStartStatus() {
        btnRecord.setSelected(true);
        btnConfirm.setEnabled(false);
    }

    /**
     * Stop disables confirm just as start does.
     */
    public void setRecordStopStatus() {
        btnRecord.setSelected(false);
        btnConfirm.setEnabled(false);
    }

    /**
     * Leaves confirm enabled or disabled as setRecordProgress last set it.
     */
    public void setRecordPauseStatus() {
        btnRecord.setSelected(false);
    }

    public void setBtnRecordClickListener(View.OnClickListener clickListener) {
        btnRecord.setOnClickListener(clickListener);
    }

    public void setBtnConfirmClickListner(View.OnClickListener clickListner) {
        btnConfirm.setOnClickListener(clickListner);
    }
}
