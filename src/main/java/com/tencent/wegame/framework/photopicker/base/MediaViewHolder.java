/*
 * Holds the views of one photo grid cell, created by inflating listitem_photo_grid in loadLayout.
 */
package com.tencent.wegame.framework.photopicker.base;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.wegame.framework.photopicker.R;

public class MediaViewHolder {
    public ImageView img;
    public TextView selectState;
    public View selected;
    public View unselectable;
    public TextView durationView;

    private int layoutId = R.layout.listitem_photo_grid;
    /**
     * Inflates with no parent and looks up each child by id. The fields stay null until this runs,
     * and any id missing from the layout leaves its field null.
     */
    public View loadLayout(Context context){
        View view = View.inflate(context, layoutId, null);
        this.img = view.findViewById(R.id.img);
        this.selectState = view.findViewById(R.id.select_state);
        this.selected = view.findViewById(R.id.selected);
        this.unselectable = view.findViewById(R.id.unselectable);
        this.durationView = view.findViewById(R.id.duration);
        return view;
    }
}
