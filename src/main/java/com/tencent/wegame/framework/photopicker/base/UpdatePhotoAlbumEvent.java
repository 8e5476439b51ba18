/*
 * Event object carrying the AlbumItem that an album update refers to.
 */
package com.tencent.wegame.framework.photopicker.base;

public class UpdatePhotoAlbumEvent {
    public AlbumItem albumItem;

    public UpdatePhotoAlbumEvent(AlbumItem albumItem) {
        this.albumItem = albumItem;
    }
}
