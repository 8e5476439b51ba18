/*
 * Lays out contents for a user who is not logged in. The recommended and hot lists become two
 * titled groups placed one after the other in layout_2, and tapping any item only shows a toast
 * asking the user to log in.
 */
package com.tencent.wegame.contents;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.common.log.TLog;
import com.tencent.wegame.common.utils.SafeClickListener;
import com.tencent.wegame.contents.proto.SimpleGameInfo;
import com.tencent.wgx.utils.toast.ToastUtils;

import java.util.List;

public class NoLoginedGameContentsMeasureHelper extends ContentsMeasureHelper {
    private static final String TAG = "NoLoginedGameContentsMeasureHelper";

    private ContentGroupInfo reGroupInfos, hotGroupInfos;


    public NoLoginedGameContentsMeasureHelper(Context context, FrameLayout layout_2) {
        super(context, layout_2);
    }

    /**
     * Removes existing views first, so calling it again replaces the groups. If both lists are
     * null or empty, the container is left empty. initUi returns the position after the
     * recommended group, and the hot group starts at that position.
     */
    public void initContentsView(List<SimpleGameInfo> listRecmm, List<SimpleGameInfo> listHot) {
        if (layout_2 == null) return;
        layout_2.removeAllViews();
        if ((listRecmm == null || listRecmm.size() == 0) && (listHot == null || listHot.size() == 0))
            return;

        reGroupInfos = new ContentGroupInfo(SimpleGameInfo.RECMM, new ContentLayoutInfo(new SimpleGameInfo("热门板块", null)));
        hotGroupInfos = new ContentGroupInfo(SimpleGameInfo.HOT, new ContentLayoutInfo(new SimpleGameInfo("游戏大作", null)));
        add2Group(reGroupInfos, listRecmm);
        add2Group(hotGroupInfos, listHot);
        LayoutInflater inflater = LayoutInflater.from(layout_2.getContext());

        int nextGroupPosition = initUi(reGroupInfos, 0, inflater);
        initUi(hotGroupInfos, nextGroupPosition, inflater);

    }


    @Override
    protected void initListener() {
        clickListener = new SafeClickListener(400) {
            @Override
            protected void onClicked(View v) {
                TLog.d(TAG, "onClicked");
                // No navigation happens here; the click only shows the login prompt.
                ToastUtils.showToast("请先登录哦～");
            }
        };
    }
}
