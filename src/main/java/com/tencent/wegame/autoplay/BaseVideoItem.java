/*
 * Base for list items holding data of type T; the controller bind hook does nothing unless a
 * subclass overrides it.
 */
package com.tencent.wegame.autoplay;

import android.content.Context;

import com.tencent.autoplay.R;
import com.tencent.lego.adapter.bean.BaseBeanItem;
import com.tencent.lego.adapter.core.BaseViewHolder;

public abstract class BaseVideoItem<T> extends BaseBeanItem<T> implements IRefreshMultiMedia {

    public BaseVideoItem(Context context, T data) {
        super(context, data);
    }


    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Code that holds only the view can read the item back from this tag.
        holder.itemView.setTag(R.id.list_autoplay, this);
    }

    @Override
    public void bind(AutoPlayBaseController controller) {

    }



}
