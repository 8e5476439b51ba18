/*
 * Presents a game library label parsed from the server as a ContentIMPL, so the contents page can
 * show and order it.
 */
package com.tencent.wegame.story.contents;

public class GameLibContentInfo extends GameLibContentTabInfo implements ContentIMPL {

    protected String desc;

    public GameLibContentInfo(){}

    public GameLibContentInfo(String title, String desc){
        this.title = title;
        this.desc = desc;
    }

    @Override
    public Object getId() {
        return id;
    }

    @Override
    public String getName() {
        return title;
    }

    @Override
    public String getDesc() {
        return desc;
    }

    @Override
    public String getImage() {
        return iamgeUrl;
    }

    @Override
    public int getOrder() {
        return order;
    }

    @Override
    public boolean equals(ContentIMPL info) {
        // Overloads rather than overrides Object.equals; ids compare by value, and a non-Integer
        // id on the other item throws ClassCastException.
        return info != null && (int)info.getId() == id;
    }

    @Override
    public boolean isNew() {
        // Game library labels are never flagged as new.
        return false;
    }
}
