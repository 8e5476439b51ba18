/*
 * Shows a full-screen popup with one tappable row for each given string plus a cancel control,
 * sliding in with the AnimBottom style at the bottom of the activity window. Tapping a row reports
 * its index to the listener and then dismisses the popup, while tapping cancel or the root view
 * only dismisses it.
 */
package com.tencent.imagewatcher;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

public class ActionSheetUtil {

    public interface ActionSheetItemClickListener {
        void onItemClick(View view, int position);
    }

    public static void showActionSheet(
            final Context mContext,
            final ActionSheetItemClickListener listener,
            final String... items) {
        try {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            final View actionSheetView = inflater.inflate(R.layout.action_sheet, new FrameLayout(mContext), false);
            final PopupWindow popupWindow = new PopupWindow(actionSheetView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setFocusable(true);
            ViewGroup actionContainer = (ViewGroup) actionSheetView.findViewById(R.id.actions_container);
            for (int i = 0; i < items.length; i++) {
                TextView actionBtn = (TextView) inflater.inflate(R.layout.action_sheet_item, actionContainer, false);
                actionBtn.setText(items[i]);
                actionBtn.setClickable(true);
                actionBtn.setFocusableInTouchMode(true);
                // Inserting at index i keeps the rows in argument order, ahead of any children the
                // container layout already declares.
                actionContainer.addView(actionBtn, i);
                // A final copy of the loop index is captured so each row reports its own position,
                // e.g. the second string reports 1.
                final int index = i;
                actionBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemClick(v, index);
                        popupWindow.dismiss();
                    }
                });
            }
            View.OnClickListener cancelListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            };
            actionSheetView.findViewById(R.id.cancel).setOnClickListener(cancelListener);
            // The popup fills the window, so taps on the root outside any clickable child also
            // close it.
            actionSheetView.setOnClickListener(cancelListener);

            popupWindow.setAnimationStyle(R.style.AnimBottom);
            // Casting the context to Activity reaches its window; any failure, such as a
            // non-Activity context, is caught and logged, and no sheet appears.
            popupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        } catch (Throwable e) {
            Log.e("ActionSheetUtil", e.getMessage());
        }
    }    
}
