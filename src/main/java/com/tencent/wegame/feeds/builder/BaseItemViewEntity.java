package com.tencent.wegame.feeds.builder;

import android.content.Context;

import com.tencent.lego.adapter.bean.BaseBeanItem;
import com.tencent.lego.adapter.core.BaseViewHolder;

/**
 * A feed row: a lego item carrying its bean, built by ViewItemBuilder through the (Context, bean)
 * constructor and then given the meta entry that the bean matched.
 */
public abstract class BaseItemViewEntity<T> extends BaseBeanItem<T> {

    protected Context context;

    protected BaseItemMetaEntity baseItemMetaEntity;

    public BaseItemViewEntity(Context context, T bean) {
        super(context, bean);
        this.context = context;
    }

    public void setBaseItemMetaEntity(BaseItemMetaEntity baseItemMetaEntity) {
        this.baseItemMetaEntity = baseItemMetaEntity;
    }

    /**
     * A row that only shows its layout binds nothing.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder viewHolder, int position) {
    }
}
