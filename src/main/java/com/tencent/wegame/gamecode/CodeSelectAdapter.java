/*
 * A BaseAdapter that draws CodeInfo rows as a color icon plus a name and reports row taps through
 * OnItemClickedListener. updateData either replaces the backing list or appends to it, creating
 * the list on the first append, and then notifies the ListView. Rows reuse their inflated views
 * through a ViewHolder kept in the view's tag.
 */
package com.tencent.wegame.gamecode;

import com.tencent.wegame.publish.utils.CodeColorUtils;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.wegame.gamecode.model.CodeInfo;

import java.util.ArrayList;
import java.util.List;

public class CodeSelectAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Stays null until data arrives, and getCount then reports 0. On refresh the caller's list
     * object is stored as it is, so later appends add into that same object.
     */
    private List<CodeInfo> mCodeInfoList;
    private OnItemClickedListener mOnItemClickedListener;

    public CodeSelectAdapter(Context context) {
        this.mContext = context;
    }

    public CodeSelectAdapter(Context context, List<CodeInfo> codeInfoList) {
        this.mContext = context;
        this.mCodeInfoList = codeInfoList;
    }

    /**
     * refresh true swaps in the given list; false appends to the current list, first creating an
     * empty ArrayList if none exists yet.
     */
    public void updateData(List<CodeInfo> codeInfoList, boolean refresh) {
        if (refresh) {
            this.mCodeInfoList = codeInfoList;
        } else {
            if (this. mCodeInfoList == null) {
                mCodeInfoList = new ArrayList<>();
            }
            mCodeInfoList.addAll(codeInfoList);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickedListener(OnItemClickedListener listener) {
        this.mOnItemClickedListener = listener;
    }

    @Override
    public int getCount() {
        return mCodeInfoList == null ? 0 : mCodeInfoList.size();
    }

    /**
     * Entries reach callers through the click listener, not through getItem, which returns null
     * for every position.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are inflated and their child views looked up only when no recycled view is offered.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_code_item, parent, false);
            holder.root = convertView.findViewById(R.id.root);
            holder.icon = convertView.findViewById(R.id.code_icon);
            holder.textView = convertView.findViewById(R.id.code_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final CodeInfo codeInfo = mCodeInfoList.get(position);
        // The icon is chosen by CodeColorUtils from the entry's color id.
        holder.icon.setImageResource(CodeColorUtils.getLevelIcon(codeInfo.getColor_id()));
        holder.textView.setText(codeInfo.getCode_name());
        // The listener is rebound on every bind, so a recycled row reports the entry it now shows
        // and not the one it was first built for.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored while no listener is set.
                if (mOnItemClickedListener!=null) {
                    mOnItemClickedListener.onClick(codeInfo);
                }
            }
        });

        return convertView;
    }

    private static class ViewHolder {
        private View root;
        private ImageView icon;
        private TextView textView;
    }

    public interface OnItemClickedListener {
        void onClick(CodeInfo info);
    }
}
