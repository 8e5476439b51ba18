/*
 * Parcelable pair of a layout resource id and a BaseItem subclass. The class object is written as
 * a Serializable after the int and read back in that same order.
 */
package com.tencent.dslist.base;

import android.os.Parcel;
import android.os.Parcelable;

public class ItemMetaData implements Parcelable {
    private final int layoutResId;
    private final Class<? extends BaseItem> itemClazz;

    public ItemMetaData(int layoutResId, Class<? extends BaseItem> itemClazz) {
        this.layoutResId = layoutResId;
        this.itemClazz = itemClazz;
    }

    public int getLayoutResId() {
        return layoutResId;
    }

    public Class<? extends BaseItem> getItemClazz() {
        return itemClazz;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        try {
            parcel.writeInt(layoutResId);
            parcel.writeSerializable(itemClazz);
        } catch (Exception e) {
            // A write failure is printed and not rethrown.
            e.printStackTrace();
        }
    }

    public static final Creator<ItemMetaData> CREATOR = new Creator<ItemMetaData>() {
        @Override
        public ItemMetaData createFromParcel(Parcel parcel) {
            return build(parcel);
        }

        @Override
        public ItemMetaData[] newArray(int size) {
            return new ItemMetaData[size];
        }
    };

    @SuppressWarnings("unchecked")
    private static ItemMetaData build(Parcel parcel) {
        try {
            int layoutResId = parcel.readInt();
            // Unchecked cast: the stored class is taken to extend BaseItem, as writeToParcel wrote
            // it.
            Class<? extends BaseItem> itemClazz = (Class<? extends BaseItem>) parcel.readSerializable();
            return new ItemMetaData(layoutResId, itemClazz);
        } catch (Exception e) {
            e.printStackTrace();
            // Any read failure makes createFromParcel return null instead of an instance.
            return null;
        }
    }
}
