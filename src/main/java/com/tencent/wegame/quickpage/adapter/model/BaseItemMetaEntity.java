/*
 * Pairs the BaseItemViewEntity class that renders a kind of item with a name for that kind, and
 * makes the pair Parcelable. The parcel carries the concrete class name first, so readFromParcel
 * can rebuild the same subclass by reflection. The view class name and the name follow.
 */
package com.tencent.wegame.quickpage.adapter.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseItemMetaEntity implements Parcelable {

    public static final Creator<BaseItemMetaEntity> CREATOR = new Creator<BaseItemMetaEntity>() {
        @Override
        public BaseItemMetaEntity createFromParcel(Parcel in) {
            return readFromParcel(in);
        }

        @Override
        public BaseItemMetaEntity[] newArray(int size) {
            return new BaseItemMetaEntity[size];
        }
    };

    /**
     * Set by init, and writeToParcel needs it to be non-null.
     */
    protected Class<? extends BaseItemViewEntity> viewClass;

    protected String dataName;

    public BaseItemMetaEntity init(Class<? extends BaseItemViewEntity> viewClazz, String name) {
        this.viewClass = viewClazz;
        this.dataName = name;
        return this;
    }

    public Class<? extends BaseItemViewEntity> getViewClass() {
        return viewClass;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        try {
            // Writing the runtime class name lets a subclass come back as itself. Only these three
            // strings are written, so fields added by subclasses are not carried.
            dest.writeString(this.getClass().getName());
            dest.writeString(this.viewClass.getName());
            dest.writeString(this.dataName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("unchecked")
    protected static BaseItemMetaEntity readFromParcel(Parcel in) {
        BaseItemMetaEntity result = null;
        try {
            Class clazz = Class.forName(in.readString());
            Class viewClazz = Class.forName(in.readString());
            // The concrete class needs an accessible no-argument constructor. An unknown class
            // name or any other exception makes this method return null.
            BaseItemMetaEntity entity = (BaseItemMetaEntity)clazz.newInstance();
            entity.init(viewClazz, in.readString());
            result = entity;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

}
