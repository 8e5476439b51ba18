/*
 * Switches a host view between loading, empty, network-error and hidden states, driven by a
 * DataStateParam. The constructor finds the child views by ID once; each show or hide method then
 * sets all of their visibilities together, so only one state shows at a time. For failures on
 * empty data, updateDataState installs retry handlers. A tap shows loading and then runs the
 * caller's listener after a delay on the main thread. When data is present it hides the views and
 * can toast an error instead.
 */
package com.tencent.wegame.common.ui.pagetip;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.wegame.common.R;
import com.tencent.wegame.common.utils.NetworkStateUtils;
import com.tencent.wegame.common.utils.SafeClickListener;
import com.tencent.wegame.framework.app.thread.AppExecutors;
import com.tencent.wgx.utils.toast.ToastUtils;

public class DataStateHelper {
    /**
     * Root that holds every state view; the ID lookups in the constructor all search inside it.
     */
    protected final View emptyContainerView;
    protected View emptyStateView;
    private ImageView emptyStateLogo;
    protected ViewGroup loadingStateContainerView;
    protected ImageView loadingAnimView;
    /**
     * Custom empty text set by setEmptyDataHint; when empty or null, buildEmptyHint falls back to
     * the default string.
     */
    protected String emptyDataHint;
    private TextView emptyTextTip;

    public DataStateHelper(View emptyContainerView) {
        this.emptyContainerView = emptyContainerView;
        // The container must include this child, otherwise the next call fails with a null
        // pointer.
        emptyStateView = emptyContainerView.findViewById(R.id.layout_empty);
        emptyStateView.setVisibility(View.GONE);
        emptyTextTip = (TextView) emptyContainerView.findViewById(R.id.empty_content);
        emptyStateLogo = (ImageView) emptyContainerView.findViewById(R.id.empty_logo);
        loadingStateContainerView = (ViewGroup) emptyContainerView.findViewById(R.id.loading_state_container_view);
        loadingAnimView = (ImageView) emptyContainerView.findViewById(R.id.loading_anim_view);
    }

    public void setEmptyDataHint(String content) {
        emptyDataHint = content;
    }

    public void updateDataState(final DataStateParam dataStateParam) {
        if (dataStateParam.isEmpty()) {
            // Error code 0 means a genuinely empty result, so the caller's listener is used
            // directly with no loading step.
            if (dataStateParam.getErrorCode() == 0) {
                showEmptyState(buildEmptyHint(), dataStateParam.getOnClickListener());
            } else if (dataStateParam.getErrorCode() == -5) {
                showNetWorkErrorState(new SafeClickListener() {
                    @Override
                    protected void onClicked(final View v) {
                        showLoadingState();
                        // The loading state shows first, and the caller's retry listener runs only
                        // after the 200 delay passed to executeDelay.
                        AppExecutors.getInstance().mainThread().executeDelay(new Runnable() {
                            @Override
                            public void run() {
                                // The listener may be null; then the tap only shows the spinner
                                // and never leaves the loading state.
                                if (dataStateParam.getOnClickListener() != null) {
                                    dataStateParam.getOnClickListener().onClick(v);
                                }
                            }
                        }, 200);
                    }
                });
            } else {
                showEmptyState(buildErrorHint(emptyContainerView.getContext()), new SafeClickListener() {
                    @Override
                    protected void onClicked(final View v) {
                        showLoadingState();
                        AppExecutors.getInstance().mainThread().executeDelay(new Runnable() {
                            @Override
                            public void run() {
                                if (dataStateParam.getOnClickListener() != null) {
                                    dataStateParam.getOnClickListener().onClick(v);
                                }
                            }
                        }, 200);
                    }
                });
            }
        } else {
            hideDataStateView();
            // With data on screen, a failure is reported by toast rather than by replacing the
            // content, and only when the param asks for it.
            if (dataStateParam.getErrorCode() != 0 && dataStateParam.isToastTip()) {
                // No network shows the network toast whatever message came with the param.
                if (!NetworkStateUtils.isNetworkAvailable(emptyContainerView.getContext())) {
                    ToastUtils.showNetworkErrorToast();
                } else {
                    ToastUtils.showToast(buildErrormsg(dataStateParam.getErrormsg()));
                }
            }
        }
    }

    public void showLoadingState() {
        emptyContainerView.setVisibility(View.VISIBLE);
        emptyStateView.setVisibility(View.GONE);
        loadingStateContainerView.setVisibility(View.VISIBLE);

        // If loading the rotate animation yields null, the loading view still shows but does not
        // spin.
        Animation shake = AnimationUtils.loadAnimation(emptyContainerView.getContext(), R.anim.rotate);
        if (shake != null) {
            LinearInterpolator linearInterpolator = new LinearInterpolator();
            shake.setInterpolator(linearInterpolator);
            loadingAnimView.startAnimation(shake);
        }
    }

    public void showEmptyView() {
        // Passes a null listener, which also removes any click handler left from an earlier error
        // state.
        showEmptyState(buildEmptyHint(), null);
    }

    private String buildErrormsg(String errormsg) {
        return TextUtils.isEmpty(errormsg) ? emptyContainerView.getContext().getResources().getString(R.string.fail_try) : errormsg;
    }

    private String buildEmptyHint() {
        return TextUtils.isEmpty(emptyDataHint) ? emptyContainerView.getContext().getResources().getString(R.string.nodata_try) : emptyDataHint;
    }

    private CharSequence buildErrorHint(Context context) {
        return context.getString(R.string.fail_try);
    }

    public void showEmptyState(CharSequence hintStr, View.OnClickListener listener) {
        emptyContainerView.setVisibility(View.VISIBLE);
        loadingStateContainerView.setVisibility(View.GONE);
        emptyStateView.setVisibility(View.VISIBLE);
        emptyTextTip.setText(hintStr);
        // Replaces any earlier handler on the empty view; null makes it not react to taps.
        emptyStateView.setOnClickListener(listener);
        emptyStateLogo.setImageResource(R.drawable.empty_hint_icon);
        emptyStateLogo.setVisibility(View.VISIBLE);
        // Stops the spinner in case this state replaces loading.
        loadingAnimView.clearAnimation();
    }

    public void showNetWorkErrorState(View.OnClickListener listener) {
        emptyContainerView.setVisibility(View.VISIBLE);
        loadingStateContainerView.setVisibility(View.GONE);
        emptyStateView.setVisibility(View.VISIBLE);
        emptyTextTip.setText(emptyContainerView.getContext().getResources().getString(R.string.network_try));
        emptyStateView.setOnClickListener(listener);
        emptyStateLogo.setImageResource(R.drawable.empty_no_net);
        emptyStateLogo.setVisibility(View.VISIBLE);
        loadingAnimView.clearAnimation();
    }

    public void hideDataStateView() {
        emptyContainerView.setVisibility(View.GONE);
        loadingStateContainerView.setVisibility(View.GONE);
        emptyStateView.setVisibility(View.GONE);
        emptyStateLogo.setVisibility(View.GONE);
        // Hides every part, so a later show method must make the container visible again, as each
        // one does.
        loadingAnimView.clearAnimation();
    }
}
