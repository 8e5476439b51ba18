/*
 * Holds one reply as an immutable Wire protobuf message with thirteen tagged fields, built through
 * the nested Builder. A caller fills Builder fields through chained setters, then build() checks
 * the REQUIRED fields and hands the builder to the private constructor, which copies every field
 * into the final message. Builder(ReplyItem) goes the other way, seeding a builder from an
 * existing message so it can be altered and rebuilt. equals and hashCode cover all thirteen
 * fields, and the hash is cached after its first computation.
 */
package com.tencent.wegame.framework_comment_pb.commentsvr_protos;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import okio.ByteString;

public final class ReplyItem extends Message {
  /**
   * Default values for the fields; neither constructor reads these constants, so a scalar field
   * left unset stays null and a reader has to fall back to the matching constant itself.
   */
  public static final String DEFAULT_REPLY_ID = "";
  public static final String DEFAULT_FROM_UUID = "";
  public static final String DEFAULT_TO_UUID = "";
  public static final ByteString DEFAULT_CONTENT = ByteString.EMPTY;
  public static final Integer DEFAULT_TIMESTAMP = 0;
  public static final Integer DEFAULT_FAVOUR_NUM = 0;
  public static final Integer DEFAULT_FAVOUR_STAT = 0;
  public static final List<String> DEFAULT_PIC_URL = Collections.emptyList();
  public static final Integer DEFAULT_IS_AUTHOR = 0;
  public static final Integer DEFAULT_IS_AUTHOR_FAV = 0;
  public static final String DEFAULT_IP = "";
  public static final String DEFAULT_IPDESC = "";
  /**
   * Tag numbers 1 to 13 identify the fields in the encoded bytes and must match the peer's schema;
   * the REQUIRED label here and on content is what build() checks.
   */
  @ProtoField(
      tag = 1,
      type = Datatype.STRING,
      label = Label.REQUIRED
  )
  public final String reply_id;
  @ProtoField(
      tag = 2,
      type = Datatype.STRING
  )
  public final String from_uuid;
  @ProtoField(
      tag = 3,
      type = Datatype.STRING
  )
  public final String to_uuid;
  @ProtoField(
      tag = 4,
      type = Datatype.BYTES,
      label = Label.REQUIRED
  )
  public final ByteString content;
  /**
   * Declared UINT32 but held in a signed Integer, so a wire value above 2147483647 shows up
   * negative, for example 4294967295 reads as -1; favour_num and favour_stat behave the same way.
   */
  @ProtoField(
      tag = 5,
      type = Datatype.UINT32
  )
  public final Integer timestamp;
  @ProtoField(
      tag = 6,
      type = Datatype.UINT32
  )
  public final Integer favour_num;
  /**
   * With no type given, this field carries the GameData message type and is compared and hashed
   * through GameData's own equals and hashCode.
   */
  @ProtoField(
      tag = 7
  )
  public final GameData game_data;
  @ProtoField(
      tag = 8,
      type = Datatype.UINT32
  )
  public final Integer favour_stat;
  /**
   * REPEATED: each string is sent as its own entry under tag 9, and the list keeps its order.
   */
  @ProtoField(
      tag = 9,
      type = Datatype.STRING,
      label = Label.REPEATED
  )
  public final List<String> pic_url;
  /**
   * Unlike the UINT32 fields above, is_author and is_author_fav are signed INT32.
   */
  @ProtoField(
      tag = 10,
      type = Datatype.INT32
  )
  public final Integer is_author;
  @ProtoField(
      tag = 11,
      type = Datatype.INT32
  )
  public final Integer is_author_fav;
  @ProtoField(
      tag = 12,
      type = Datatype.STRING
  )
  public final String ip;
  @ProtoField(
      tag = 13,
      type = Datatype.STRING
  )
  public final String ipDesc;

