/*
 * Controls a list item's title row: the title text, a game count, a view-all control and the row's
 * top padding. The constructor looks up those views inside the given parent and records the title
 * layout's starting top padding, which setPaddingTopVisible later restores. Empty text hides the
 * matching view, and a null click listener hides view-all and clears clicks on the title and
 * count.
 */
package com.tencent.wegame.gamelibrary;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

public class GameLibraryItemTitleHelper {

    private View titleLayoutView;
    private TextView titleView;
    private View viewAllView;
    private int paddingTop;
    private TextView gameCountView;

    public GameLibraryItemTitleHelper(View parent) {
        titleLayoutView = parent.findViewById(R.id.title_layout);
        titleView = (TextView) parent.findViewById(R.id.title);
        viewAllView = parent.findViewById(R.id.view_all);
        // Captured once here so that setPaddingTopVisible(true) can return to the layout's initial
        // padding after other padding calls.
        paddingTop = titleLayoutView.getPaddingTop();
        gameCountView = (TextView) parent.findViewById(R.id.game_count);
    }

    public void refresh(String title,String count) {
        setTitle(title);
        setGameCount(count);
    }

    public void setPaddingTopByPosition(int position) {
        // The first item gets no top gap; every other position uses the divider height from
        // resources, so the gap appears only between cards.
        if (position == 0) {
            setPaddingTop(0);
        } else {
            setPaddingTop(titleLayoutView.getResources().getDimensionPixelSize(R.dimen.game_library_card_vertical_divier_height));
        }
    }

    public void setPaddingTop(int paddingTop) {
        // Changes only the top padding, keeping left, right and bottom as they currently are.
        titleLayoutView.setPadding(titleLayoutView.getPaddingLeft(), paddingTop, titleLayoutView.getPaddingRight(), titleLayoutView.getPaddingBottom());
    }

    public void setTitle(String title) {
        // TextUtils.isEmpty treats null and an empty string alike, so both hide the title.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            TextViewHelper.Companion.setText(titleView,title);
        }
    }

    public void setGameCount(String title) {
        if (TextUtils.isEmpty(title)) {
            gameCountView.setVisibility(View.GONE);
        } else {
            gameCountView.setVisibility(View.VISIBLE);
            TextViewHelper.Companion.setText(gameCountView, title);
        }
    }

    public void setViewAllOnClickListener(View.OnClickListener onClickListener) {
        // With no listener the whole row stops responding to clicks; with a listener, the same one
        // serves view-all, title and count.
        if (onClickListener == null) {
            viewAllView.setVisibility(View.GONE);
            titleView.setOnClickListener(null);
            gameCountView.setOnClickListener(null);
        } else {
            viewAllView.setVisibility(View.VISIBLE);
            viewAllView.setOnClickListener(onClickListener);
            titleView.setOnClickListener(onClickListener);
            gameCountView.setOnClickListener(onClickListener);
        }
    }

    public void setPaddingTopVisible(boolean visible) {
        int paddingTop = 0;
        if (visible) {
            paddingTop = this.paddingTop;
        }
        titleLayoutView.setPadding(titleLayoutView.getPaddingLeft(), paddingTop, titleLayoutView.getPaddingRight(), titleLayoutView.getPaddingBottom());
    }
}
