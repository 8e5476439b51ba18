/*
 * Fragment that hosts the face grid and turns its callbacks into EventBus posts. onCreateView
 * inflates the layout, wraps it in SystemFaceView and installs an InputAction that posts
 * SystemFaceInputEvent for a chosen face or SystemFaceEscapeEvent for delete, so a registered
 * subscriber such as FacePackageManager edits the text.
 */
package com.tencent.wegame.face;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.EventBus;

/**
 * 显示系统表情列表的Fragment
 */
public class SystemFacePackageFragment extends Fragment {

    private SystemFaceView mFaceView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        mFaceView = new SystemFaceView((ViewGroup)view);
        mFaceView.setOnInputAction(new InputAction() {
            @Override
            public void input(int type, Object extra) {
                EventBus.getDefault().post(new SystemFaceInputEvent(type, extra));
            }
            @Override
            public void escape() {
                EventBus.getDefault().post(new SystemFaceEscapeEvent());
            }
        });
        return view;
    }

    /**
     * Subclasses may supply another layout, but it must still contain the pager and
     * pager_indicator ids that SystemFaceView looks up.
     */
    protected int getLayoutId() {
        return R.layout.system_face_fragment;
    }
}
