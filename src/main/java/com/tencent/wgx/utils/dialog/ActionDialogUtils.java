/*
 * Builds a CommonDialog listing tappable actions, either as a full-width sheet pinned to the
 * bottom or as a centered list, with the mode chosen per call or taken from a shared static
 * default. showDialog picks the layout and fills or hides the title, then setupActions sizes and
 * fills the list. The dialog is shown only when the context is an Activity that is not finishing,
 * but it is returned either way.
 */
package com.tencent.wgx.utils.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.tencent.wgx.utils.R;

public class ActionDialogUtils {
    public enum ActionDialogMode {
        Bottom,
        List
    }

    /**
     * Mode used by the overload that takes no mode; it is a mutable static shared by all callers.
     */
    public static ActionDialogMode sDefaultActionDialogMode = ActionDialogMode.Bottom;

    public static CommonDialog showDialog(Context context, CharSequence title,
                                          CharSequence[] items, AdapterView.OnItemClickListener listener) {
        return showDialog(context, sDefaultActionDialogMode, title, items, listener);
    }

    public static CommonDialog showDialog(Context context, ActionDialogMode mode, CharSequence title,
                                          CharSequence[] items, AdapterView.OnItemClickListener listener) {
        final CommonDialog dialog = new CommonDialog(context);
        if (mode == ActionDialogMode.Bottom) {
            dialog.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            dialog.setGravity(Gravity.BOTTOM);
            dialog.setContentView(R.layout.layout_dialog_action_bottom);
        } else {
            dialog.setGravity(Gravity.CENTER);
            dialog.setContentView(R.layout.layout_dialog_action_list);
        }

        // A null or empty title hides both the title container and its divider rather than leaving
        // a blank header.
        if (TextUtils.isEmpty(title)) {
            ((TextView) dialog.findViewById(R.id.title)).setText("");
            dialog.findViewById(R.id.title_container).setVisibility(View.GONE);
            dialog.findViewById(R.id.title_divider).setVisibility(View.GONE);
        } else {
            ((TextView) dialog.findViewById(R.id.title)).setText(title);
        }

        setupActions(dialog, items, listener);

        dialog.findViewById(R.id.close_btn_view).setOnClickListener(v -> {
            dialog.dismiss();
        });
        dialog.setCanceledOnTouchOutside(true);
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    private static void setupActions(CommonDialog dialog, CharSequence[] items, final AdapterView.OnItemClickListener listener) {
        Context context = dialog.getContext();
        ListView listView = (ListView) dialog.findViewById(R.id.dialog_items);
        // With no items the list is hidden, and the method returns before any click listener or
        // adapter is attached.
        if (items == null || items.length == 0) {
            listView.setVisibility(View.GONE);
            return;
        }

        final ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
        if (layoutParams == null) {
            return;
        }

        // Caps the list at 285dp: if the summed item heights fit, the list wraps its content,
        // otherwise it gets that fixed height and scrolls. For example, where 285dp is 570px and
        // items are 96px tall, five items (480px) wrap, while six (576px) get 570px.
        float itemHeight = context.getResources().getDimension(R.dimen.list_dialog_action_item_height);
        int height = SizeUtils.dp2px(285f);
        if ((items.length * itemHeight) <= height) {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            layoutParams.height = height;
        }

        listView.requestLayout();

        // The dialog is dismissed before the caller's listener runs; a null listener just closes
        // it.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onItemClick(parent, view, position, id);
            }
        });

        ArrayAdapter<CharSequence> adapter =
                new ArrayAdapter<>(context, R.layout.dialog_item_layout, R.id.dialog_item_text, items);

        listView.setAdapter(adapter);
    }
}
