/*
 * Binds strategy search results to list rows. Each row shows the result's title with keyword
 * highlighting, its first category, its read count and its useful count. updateData sets or
 * extends the list, and setKeyWorkList supplies the words to highlight; both take effect on the
 * next getView pass. Row clicks go to the registered OnItemClickedListener with that row's
 * StrategySearchInfo instead of through getItem.
 */
package com.tencent.wegame.strategy;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tencent.wegame.gamecode.R;
import com.tencent.wegame.strategy.model.StrategyCategory;
import com.tencent.wegame.strategy.model.StrategySearchInfo;
import com.tencent.wegame.strategy.utils.HighLightKeyWordUtil;

import java.util.ArrayList;
import java.util.List;

public class StrategySearchAdapter extends BaseAdapter {
    private Context mContext;
    private List<StrategySearchInfo> mSearchInfoList;
    private OnItemClickedListener mOnItemClickedListener;
    /**
     * Words to highlight in titles; when this is null or empty, titles are shown plain.
     */
    private List<String> keyWorkList;

    public StrategySearchAdapter(Context context) {
        this.mContext = context;
    }

    public StrategySearchAdapter(Context context, List<StrategySearchInfo> infoList) {
        this.mContext = context;
        this.mSearchInfoList = infoList;
    }

    /**
     * With isRefresh the adapter takes the given list itself as its data, so later changes to that
     * list show up here. Otherwise the results are appended, and the backing list is created on
     * first use, which suits paged loading.
     */
    public void updateData(List<StrategySearchInfo> infoList, boolean isRefresh) {
        if (isRefresh) {
            this.mSearchInfoList = infoList;
        } else {
            if (this.mSearchInfoList == null) {
                this.mSearchInfoList = new ArrayList<>();
            }
            this.mSearchInfoList.addAll(infoList);
        }
        notifyDataSetChanged();
    }

    public void setKeyWorkList(List<String> keyWorkList){
         this.keyWorkList = keyWorkList;
    }

    public void setOnItemClickedListener(OnItemClickedListener listener) {
        this.mOnItemClickedListener = listener;
    }

    @Override
    public int getCount() {
        return mSearchInfoList == null ? 0 : mSearchInfoList.size();
    }

    /**
     * Always null; callers get a row's data through the click listener instead.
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
        // A recycled row brings its ViewHolder in its tag, so findViewById runs only when a row is
        // first inflated.
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_strategy_search_item, parent, false);
            holder.root = convertView.findViewById(R.id.root);
            holder.title = convertView.findViewById(R.id.title);
            holder.type = convertView.findViewById(R.id.type);
            holder.readCount = convertView.findViewById(R.id.read_count);
            holder.likeCount = convertView.findViewById(R.id.like_count);
            holder.topDivider = convertView.findViewById(R.id.top_divider);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only the first row hides its top divider, so the list does not start with a line. Both
        // branches set visibility because a recycled view may carry either state.
        if (position == 0) {
            holder.topDivider.setVisibility(View.GONE);
        } else {
            holder.topDivider.setVisibility(View.VISIBLE);
        }

        final StrategySearchInfo searchInfo = mSearchInfoList.get(position);
        // The listener is rebound on every call because a recycled row may now show a different
        // result.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickedListener != null) {
                    mOnItemClickedListener.onClick(searchInfo);
                }
            }
        });

        if (searchInfo != null) {
            String TitleText = searchInfo.getTitle();
            TitleText = TextUtils.isEmpty(TitleText) ? "未知标题" : TitleText;

            // Highlighting works on the raw title, not the placeholder text. When the helper
            // returns null, the plain title or placeholder is shown instead.
            if (keyWorkList != null && keyWorkList.size() > 0) {
                SpannableString ss = HighLightKeyWordUtil.getHighLightKeyWord(holder.title.getContext().getResources().getColor(R.color.C0), searchInfo.getTitle(), keyWorkList );
                if(ss != null){
                    holder.title.setText(ss);
                }else{
                    holder.title.setText(TitleText);
                }
            } else {
                holder.title.setText(TitleText);
            }

            List<StrategyCategory> tagList = searchInfo.getClass_id_list();
            // Only the first category is shown, followed by a colon, e.g. a category named Boss
            // becomes "Boss:". Without categories the label is cleared so a recycled row keeps no
            // stale text.
            if (tagList != null && tagList.size() > 0) {
                StrategyCategory cate = tagList.get(0);
                String type = cate.getClass_name() + ":";
                holder.type.setText(type);
            } else {
                holder.type.setText("");
            }

            // Each count is shown as the number followed by a fixed suffix, e.g. a read count of
            // 120 becomes 120 plus the read label.
            String readCount = searchInfo.getRead_count() + "阅读";
            holder.readCount.setText(readCount);

            String likeCount = searchInfo.getUsefull_count() + "人觉得有用";
            holder.likeCount.setText(likeCount);
        }
        return convertView;
    }

    /**
     * Caches a row's child views and is stored as that row's tag.
     */
    private static class ViewHolder {
        private View root;
        private TextView title;
        private TextView type;
        private TextView readCount;
        private TextView likeCount;
        private View topDivider;
    }

    /**
     * Receives the clicked row's search result, which is null if the list holds a null entry at
     * that position.
     */
    public interface OnItemClickedListener {
        void onClick(StrategySearchInfo searchInfo);
    }
}
