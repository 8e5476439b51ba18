/*
 * Holds a starting index and an array of image URLs for the gallery to page over. parseImgGallery
 * builds one from an "index|url#url" string. The Parcelable methods carry it inside Intents, and
 * equals and hashCode compare by value so the gallery can tell when it receives the same data
 * again.
 */
package com.tencent.wegame.common.imagegallery;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.common.log.TLog;

import java.util.Arrays;

public class ImgGalleryData implements Parcelable {

    private static final String TAG = "ImgGalleryData";

    /**
     * 解析图片墙数据
     * @param data 图片墙数据
     * @return 图片墙数据
     */
    public static ImgGalleryData parseImgGallery(String data) {
        // Expects the format "index|url1#url2...". For example, "1|a#b#c" gives index 1 and URLs
        // a, b, c, while "5|a#b" is logged and falls back to index 0. Null or empty input returns
        // null. So does a string without "|", where substring throws, or a non-numeric index;
        // those exceptions are caught and logged.
        ImgGalleryData gallery = null;
        try {
            if (!TextUtils.isEmpty(data)) {
                int indexOf = data.indexOf("|");
                int currentIndex = Integer.parseInt(data.substring(0, indexOf));
                String allImgString = data.substring(indexOf + 1);

                String[] items = allImgString.split("#");
                if (items.length >= 1) {
                    if (currentIndex < 0 || currentIndex >= items.length) {
                        Log.e(TAG,
                                "Html index error " + currentIndex + ":"
                                        + items.length);
                        currentIndex = 0;
                    }

                    gallery = new ImgGalleryData(currentIndex, items);
                }
            }
        } catch (Exception e) {
            TLog.printStackTrace(e);
        }
        return gallery;
    }

    public final int currentIndex;
    /**
     * The array is stored as passed in, not copied.
     */
    public final String[] galleryUrls;

    public ImgGalleryData(int currentIndex, String[] gallery) {
        this.currentIndex = currentIndex;
        this.galleryUrls = gallery;
    }

    @Override
    public int describeContents() {
        // Returns 0: nothing in the parcel is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.currentIndex);
        // The length is written first so that createFromParcel can size the array that
        // readStringArray fills; the write and read orders must match.
        dest.writeInt(this.galleryUrls.length);
        dest.writeStringArray(this.galleryUrls);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        ImgGalleryData that = (ImgGalleryData) o;
        // Compares URL contents, not array identity; hashCode uses the same two parts.
        return currentIndex == that.currentIndex
                && Arrays.equals(galleryUrls, that.galleryUrls);

    }

    @Override
    public int hashCode() {
        int result = currentIndex;
        result = 31 * result
                + (galleryUrls != null ? Arrays.hashCode(galleryUrls) : 0);
        return result;
    }

    public static final Creator<ImgGalleryData> CREATOR = 
                            new Creator<ImgGalleryData>() {
        @Override
        public ImgGalleryData createFromParcel(Parcel source) {
            int currentIndex = source.readInt();
            int len= source.readInt();
            String[] gallery = new String[len];
            source.readStringArray(gallery);
            return new ImgGalleryData(currentIndex, gallery);
        }

        @Override
        public ImgGalleryData[] newArray(int size) {
            return new ImgGalleryData[size];
        }
    };
}
