/*
 * Base fragment that reads its arguments in onCreate. In onCreateView it inflates the subclass
 * layout, hands the view to the subclass, and then optionally starts loading. Subclasses supply
 * the layout id, the view setup and refresh.
 */
package com.tencent.wegame.quickpage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.wegame.framework.app.fragment.WGFragment;

/**
 * 快速页面基类，创建内容布局后按需自动刷新数据
 */
public abstract class QuickPageFragment extends WGFragment {
    protected boolean autoLoadData = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // readArgs always receives a non-null Bundle, which is empty when no arguments were set.
        if (arguments == null) {
            arguments = new Bundle();
        }
        readArgs(arguments, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(getContentLayout(), container, false);
        // Views are set up before refresh runs, so refresh can write into them. Refresh runs again
        // each time the view is recreated, unless autoLoadData was set to false, for example in
        // readArgs.
        onContentViewCreated(inflate);
        if (autoLoadData){
            refresh();
        }
        return inflate;
    }

    protected void readArgs(Bundle arguments, Bundle savedInstanceState) {

    }

    protected abstract void refresh();

    protected abstract int getContentLayout();

    protected abstract void onContentViewCreated(View contentView);
}
