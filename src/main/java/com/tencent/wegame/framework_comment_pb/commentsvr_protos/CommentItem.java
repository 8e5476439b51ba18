/*
 * Holds one comment record as an immutable Wire protobuf message, together with a mutable Builder
 * that is the normal way to create it. Callers fill the Builder's public fields or chain its
 * setters. build() then checks the required tags and passes the builder to the private
 * constructor, which copies each value into a final field. equals and hashCode cover all 23
 * fields, and the hash is computed once and cached, which relies on those fields never changing.
 */
package com.tencent.wegame.framework_comment_pb.commentsvr_protos;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import okio.ByteString;

public final class CommentItem extends Message {

  /**
   * Unset fields stay null rather than taking these values, because Builder fields start null and
   * are copied as they are. A reader substitutes these instead, such as 0 for a missing floor or
   * an empty list for a missing pic_url.
   */
  public static final String DEFAULT_COMMENT_ID = "";
  public static final String DEFAULT_COMMENT_UUID = "";
  public static final String DEFAULT_COMMENT_DEVICE_ID = "";
  public static final String DEFAULT_TOPIC_ID = "";
  public static final String DEFAULT_LAST_REPLY_USER = "";
  public static final String DEFAULT_IP = "";
  public static final String DEFAULT_IPDESC = "";
  public static final ByteString DEFAULT_CONTENT = ByteString.EMPTY;
  public static final List<String> DEFAULT_PIC_URL = Collections.emptyList();
  public static final Integer DEFAULT_FLOOR = 0;
  public static final Integer DEFAULT_TIMESTAMP = 0;
  public static final Integer DEFAULT_TIME_DIFFERENCE = 0;
  public static final List<String> DEFAULT_PARENT_COMMENT_ID_LIST = Collections.emptyList();
  public static final Integer DEFAULT_FAVOUR_NUM = 0;
  public static final Integer DEFAULT_FAVOUR_SCORE = 0;
  public static final List<ReplyItem> DEFAULT_REPLY_IDS = Collections.emptyList();
  public static final Integer DEFAULT_REPLY_NUM = 0;
  public static final Integer DEFAULT_DEL_FLAG = 0;
  public static final Integer DEFAULT_FAVOUR_STAT = 0;
  public static final Integer DEFAULT_FAVOUR_NUM_ADMIM = 0;
  public static final Integer DEFAULT_IS_AUTHOR = 0;
  public static final Integer DEFAULT_IS_AUTHOR_FAV = 0;

  /**
   * Tag 1 is REQUIRED, so build() refuses to create a message while this is null. The tag number,
   * not the field name, identifies the value on the wire.
   */
  @ProtoField(tag = 1, type = Message.Datatype.STRING, label = Message.Label.REQUIRED)
  public final String comment_id;

  @ProtoField(tag = 2, type = Message.Datatype.STRING)
  public final String comment_uuid;

  @ProtoField(tag = 3, type = Message.Datatype.STRING)
  public final String comment_device_id;

  /**
   * Also REQUIRED. The comment body is kept as raw bytes rather than a String, so turning it into
   * text is left to the reader.
   */
  @ProtoField(tag = 4, type = Message.Datatype.BYTES, label = Message.Label.REQUIRED)
  public final ByteString content;

  @ProtoField(tag = 5, type = Message.Datatype.STRING, label = Message.Label.REPEATED)
  public final List<String> pic_url;

  /**
   * UINT32 values travel in a Java Integer, so anything above 2147483647 reads back negative; an
   * unsigned 4294967295, for example, appears as -1. The same holds for the other UINT32 counters
   * below.
   */
  @ProtoField(tag = 6, type = Message.Datatype.UINT32)
  public final Integer floor;

  @ProtoField(tag = 7, type = Message.Datatype.UINT32)
  public final Integer timestamp;

  @ProtoField(tag = 8, type = Message.Datatype.UINT32)
  public final Integer time_difference;

  @ProtoField(tag = 9, type = Message.Datatype.STRING, label = Message.Label.REPEATED)
  public final List<String> parent_comment_id_list;

  @ProtoField(tag = 10, type = Message.Datatype.UINT32)
  public final Integer favour_num;

  @ProtoField(tag = 11, type = Message.Datatype.UINT32)
  public final Integer favour_score;

