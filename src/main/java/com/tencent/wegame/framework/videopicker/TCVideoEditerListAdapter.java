/*
 * Holds a list of video entries and the positions of those the user picked, and builds each cell
 * in code as a thumbnail with a duration label. Taps go through toggle, which adds or removes the
 * tapped position, caps the picks at mMaxCount and refreshes only the cells whose tint changed;
 * getSingleSelected reads back the first pick.
 */
package com.tencent.wegame.framework.videopicker;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The picker's grid: each video's thumbnail and length; a tap selects it (and, with one allowed,
 * unselects the one before) or unselects it again.
 */
public class TCVideoEditerListAdapter extends RecyclerView.Adapter<TCVideoEditerListAdapter.ViewHolder> {

    private final Context mContext;
    private final int mMaxCount;
    private final List<TCVideoFileInfo> mVideos = new ArrayList<>();
    /**
     * Indices into mVideos, in the order they were picked; the selected tint in onBindViewHolder
     * is read from this list.
     */
    private final List<Integer> mSelected = new ArrayList<>();

    public TCVideoEditerListAdapter(Context context, int maxCount) {
        mContext = context;
        mMaxCount = maxCount;
    }

    public void addAll(List<TCVideoFileInfo> videos) {
        // Entries are appended, so indices already picked still point at the same videos.
        mVideos.addAll(videos);
        notifyDataSetChanged();
    }

    public TCVideoFileInfo getSingleSelected() {
        // The earliest pick still held, or null when nothing is picked.
        return mSelected.isEmpty() ? null : mVideos.get(mSelected.get(0));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each cell is as tall as a quarter of the screen width.
        int side = parent.getResources().getDisplayMetrics().widthPixels / 4;
        FrameLayout cell = new FrameLayout(mContext);
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, side));
        cell.setPadding(2, 2, 2, 2);
        ImageView thumb = new ImageView(mContext);
        thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        thumb.setBackgroundColor(Color.DKGRAY);
        cell.addView(thumb, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView duration = new TextView(mContext);
        duration.setTextColor(Color.WHITE);
        duration.setTextSize(12);
        duration.setPadding(6, 2, 6, 2);
        cell.addView(duration, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        return new ViewHolder(cell, thumb, duration);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        TCVideoFileInfo info = mVideos.get(position);
        Glide.with(mContext).load(new File(info.getThumbPath())).into(holder.thumb);
        // Duration is read as milliseconds: 125000 shows as "02:05", and past an hour the minutes
        // keep counting, e.g. 3725 s as "62:05".
        long seconds = info.getDuration() / 1000;
        // A fixed locale keeps the digits the same whatever the device locale is.
        holder.duration.setText(String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60));
        holder.itemView.setForeground(mSelected.contains(position)
                ? new android.graphics.drawable.ColorDrawable(0x6630A0FF) : null);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time rather than captured at bind time, since the holder's
                // position can change after binding.
                toggle(holder.getAdapterPosition());
            }
        });
    }

    private void toggle(int position) {
        // NO_POSITION is reported while the holder is not tied to a current item, so the tap is
        // ignored.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // The Integer cast selects remove(Object); remove(int) would instead drop whatever entry
        // sits at that index.
        if (mSelected.remove((Integer) position)) {
            notifyItemChanged(position);
            return;
        }
        // With one pick allowed, a new tap replaces the old one: with [2] held, tapping 5 clears 2
        // and selects 5.
        if (mMaxCount == 1 && !mSelected.isEmpty()) {
            int previous = mSelected.remove(0);
            notifyItemChanged(previous);
        }
        // At the limit, taps on unpicked cells do nothing; with mMaxCount 0 nothing can ever be
        // picked.
        if (mSelected.size() < mMaxCount) {
            mSelected.add(position);
            notifyItemChanged(position);
        }
    }

    @Override
    public int getItemCount() {
        return mVideos.size();
    }

    /**
     * Keeps the child views made in onCreateViewHolder, so binding needs no view lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumb;
        final TextView duration;

        ViewHolder(View itemView, ImageView thumb, TextView duration) {
            super(itemView);
            this.thumb = thumb;
            this.duration = duration;
        }
    }
}
