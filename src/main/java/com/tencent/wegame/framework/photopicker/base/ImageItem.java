/*
 * Serializable record of one media-store image; AlbumHelper fills the id and sets both path and
 * uri string to the file path.
 */
package com.tencent.wegame.framework.photopicker.base;

import java.io.Serializable;

public class ImageItem implements Serializable {
    private static final long serialVersionUID = -5582077282559634990L;
    public String imageId;
    public String imagePath;
    public String imageUriString;// 图片Uri
    public boolean isSelected = false;
    public int selectIndex;
}
