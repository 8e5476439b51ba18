package com.tencent.wegame.feeds.floatheader.floatheader;

/**
 * A page that owns a float header over its feed lists; the lists follow the header through its
 * view holder.
 */
public interface FloatHeaderHost {
    FloatHeaderViewHolder getFloatHeaderViewHolder();
}