  /**
   * Stores the arguments without validation; the required-field check happens only in
   * Builder.build(), so a message made directly here may lack reply_id or content.
   */
  public ReplyItem(String reply_id, String from_uuid, String to_uuid, ByteString content, Integer timestamp, Integer favour_num, GameData game_data, Integer favour_stat, List<String> pic_url, Integer is_author, Integer is_author_fav, String ip, String ipDesc) {
    this.reply_id = reply_id;
    this.from_uuid = from_uuid;
    this.to_uuid = to_uuid;
    this.content = content;
    this.timestamp = timestamp;
    this.favour_num = favour_num;
    this.game_data = game_data;
    this.favour_stat = favour_stat;
    // Only pic_url passes through a helper, immutableCopyOf; every other field keeps the reference
    // it was given.
    this.pic_url = immutableCopyOf(pic_url);
    this.is_author = is_author;
    this.is_author_fav = is_author_fav;
    this.ip = ip;
    this.ipDesc = ipDesc;
  }

  private ReplyItem(ReplyItem.Builder builder) {
    this(builder.reply_id, builder.from_uuid, builder.to_uuid, builder.content, builder.timestamp, builder.favour_num, builder.game_data, builder.favour_stat, builder.pic_url, builder.is_author, builder.is_author_fav, builder.ip, builder.ipDesc);
    // setBuilder runs after the delegated constructor, so the Message base receives the builder
    // once every field is in place.
    this.setBuilder(builder);
  }

  public boolean equals(Object other) {
    if(other == this) {
      return true;
    } else if(!(other instanceof ReplyItem)) {
      return false;
    } else {
      ReplyItem o = (ReplyItem)other;
      // Equal only when all thirteen fields match pairwise through the inherited two-argument
      // equals; fields are checked in tag order and the chain stops at the first mismatch.
      return this.equals(this.reply_id, o.reply_id) && this.equals(this.from_uuid, o.from_uuid) && this.equals(this.to_uuid, o.to_uuid) && this.equals(this.content, o.content) && this.equals(this.timestamp, o.timestamp) && this.equals(this.favour_num, o.favour_num) && this.equals(this.game_data, o.game_data) && this.equals(this.favour_stat, o.favour_stat) && this.equals(this.pic_url, o.pic_url) && this.equals(this.is_author, o.is_author) && this.equals(this.is_author_fav, o.is_author_fav) && this.equals(this.ip, o.ip) && this.equals(this.ipDesc, o.ipDesc);
    }
  }

  public int hashCode() {
    // The inherited hashCode field caches the result, with 0 meaning not yet computed; a message
    // whose real hash is 0 is recomputed on every call.
    int result = this.hashCode;
    if(result == 0) {
      // Folds fields in tag order with multiplier 37, a null field adding 0 except pic_url, which
      // adds 1; with every field null the result is 1 after pic_url, then 37, 1369, 50653 and
      // finally 1874161.
      result = this.reply_id != null?this.reply_id.hashCode():0;
      result = result * 37 + (this.from_uuid != null?this.from_uuid.hashCode():0);
      result = result * 37 + (this.to_uuid != null?this.to_uuid.hashCode():0);
      result = result * 37 + (this.content != null?this.content.hashCode():0);
      result = result * 37 + (this.timestamp != null?this.timestamp.hashCode():0);
      result = result * 37 + (this.favour_num != null?this.favour_num.hashCode():0);
      result = result * 37 + (this.game_data != null?this.game_data.hashCode():0);
      result = result * 37 + (this.favour_stat != null?this.favour_stat.hashCode():0);
      result = result * 37 + (this.pic_url != null?this.pic_url.hashCode():1);
      result = result * 37 + (this.is_author != null?this.is_author.hashCode():0);
      result = result * 37 + (this.is_author_fav != null?this.is_author_fav.hashCode():0);
      result = result * 37 + (this.ip != null?this.ip.hashCode():0);
      result = result * 37 + (this.ipDesc != null?this.ipDesc.hashCode():0);
      this.hashCode = result;
    }

    return result;
  }

  /**
   * Mutable counterpart of the message: its public fields may be assigned directly or through the
   * chained setters, each of which returns this.
   */
  public static final class Builder extends com.squareup.wire.Message.Builder<ReplyItem> {
    public String reply_id;
    public String from_uuid;
    public String to_uuid;
    public ByteString content;
    public Integer timestamp;
    public Integer favour_num;
    public GameData game_data;
    public Integer favour_stat;
    public List<String> pic_url;
    public Integer is_author;
    public Integer is_author_fav;
    public String ip;
    public String ipDesc;

