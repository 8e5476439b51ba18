/*
 * Serializable album built by AlbumHelper, holding its display name, the count of kept images and
 * those images newest first.
 */
package com.tencent.wegame.framework.photopicker.base;

import java.io.Serializable;
import java.util.List;

public class AlbumItem implements Serializable {
    private static final long serialVersionUID = 2523630833595865086L;

    public String bucketName;// 图片集名称
    public int count;// 图片集中图片数量
    public List<ImageItem> imageList;
    public boolean isCheckImgList;// 检查图片列表


}
