/*
 * One content item as the contents page reads it: id, name, description, image, order and new
 * flag.
 */
package com.tencent.wegame.story.contents;

public interface ContentIMPL {

    Object getId();

    String getName();

    String getDesc();

    String getImage();

    int getOrder();

    boolean equals(ContentIMPL info);

    boolean isNew();
}
