/*
 * Describes one feed item kind: the view entity class to create, and a DataType rule that scores
 * how well a data object fits that kind. DataType.metchObject returns a DataTypeMetchLevel, and
 * its value lets a caller rank several candidates. Plain objects are tested by class and,
 * optionally, by reading a named field through reflection. JsonObject data is tested by walking a
 * key path. The entity parcels itself as class names and strings, and build recreates the same
 * subclass from them, so write order and read order must match.
 */
package com.tencent.wegame.feeds.builder;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;

/**
 * 动态列表每一个独立类型的元数据
 */
public class BaseItemMetaEntity implements Parcelable {

    protected Class<? extends BaseItemViewEntity> viewModelClass;
    protected DataType dataType;

    /**
     * Returns this so creation and setup can be chained, as in new BaseItemMetaEntity().init(...).
     */
    public BaseItemMetaEntity init(Class<? extends BaseItemViewEntity> viewModelClass, DataType dataType) {
        this.viewModelClass = viewModelClass;
        this.dataType = dataType;
        return this;
    }

    public DataType getDataType() {
        return dataType;
    }

    public Class<? extends BaseItemViewEntity> getViewModelClass() {
        return viewModelClass;
    }

    public static class DataType {

        protected Class<?> dataClass;
        protected String dataParaName;
        protected String dataParaValue;

        public DataType() {
        }

        public DataType(Class<?> dataClass, String dataParaName, String dataParaValue) {
            this.dataClass = dataClass;
            this.dataParaName = dataParaName;
            this.dataParaValue = dataParaValue;
        }

        /**
         * 判断类型是否一样
         */
        public boolean metchDataType(DataType type) {
            // True only if this data class is the same as, or a supertype of, the other one and
            // both parameter names and values are equal; TextUtils.equals counts two nulls as
            // equal, so two rules without parameters match on class alone.
            if (type != null && type instanceof DataType) {
                if (this.dataClass.isAssignableFrom(type.dataClass) &&
                        TextUtils.equals(type.dataParaName, this.dataParaName) &&
                        TextUtils.equals(type.dataParaValue, this.dataParaValue)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * 判断object是否匹配此dataType
         */
        public DataTypeMetchLevel metchObject(Object object) {
            if (object instanceof JsonObject) {
                return metchObject((JsonObject) object);
            }
            if (object == null || !dataClass.isAssignableFrom(object.getClass())) {
                return DataTypeMetchLevel.NO;
            }
            // Without a parameter name only the class decides: the exact class gives MIDDLE and a
            // subclass gives LOW.
            if (TextUtils.isEmpty(dataParaName)) {
                if (dataClass.equals(object.getClass())) {
                    return DataTypeMetchLevel.MIDDLE;
                }
                if (dataClass.isAssignableFrom(object.getClass())) {
                    return DataTypeMetchLevel.LOW;
                }
            } else {
                // objectValue stays empty when no field is found, so such an object matches only a
                // rule whose dataParaValue is empty.
                Field valueField = null;
                String objectValue = "";
                Class tempClazz = dataClass;
                // The field is looked up on dataClass and its parents, not on the object's own
                // class; the loop runs up to Object, so a same-named field declared in a parent
                // replaces one found lower down.
                while (tempClazz != Object.class) {//向上遍历父类，直到Object类为止
                    try {
                        valueField = tempClazz.getDeclaredField(dataParaName);
                    } catch (Exception e) {
                    }
                    tempClazz = tempClazz.getSuperclass(); //得到父类,然后赋给自己
                }
                if (valueField != null) {

                    try {
                        valueField.setAccessible(true);
                        // String.valueOf turns a null field value into "null" and a number such as
                        // 3 into "3", and that string is compared with dataParaValue.
                        objectValue = String.valueOf(valueField.get(object));
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
                // A matching parameter outranks class-only matches: the exact class gives MAX and
                // a subclass gives HIGH.
                if (TextUtils.equals(objectValue, dataParaValue)) {
                    if (dataClass.equals(object.getClass())) {
                        return DataTypeMetchLevel.MAX;
                    }
                    if (dataClass.isAssignableFrom(object.getClass())) {
                        return DataTypeMetchLevel.HIGH;
                    }
                }
            }
            return DataTypeMetchLevel.NO;
        }

        /**
         * 如果是jsonobject，直接根据dataparaname的值解析，并与dataparavalue作比较
         */
        public DataTypeMetchLevel metchObject(JsonObject jsonObject) {
            // Matching JSON needs dataClass to accept JsonObject and a non-empty parameter name;
            // with no name the result is NO.
            if (jsonObject != null && dataClass.isAssignableFrom(jsonObject.getClass())) {
                if (TextUtils.isEmpty(dataParaName)) {
                    return DataTypeMetchLevel.NO;
                } else {
                    JsonElement tempElement = jsonObject;
                    String type_names = dataParaName;
                    // A dotted name walks nested objects: for "info.type" the value read is
                    // jsonObject.info.type.
                    if (type_names.indexOf(".") > -1) {
                        for (String type : type_names.split("\\.")) {
                            tempElement = tempElement.getAsJsonObject().get(type);
                        }
                    } else {
                        tempElement = jsonObject.getAsJsonObject().get(type_names);
                    }

                    // Only a primitive leaf whose string form equals dataParaValue matches, and
                    // then always at MAX; missing keys, objects and arrays give NO.
                    if (tempElement != null && tempElement.isJsonPrimitive() && TextUtils.equals(tempElement.getAsString(), dataParaValue)) {
                        return DataTypeMetchLevel.MAX;
                    } else {
                        return DataTypeMetchLevel.NO;
                    }
                }
            }
            return DataTypeMetchLevel.NO;
        }
    }

    public enum DataTypeMetchLevel {
        /**
         * Callers compare value, so NO at -1 ranks below every real match and MAX at 4 above all
         * of them.
         */
        NO(-1), LOW(1), MIDDLE(2), HIGH(3), MAX(4);
        public final int value;

        DataTypeMetchLevel(int value) {
            this.value = value;
        }
    }

    public static final Creator<BaseItemMetaEntity> CREATOR = new Creator<BaseItemMetaEntity>() {
        public BaseItemMetaEntity createFromParcel(Parcel source) {
            return build(source);
        }

        public BaseItemMetaEntity[] newArray(int size) {
            return new BaseItemMetaEntity[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        try {
            // The concrete class name goes first so build can instantiate the same subclass; the
            // remaining strings follow in the order build reads them.
            dest.writeString(getClass().getName());
            dest.writeString(viewModelClass.getName());
            if (dataType != null) {
                dest.writeString(dataType.dataClass.getName());
                dest.writeString(dataType.dataParaName);
                dest.writeString(dataType.dataParaValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs the written subclass to have a public no-argument constructor; any failure, such as an
     * unknown class name, is printed and yields null.
     */
    protected static BaseItemMetaEntity build(Parcel dest) {
        try {
            Class itemClass = Class.forName(dest.readString());
            Class viewModelClass = Class.forName(dest.readString());
            BaseItemMetaEntity meta = (BaseItemMetaEntity)itemClass.newInstance();
            String dateClassName = dest.readString();
            String dataParaName = dest.readString();
            String dataParaValue = dest.readString();
            Class dateClass = Class.forName(dateClassName);
            meta.init(viewModelClass, new DataType(dateClass, dataParaName, dataParaValue));
            return meta;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
