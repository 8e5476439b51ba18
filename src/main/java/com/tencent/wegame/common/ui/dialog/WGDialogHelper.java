/*
 * Static factories that build CommonDialog instances from the library's layouts and show them: a
 * two-button choice, a single-button alert, a bottom list of items and a loading spinner. Each one
 * inflates a layout, hides the areas it doesn't use, wires clicks so that the dialog is dismissed
 * before the caller's listener is called, and returns the dialog. Most of them show the dialog
 * only when the context is an Activity that is not finishing. Otherwise the caller gets it back
 * unshown. The list dialog caps its list height and uses an adapter that marks the current item as
 * selected.
 */
package com.tencent.wegame.common.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.wegame.common.R;
import com.tencent.wegame.common.utils.DeviceUtils;

public class WGDialogHelper {

    public static CommonDialog showSelectDialog(@NonNull Context mContext, String title, @NonNull String message, @NonNull String negativeText, @NonNull String positiveText, @NonNull DialogInterface.OnClickListener lisetener) {
        final CommonDialog commonDialog = new CommonDialog(mContext, R.style.wegame_dialog);
        commonDialog.setContentView(R.layout.layout_dialog_normal);
        // Touching outside does not cancel this dialog, unlike the alert, list and loading
        // dialogs.
        commonDialog.setCanceledOnTouchOutside(false);
        // A null or empty title hides the whole title area rather than showing a blank bar.
        if (TextUtils.isEmpty(title)) {
            (commonDialog.findViewById(R.id.title_container)).setVisibility(View.GONE);
        } else {
            (commonDialog.findViewById(R.id.title_container)).setVisibility(View.VISIBLE);
            ((TextView) commonDialog.findViewById(R.id.tv_title)).setText(title);
        }
        ((TextView) commonDialog.findViewById(R.id.tv_message)).setText(message);
        // The shared normal layout holds both a two-button area and a single OK area; this dialog
        // shows the first one and hides the second one further down.
        commonDialog.findViewById(R.id.choose_container).setVisibility(View.VISIBLE);
        ((TextView) commonDialog.findViewById(R.id.tv_negative)).setText(negativeText);
        ((TextView) commonDialog.findViewById(R.id.tv_positive)).setText(positiveText);
        commonDialog.findViewById(R.id.action_negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is marked NonNull and must be supplied. After dismissal it learns
                // which button was pressed from the second argument.
                commonDialog.dismiss();
                lisetener.onClick(commonDialog, DialogInterface.BUTTON_NEGATIVE);
            }
        });
        commonDialog.findViewById(R.id.action_positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.dismiss();
                lisetener.onClick(commonDialog, DialogInterface.BUTTON_POSITIVE);
            }
        });
        commonDialog.findViewById(R.id.ok_container).setVisibility(View.GONE);

        // For a non-Activity context, or an Activity that is finishing, the dialog is built and
        // returned but not shown; the caller may show it.
        if(mContext instanceof Activity && !((Activity) mContext).isFinishing())
            commonDialog.show();
        return commonDialog;
    }

    /**
     * 显示alert样式的dialog
     *
     * @param title        标题，为空时隐藏标题栏
     * @param message      消息内容
     * @param okButtonText OK按钮文字
     * @param lisetener    OK按钮点击事件监听器
     */
    public static CommonDialog showAlertDialog(Context mContext,String title, @NonNull String message, @NonNull String okButtonText, final DialogInterface.OnClickListener lisetener) {
        final CommonDialog commonDialog = new CommonDialog(mContext, R.style.wegame_dialog);
        commonDialog.setContentView(R.layout.layout_dialog_normal);
        // Touching outside closes the alert without calling the listener.
        commonDialog.setCanceledOnTouchOutside(true);
        if (TextUtils.isEmpty(title)) {
            (commonDialog.findViewById(R.id.title_container)).setVisibility(View.GONE);
        } else {
            (commonDialog.findViewById(R.id.title_container)).setVisibility(View.VISIBLE);
            ((TextView) commonDialog.findViewById(R.id.tv_title)).setText(title);
        }
        ((TextView) commonDialog.findViewById(R.id.tv_message)).setText(message);
        commonDialog.findViewById(R.id.choose_container).setVisibility(View.GONE);
        commonDialog.findViewById(R.id.ok_container).setVisibility(View.VISIBLE);
        ((TextView) commonDialog.findViewById(R.id.tv_ok)).setText(okButtonText);
        commonDialog.findViewById(R.id.action_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.dismiss();
                if (lisetener != null) {
                    // The single OK action is reported as BUTTON_NEUTRAL, and a null listener is
                    // allowed.
                    lisetener.onClick(commonDialog, DialogInterface.BUTTON_NEUTRAL);
                }
            }
        });
        if(mContext instanceof Activity && !((Activity) mContext).isFinishing())
            commonDialog.show();
        return commonDialog;
    }

    public static CommonDialog showDialog(final Context context, CharSequence title, final CharSequence[] items, final AdapterView.OnItemClickListener listener){
        // -1 matches no list position, so no item starts out marked as selected.
        return showDialog(context, title, null, items, -1, listener);
    }

    public static CommonDialog showDialog(final Context context, CharSequence title, final CharSequence[] items, int currentItemIndex, final AdapterView.OnItemClickListener listener){
        return showDialog(context, title, null, items, currentItemIndex, listener);
    }

    public static CommonDialog showDialog(final Context context, CharSequence title, CharSequence message, final CharSequence[] items, final AdapterView.OnItemClickListener listener){
        return showDialog(context, title, message,items,-1, listener);
    }

    public static CommonDialog showDialog(final Context context, CharSequence title, CharSequence message, final CharSequence[] items, int currentItemIndex, final AdapterView.OnItemClickListener listener){
        //创建底部列表dialog
        final CommonDialog dialog = new CommonDialog(context);
        dialog.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        dialog.setGravity(Gravity.BOTTOM);
        dialog.setContentView(R.layout.dialog_normal_layout);

        TextView dialogTitle = (TextView)dialog.findViewById(R.id.title);
        dialogTitle.setText(title);
        // With no title, both the title area and its divider are hidden.
        boolean hasTitle = !TextUtils.isEmpty(title);
        if(!hasTitle){
            dialog.findViewById(R.id.title_container).setVisibility(View.GONE);
            dialog.findViewById(R.id.title_divider).setVisibility(View.GONE);
        }

        boolean hasMessage = !TextUtils.isEmpty(message);
        TextView tv = (TextView)dialog.findViewById(R.id.message);
        tv.setText(message);

        // When there is no title, the message text is centred.
        if(!hasTitle)
            tv.setGravity(Gravity.CENTER);

        dialog.findViewById(R.id.message_container).setVisibility(hasMessage ? View.VISIBLE : View.GONE);
        setupActions(dialog, items,currentItemIndex,listener);
        // The close button only dismisses the dialog; no item callback is sent.
        dialog.findViewById(R.id.close_btn_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        if(context instanceof Activity && !((Activity) context).isFinishing())
            dialog.show();
        return dialog;
    }

    /**
     * Sizes the list from the item count, then attaches an adapter and a click handler that
     * dismisses the dialog before forwarding the click.
     */
    private static void setupActions(final CommonDialog dialog, final CharSequence[] items, int currentItemIndex, final AdapterView.OnItemClickListener itemListener) {
        Context context = dialog.getContext();
        ListView actionsView = (ListView)dialog.findViewById(R.id.dialog_items);
        // With null or empty items the list is hidden and gets no adapter.
        if (items == null || items.length == 0) {
            actionsView.setVisibility(View.GONE);
            return;
        }
        ViewGroup.LayoutParams layoutParams = actionsView.getLayoutParams();
        // Without layout params the method stops here, so neither the adapter nor the click
        // listener is attached.
        if (layoutParams == null) {
            return;
        }
        Resources resources = context.getResources();
        float dialogItemHeight = resources.getDimension(R.dimen.list_dialog_action_item_height);
        // The height cap is the value DeviceUtils.dp2px returns for 285, compared against the item
        // dimension, which is in pixels.
        int listDialogMaxHeight = (int) (DeviceUtils.dp2px(context, 285.0F));

        // Example: if the cap is 570 and each item is 100, five items total 500, so the list wraps
        // its content. Six items total 600, so the list is fixed at 570 and scrolls.
        if (dialogItemHeight * items.length <= listDialogMaxHeight) {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            layoutParams.height = listDialogMaxHeight;
        }

        // Needed so that the changed height is applied on the next layout pass.
        actionsView.requestLayout();
        ArrayAdapter<CharSequence> adapter = new ActionItemAdapter(context,
                R.layout.dialog_item_layout,
                R.id.dialog_item_text,
                items,
                currentItemIndex);
        actionsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                if (itemListener != null) {
                    // position indexes into items, so the caller can read items[position] to get
                    // the chosen entry.
                    itemListener.onItemClick(parent, view, position, id);
                }
            }
        });
        actionsView.setAdapter(adapter);
    }

    /**
     * Uses the wegame_dialog style and keeps the layout's default text; it is shown only for a
     * non-finishing Activity.
     */
    public static CommonDialog showLoadingDialog(Context mContext) {
        final CommonDialog commonDialog = new CommonDialog(mContext, R.style.wegame_dialog);
        commonDialog.setContentView(R.layout.layout_dialog_loading);
        commonDialog.setCanceledOnTouchOutside(true);
        if(mContext instanceof Activity && !((Activity) mContext).isFinishing())
            commonDialog.show();
        return commonDialog;
    }

    public static CommonDialog showLoadingDialog(Context mContext, String msg) {
        // This overload uses the common_dialog style instead of wegame_dialog.
        final CommonDialog commonDialog = new CommonDialog(mContext, R.style.common_dialog);
        commonDialog.setContentView(R.layout.layout_dialog_loading);
        commonDialog.setCanceledOnTouchOutside(true);
        // A null or empty msg keeps the text the layout already has.
        if (!TextUtils.isEmpty(msg)) {
            ((TextView) commonDialog.findViewById(R.id.msg)).setText(msg);
        }
        // Unlike the other helpers, this one still shows the dialog when the context is not an
        // Activity.
        if (mContext instanceof Activity) {
            if (!((Activity) mContext).isFinishing())
                commonDialog.show();
        } else {
            commonDialog.show();
        }
        return commonDialog;
    }

    /**
     * Marks the row at initialItemIdx as selected so that its styling shows the current choice; an
     * index outside the array marks no row.
     */
    private static class ActionItemAdapter extends ArrayAdapter<CharSequence> {

        private final int initialItemIdx;
        private final int textViewId;

        @SuppressWarnings("SameParameterValue")
        public ActionItemAdapter(@NonNull Context context,
                                 int resource,
                                 int textViewResourceId,
                                 @NonNull CharSequence[] objects,
                                 int initializeItemIdx) {
            super(context, resource, textViewResourceId, objects);
            this.textViewId = textViewResourceId;
            this.initialItemIdx = initializeItemIdx;
        }

        @Override
        @NonNull
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            // The selected state is set on every row, true or false, because super.getView may
            // reuse a view that was marked for another position.
            view.findViewById(textViewId).setSelected(position == initialItemIdx);
            return view;
        }
    }

}