  /**
   * A singular nested message takes its type from the field's declared class. The repeated
   * reply_ids below instead names its element class through messageType.
   */
  @ProtoField(tag = 12)
  public final GameData game_data;

  @ProtoField(tag = 13, type = Message.Datatype.STRING)
  public final String topic_id;

  @ProtoField(tag = 14, label = Message.Label.REPEATED, messageType = ReplyItem.class)
  public final List<ReplyItem> reply_ids;

  @ProtoField(tag = 15, type = Message.Datatype.UINT32)
  public final Integer reply_num;

  @ProtoField(tag = 16, type = Message.Datatype.STRING)
  public final String last_reply_user;

  @ProtoField(tag = 17, type = Message.Datatype.UINT32)
  public final Integer del_flag;

  @ProtoField(tag = 18, type = Message.Datatype.UINT32)
  public final Integer favour_stat;

  /**
   * Tags 20 to 22 are signed INT32 rather than UINT32, so they may hold negative values, each of
   * which takes ten bytes in varint encoding. Tag 19 is not used by this message.
   */
  @ProtoField(tag = 20, type = Message.Datatype.INT32)
  public final Integer favour_num_admim;

  @ProtoField(tag = 21, type = Message.Datatype.INT32)
  public final Integer is_author;

  @ProtoField(tag = 22, type = Message.Datatype.INT32)
  public final Integer is_author_fav;

  @ProtoField(tag = 23, type = Message.Datatype.STRING)
  public final String ip;

  @ProtoField(tag = 24, type = Message.Datatype.STRING)
  public final String ipDesc;

  /**
   * Called only from build(). After the values are copied, setBuilder passes the builder to the
   * Wire base class so that state it holds beyond these fields carries over.
   */
  private CommentItem(Builder builder) {
    this(builder.comment_id, builder.comment_uuid, builder.comment_device_id, builder.content, builder.pic_url, builder.floor, builder.timestamp, builder.time_difference, builder.parent_comment_id_list, builder.favour_num, builder.favour_score, builder.game_data, builder.topic_id, builder.reply_ids, builder.reply_num, builder.last_reply_user, builder.del_flag, builder.favour_stat, builder.favour_num_admim, builder.is_author, builder.is_author_fav, builder.ip, builder.ipDesc);
    setBuilder(builder);
  }

  /**
   * Takes values as given without checking required fields, so unlike build() it can create a
   * message with a null comment_id or content. The three lists pass through Wire's
   * immutableCopyOf, so the message's lists cannot be changed through it afterwards.
   */
  public CommentItem(String comment_id, String comment_uuid, String comment_device_id, ByteString content, List<String> pic_url, Integer floor, Integer timestamp, Integer time_difference, List<String> parent_comment_id_list, Integer favour_num, Integer favour_score, GameData game_data, String topic_id, List<ReplyItem> reply_ids, Integer reply_num, String last_reply_user, Integer del_flag, Integer favour_stat, Integer favour_num_admim, Integer is_author, Integer is_author_fav, String ip, String ipDesc) {
    this.comment_id = comment_id;
    this.comment_uuid = comment_uuid;
    this.comment_device_id = comment_device_id;
    this.content = content;
    this.pic_url = immutableCopyOf(pic_url);
    this.floor = floor;
    this.timestamp = timestamp;
    this.time_difference = time_difference;
    this.parent_comment_id_list = immutableCopyOf(parent_comment_id_list);
    this.favour_num = favour_num;
    this.favour_score = favour_score;
    this.game_data = game_data;
    this.topic_id = topic_id;
    this.reply_ids = immutableCopyOf(reply_ids);
    this.reply_num = reply_num;
    this.last_reply_user = last_reply_user;
    this.del_flag = del_flag;
    this.favour_stat = favour_stat;
    this.favour_num_admim = favour_num_admim;
    this.is_author = is_author;
    this.is_author_fav = is_author_fav;
    this.ip = ip;
    this.ipDesc = ipDesc;
  }

