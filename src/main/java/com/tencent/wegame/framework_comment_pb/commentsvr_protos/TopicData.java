/*
 * Field-less Wire message: any two TopicData instances are equal, every one hashes to 0, and its
 * Builder builds with no required-field check.
 */
package com.tencent.wegame.framework_comment_pb.commentsvr_protos;

import com.squareup.wire.Message;

/**
 * 帖子信息，由业务方缓存后随评论带上
 */
public final class TopicData extends Message {

    private TopicData(Builder builder) {
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof TopicData)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        return 0;
    }

    public static final class Builder extends Message.Builder<TopicData> {

        public Builder() {
        }

        public Builder(TopicData message) {
            super(message);
        }

        @Override
        public TopicData build() {
            // With no fields, build() has nothing to check.
            return new TopicData(this);
        }
    }
}
