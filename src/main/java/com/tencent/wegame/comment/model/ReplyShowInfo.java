/*
 * Serializable record of one reply shown under a comment: ids, millisecond post time, text, author
 * flags and a ready-made image URL list.
 */
package com.tencent.wegame.comment.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReplyShowInfo implements Serializable{
    public long postTime;
    public String commentId;
    public String fromUuid;
    public String toUuid;
    public String content;
    public boolean isAuthor;
    public boolean isAuthorFav;

    public List<String> imageList =new ArrayList<>();
}