  /**
   * Compares all 23 fields with a null-safe helper from the base class, so two nulls count as
   * equal. Evaluation stops at the first field that differs.
   */
  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CommentItem)) return false;
    CommentItem o = (CommentItem) other;
    return equals(comment_id, o.comment_id)
        && equals(comment_uuid, o.comment_uuid)
        && equals(comment_device_id, o.comment_device_id)
        && equals(content, o.content)
        && equals(pic_url, o.pic_url)
        && equals(floor, o.floor)
        && equals(timestamp, o.timestamp)
        && equals(time_difference, o.time_difference)
        && equals(parent_comment_id_list, o.parent_comment_id_list)
        && equals(favour_num, o.favour_num)
        && equals(favour_score, o.favour_score)
        && equals(game_data, o.game_data)
        && equals(topic_id, o.topic_id)
        && equals(reply_ids, o.reply_ids)
        && equals(reply_num, o.reply_num)
        && equals(last_reply_user, o.last_reply_user)
        && equals(del_flag, o.del_flag)
        && equals(favour_stat, o.favour_stat)
        && equals(favour_num_admim, o.favour_num_admim)
        && equals(is_author, o.is_author)
        && equals(is_author_fav, o.is_author_fav)
        && equals(ip, o.ip)
        && equals(ipDesc, o.ipDesc);
  }

  @Override
  public int hashCode() {
    // hashCode is a field inherited from Message, and 0 means not yet computed. Caching is valid
    // only because every field is final. A hash that really comes out as 0 is simply recomputed on
    // each call.
    int result = hashCode;
    if (result == 0) {
      // Each step multiplies by 37 and adds the next field, with int overflow wrapping silently.
      // For example, comment_id "a" gives 97, and a null comment_uuid then gives 97*37+0 = 3589.
      result = comment_id != null ? comment_id.hashCode() : 0;
      result = result * 37 + (comment_uuid != null ? comment_uuid.hashCode() : 0);
      result = result * 37 + (comment_device_id != null ? comment_device_id.hashCode() : 0);
      result = result * 37 + (content != null ? content.hashCode() : 0);
      // A null list adds 1 rather than 0, which is the same value an empty list's hashCode gives,
      // so null and empty lists hash alike.
      result = result * 37 + (pic_url != null ? pic_url.hashCode() : 1);
      result = result * 37 + (floor != null ? floor.hashCode() : 0);
      result = result * 37 + (timestamp != null ? timestamp.hashCode() : 0);
      result = result * 37 + (time_difference != null ? time_difference.hashCode() : 0);
      result = result * 37 + (parent_comment_id_list != null ? parent_comment_id_list.hashCode() : 1);
      result = result * 37 + (favour_num != null ? favour_num.hashCode() : 0);
      result = result * 37 + (favour_score != null ? favour_score.hashCode() : 0);
      result = result * 37 + (game_data != null ? game_data.hashCode() : 0);
      result = result * 37 + (topic_id != null ? topic_id.hashCode() : 0);
      result = result * 37 + (reply_ids != null ? reply_ids.hashCode() : 1);
      result = result * 37 + (reply_num != null ? reply_num.hashCode() : 0);
      result = result * 37 + (last_reply_user != null ? last_reply_user.hashCode() : 0);
      result = result * 37 + (del_flag != null ? del_flag.hashCode() : 0);
      result = result * 37 + (favour_stat != null ? favour_stat.hashCode() : 0);
      result = result * 37 + (favour_num_admim != null ? favour_num_admim.hashCode() : 0);
      result = result * 37 + (is_author != null ? is_author.hashCode() : 0);
      result = result * 37 + (is_author_fav != null ? is_author_fav.hashCode() : 0);
      result = result * 37 + (ip != null ? ip.hashCode() : 0);
      result = result * 37 + (ipDesc != null ? ipDesc.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  /**
   * Fields are public and each setter returns this for chaining. One builder can therefore be
   * changed and built again to produce several messages.
   */
  public static final class Builder extends Message.Builder<CommentItem> {

    public String comment_id;
    public String comment_uuid;
    public String comment_device_id;
    public ByteString content;
    public List<String> pic_url;
    public Integer floor;
    public Integer timestamp;
    public Integer time_difference;
    public List<String> parent_comment_id_list;
    public Integer favour_num;
    public Integer favour_score;
    public GameData game_data;
    public String topic_id;
    public List<ReplyItem> reply_ids;
    public Integer reply_num;
    public String last_reply_user;
    public Integer del_flag;
    public Integer favour_stat;
    public Integer favour_num_admim;
    public Integer is_author;
    public Integer is_author_fav;
    public String ip;
    public String ipDesc;

    public Builder() {
    }

    /**
     * Starts from an existing message, and a null message leaves every field null. Lists go
     * through copyOf into fresh builder lists, so editing them here leaves the source message
     * untouched. Nested messages such as game_data are shared as they are.
     */
    public Builder(CommentItem message) {
      super(message);
      if (message == null) return;
      this.comment_id = message.comment_id;
      this.comment_uuid = message.comment_uuid;
      this.comment_device_id = message.comment_device_id;
      this.content = message.content;
      this.pic_url = copyOf(message.pic_url);
      this.floor = message.floor;
      this.timestamp = message.timestamp;
      this.time_difference = message.time_difference;
      this.parent_comment_id_list = copyOf(message.parent_comment_id_list);
      this.favour_num = message.favour_num;
      this.favour_score = message.favour_score;
      this.game_data = message.game_data;
      this.topic_id = message.topic_id;
      this.reply_ids = copyOf(message.reply_ids);
      this.reply_num = message.reply_num;
      this.last_reply_user = message.last_reply_user;
      this.del_flag = message.del_flag;
      this.favour_stat = message.favour_stat;
      this.favour_num_admim = message.favour_num_admim;
      this.is_author = message.is_author;
      this.is_author_fav = message.is_author_fav;
      this.ip = message.ip;
      this.ipDesc = message.ipDesc;
    }

    public Builder comment_id(String comment_id) {
      this.comment_id = comment_id;
      return this;
    }

    public Builder comment_uuid(String comment_uuid) {
      this.comment_uuid = comment_uuid;
      return this;
    }

    public Builder comment_device_id(String comment_device_id) {
      this.comment_device_id = comment_device_id;
      return this;
    }

    public Builder content(ByteString content) {
      this.content = content;
      return this;
    }

    public Builder pic_url(List<String> pic_url) {
      // checkForNulls rejects a list that contains a null element at the moment it is set.
      // parent_comment_id_list and reply_ids get the same check.
      this.pic_url = checkForNulls(pic_url);
      return this;
    }

    public Builder floor(Integer floor) {
      this.floor = floor;
      return this;
    }

    public Builder timestamp(Integer timestamp) {
      this.timestamp = timestamp;
      return this;
    }

    public Builder time_difference(Integer time_difference) {
      this.time_difference = time_difference;
      return this;
    }

    public Builder parent_comment_id_list(List<String> parent_comment_id_list) {
      this.parent_comment_id_list = checkForNulls(parent_comment_id_list);
      return this;
    }

    public Builder favour_num(Integer favour_num) {
      this.favour_num = favour_num;
      return this;
    }

    public Builder favour_score(Integer favour_score) {
      this.favour_score = favour_score;
      return this;
    }

    public Builder game_data(GameData game_data) {
      this.game_data = game_data;
      return this;
    }

    public Builder topic_id(String topic_id) {
      this.topic_id = topic_id;
      return this;
    }

    public Builder reply_ids(List<ReplyItem> reply_ids) {
      this.reply_ids = checkForNulls(reply_ids);
      return this;
    }

    public Builder reply_num(Integer reply_num) {
      this.reply_num = reply_num;
      return this;
    }

    public Builder last_reply_user(String last_reply_user) {
      this.last_reply_user = last_reply_user;
      return this;
    }

    public Builder del_flag(Integer del_flag) {
      this.del_flag = del_flag;
      return this;
    }

    public Builder favour_stat(Integer favour_stat) {
      this.favour_stat = favour_stat;
      return this;
    }

    public Builder favour_num_admim(Integer favour_num_admim) {
      this.favour_num_admim = favour_num_admim;
      return this;
    }

    public Builder is_author(Integer is_author) {
      this.is_author = is_author;
      return this;
    }

    public Builder is_author_fav(Integer is_author_fav) {
      this.is_author_fav = is_author_fav;
      return this;
    }

    public Builder ip(String ip) {
      this.ip = ip;
      return this;
    }

    public Builder ipDesc(String ipDesc) {
      this.ipDesc = ipDesc;
      return this;
    }

    @Override
    public CommentItem build() {
      // checkRequiredFields throws if comment_id or content is still null, so a message made
      // through build() always carries both tags.
      checkRequiredFields();
      return new CommentItem(this);
    }
  }
}
