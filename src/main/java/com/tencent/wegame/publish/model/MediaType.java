/*
 * Media kinds, each paired with a fixed integer id read through getId.
 */
package com.tencent.wegame.publish.model;

public enum MediaType {
    IMAGE(1), VIDEO(2), AUDIO(3);
    private int id;

    MediaType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
