/*
 * Binds a list of CodeInfo to rows that show a color-level icon and the code's name, and reports a
 * tapped row through OnItemClickedListener. The list is either replaced or extended through
 * setCodes, and each change redraws the view. Rows are reused through a ViewHolder kept in the
 * view tag, and clicks are handled here rather than through item lookup.
 */
package com.tencent.wegame.publish;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.wegame.publish.model.CodeInfo;
import com.tencent.wegame.publish.utils.CodeColorUtils;

import java.util.ArrayList;
import java.util.List;

public class CodeSelectAdapter extends BaseAdapter {

    private Context context;
    private List<CodeInfo> codes;

    private OnItemClickedListener itemClickedListener;

    public CodeSelectAdapter(Context context) {
        this.context = context;
    }

    public CodeSelectAdapter(Context context, List<CodeInfo> codes) {
        this.context = context;
        this.codes = codes;
    }

    /**
     * With refresh true the list is replaced; otherwise the items are appended, and a list is
     * created first if none exists yet.
     */
    public void setCodes(List<CodeInfo> codes, boolean refresh) {
        if (refresh) {
            // The caller's list object is kept as is, so later appends go into that same list.
            this.codes = codes;
        } else {
            if (this.codes == null) {
                this.codes = new ArrayList<>();
            }
            this.codes.addAll(codes);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickedListener(OnItemClickedListener itemClickedListener) {
        this.itemClickedListener = itemClickedListener;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the adapter can be attached before any data arrives.
        return codes == null ? 0 : codes.size();
    }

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
        ViewHolder viewHolder;
        // A new row is inflated only when no recycled view is available; recycled rows reuse the
        // holder stored in their tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.view_code_item, parent, false);
            viewHolder.root = convertView.findViewById(R.id.root);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.code_icon);
            viewHolder.name = (TextView) convertView.findViewById(R.id.code_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final CodeInfo info = codes.get(position);
        viewHolder.icon.setImageResource(CodeColorUtils.getLevelIcon(info.getColor_id()));
        viewHolder.name.setText(info.getCode_name());
        // The click listener is set again on every bind, so a recycled row reports its current
        // item rather than the one it showed before.
        viewHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickedListener != null) {
                    itemClickedListener.onItemClicked(info);
                }
            }
        });

        return convertView;
    }

    private static class ViewHolder {
        private View root;
        private ImageView icon;
        private TextView name;
    }

    public interface OnItemClickedListener {
        void onItemClicked(CodeInfo info);
    }

}
