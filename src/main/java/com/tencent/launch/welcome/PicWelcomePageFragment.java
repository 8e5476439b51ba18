/*
 * Inflates one image page and sets its picture from WelcomeActivity.RESIDS, by the index that
 * onCreate reads from the fragment's arguments.
 */
package com.tencent.launch.welcome;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tencent.launch.R;
import com.tencent.wegame.framework.app.fragment.WGFragment;

/**
 * Guide page before the last one: shows the image of RESIDS at its "index" argument.
 */
public class PicWelcomePageFragment extends WGFragment {
    private int index;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments the index stays 0, the first image.
        if (bundle != null) index = bundle.getInt("index");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_welcome_pic, container, false);
        ImageView ivBkg = rootView.findViewById(R.id.iv_bkg);
        // The index must lie within RESIDS, or the array access throws.
        ivBkg.setImageResource(WelcomeActivity.RESIDS[index]);
        return rootView;
    }
}