    public Builder() {
    }

    /**
     * Seeds the builder from an existing message; a null message leaves every field declared here
     * null, as the no-argument constructor does. pic_url goes through copyOf while the other
     * fields take the message's references directly.
     */
    public Builder(ReplyItem message) {
      super(message);
      if(message != null) {
        this.reply_id = message.reply_id;
        this.from_uuid = message.from_uuid;
        this.to_uuid = message.to_uuid;
        this.content = message.content;
        this.timestamp = message.timestamp;
        this.favour_num = message.favour_num;
        this.game_data = message.game_data;
        this.favour_stat = message.favour_stat;
        this.pic_url = com.tencent.wegame.framework_comment_pb.commentsvr_protos.ReplyItem.copyOf(message.pic_url);
        this.is_author = message.is_author;
        this.is_author_fav = message.is_author_fav;
        this.ip = message.ip;
        this.ipDesc = message.ipDesc;
      }

    }

    public com.tencent.wegame.framework_comment_pb.commentsvr_protos.ReplyItem.Builder reply_id(String reply_id) {
      this.reply_id = reply_id;
      return this;
    }

    public com.tencent.wegame.framework_comment_pb.commentsvr_protos.ReplyItem.Builder from_uuid(String from_uuid) {
      this.from_uuid = from_uuid;
      return this;
    }

    public com.tencent.wegame.framework_comment_pb.commentsvr_protos.ReplyItem.Builder to_uuid(String to_uuid) {
      this.to_uuid = to_uuid;
      return this;
    }

    public com.tencent.wegame.framework_comment_pb.commentsvr_protos.ReplyItem.Builder content(ByteString content) {
      this.content = content;
      return this;
    }

    public com.tencent.wegame.framework_comment_pb.commentsvr_protos.ReplyItem.Builder timestamp(Integer timestamp) {
      this.timestamp = timestamp;
      return this;
    }

    public com.tencent.wegame.framework_comment_pb.commentsvr_protos.ReplyItem.Builder favour_num(Integer favour_num) {
      this.favour_num = favour_num;
      return this;
    }

    public com.tencent.wegame.framework_comment_pb.commentsvr_protos.ReplyItem.Builder game_data(GameData game_data) {
      this.game_data = game_data;
      return this;
    }

    public com.tencent.wegame.framework_comment_pb.commentsvr_protos.ReplyItem.Builder favour_stat(Integer favour_stat) {
      this.favour_stat = favour_stat;
      return this;
    }

    /**
     * The only setter that does more than assign: the list is passed through checkForNulls before
     * it is stored.
     */
    public com.tencent.wegame.framework_comment_pb.commentsvr_protos.ReplyItem.Builder pic_url(List<String> pic_url) {
      this.pic_url = checkForNulls(pic_url);
      return this;
    }

    public com.tencent.wegame.framework_comment_pb.commentsvr_protos.ReplyItem.Builder is_author(Integer is_author) {
      this.is_author = is_author;
      return this;
    }

    public com.tencent.wegame.framework_comment_pb.commentsvr_protos.ReplyItem.Builder is_author_fav(Integer is_author_fav) {
      this.is_author_fav = is_author_fav;
      return this;
    }

    public com.tencent.wegame.framework_comment_pb.commentsvr_protos.ReplyItem.Builder ip(String ip) {
      this.ip = ip;
      return this;
    }

    public com.tencent.wegame.framework_comment_pb.commentsvr_protos.ReplyItem.Builder ipDesc(String ipDesc) {
      this.ipDesc = ipDesc;
      return this;
    }

    /**
     * checkRequiredFields runs before construction, so a builder missing a REQUIRED field,
     * reply_id or content, does not produce a message.
     */
    public ReplyItem build() {
      checkRequiredFields();
      return new ReplyItem(this);
    }
  }
}
