/*
 * Shows the final page of the welcome guide. onCreate reads the page position from the fragment
 * arguments, and onCreateView uses it to pick the background from the activity's shared image
 * array. Tapping anywhere on the page records the guide as shown for this version. It then asks
 * the jump service to open the main screen, passing along the hosting activity's intent.
 */
package com.tencent.launch.welcome;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tencent.launch.R;
import com.tencent.wegame.framework.app.fragment.WGFragment;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.business.JumpServiceProtocol;

public class PicWelcomeLastPageFragment extends WGFragment {
    private int index;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments the index stays 0, so the first image is used.
        if (bundle != null) index = bundle.getInt("index");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_welcome_pic_last, container, false);
        ImageView ivBkg = rootView.findViewById(R.id.iv_bkg);
        ivBkg.setImageResource(WelcomeActivity.RESIDS[index]);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click can arrive after the fragment is detached, when there is no activity to
                // launch from.
                if (getActivity() == null) return;
                // Marked before jumping, so the next shouldShowWelcome check finds the key for
                // this version code already set.
                WelcomeState.markAsShown();
                JumpServiceProtocol jumpService = WGServiceManager.findService(JumpServiceProtocol.class);
                jumpService.gotoMainActivity(getActivity(), getActivity().getIntent());
            }
        });
        return rootView;
    }
}
