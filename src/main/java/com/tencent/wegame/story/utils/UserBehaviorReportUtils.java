/*
 * Builds Properties maps for user-behaviour analytics events and sends each one through the report
 * service found via WGServiceManager, using the application from Utils.getApp(). Exposure and read
 * reports take every field as arguments. The other reports take only a detail id and event values,
 * and add context fields from extraInfo only when the cached Bundle carries the same detailid.
 * extraInfo is a single static slot, so each new cache replaces the previous one, and it must be
 * set before those reports are sent for context to be attached.
 */
package com.tencent.wegame.story.utils;

import android.os.Bundle;

import com.blankj.utilcode.util.Utils;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.common.ReportServiceProtocol;
import com.tencent.wegamex.service.common.SessionServiceProtocol;

import java.util.Properties;

/**
 * 用户行为上报工具类
 */
public class UserBehaviorReportUtils {
    /**
     * Null until cacheCurrentMusic runs. While it is null, every enrichment step below is skipped.
     */
    public static Bundle extraInfo;

    public static void cacheCurrentMusic(Bundle extra) {
        // The reference is stored, not a copy, so later changes to the caller's Bundle appear in
        // subsequent reports.
        extraInfo = extra;
    }

    //用户行为-曝光
    public static void reportExposure(String type, String detailId, boolean cover, boolean top, String channelid, int pos1
            , boolean autoSlide, int slot, String docid, String iRecommendedID, String iRecommendedAlgID, String recType
            , String recReasonID, int slideType) {
        Properties props = new Properties();
        // Null strings are sent as empty strings, since Properties rejects null values.
        props.put("type", type == null ? "" : type);
        props.put("detailid", detailId == null ? "" : detailId);
        props.put("cover", cover);
        props.put("top", top);
        props.put("channelid", channelid == null ? "" : channelid);
        props.put("pos1", pos1);
        props.put("auto", autoSlide);//是否自动切换
        props.put("slot", slot);
        props.put("docid", docid == null ? "" : docid);
        props.put("iRecommendedID", iRecommendedID == null ? "" : iRecommendedID);
        props.put("iRecommendedAlgID", iRecommendedAlgID == null ? "" : iRecommendedAlgID);
        props.put("recType", recType == null ? "" : recType);
        props.put("recReasonID", recReasonID == null ? "" : recReasonID);
        props.put("slideType", slideType);
        // The looked-up service is used directly, so a report service must be registered before
        // any report is sent.
        WGServiceManager.findService(ReportServiceProtocol.class).traceEvent(Utils.getApp(), "user_behavior_exposure", props);
    }

    //用户行为-阅读
    public static void reportRead(String type, String detailId, boolean cover, boolean top, String channelid, int pos1
            , boolean autoSlide, int gapTime, int slot, String docid, String iRecommendedID, String iRecommendedAlgID, String recType
            , String recReasonID, int slideType, String source, boolean isClick) {
        // Carries the same fields as the exposure report, plus autotime, userId, source and
        // isClick.
        Properties props = new Properties();
        props.put("type", type == null ? "" : type);
        props.put("detailid", detailId == null ? "" : detailId);
        props.put("cover", cover);
        props.put("top", top);
        props.put("channelid", channelid == null ? "" : channelid);
        props.put("pos1", pos1);
        props.put("auto", autoSlide);//是否自动切换
        props.put("autotime", gapTime);//自动切换的间隔
        props.put("slot", slot);
        props.put("docid", docid == null ? "" : docid);
        props.put("iRecommendedID", iRecommendedID == null ? "" : iRecommendedID);
        props.put("iRecommendedAlgID", iRecommendedAlgID == null ? "" : iRecommendedAlgID);
        props.put("recType", recType == null ? "" : recType);
        props.put("recReasonID", recReasonID == null ? "" : recReasonID);
        props.put("slideType", slideType);
        // userId is sent unconditionally here. The detail-stay report sends it only when the
        // cached Bundle matches.
        props.put("userId", WGServiceManager.findService(SessionServiceProtocol.class).userId());
        // Unlike the other strings, source is not defaulted. It must be non-null, because
        // Properties, as a Hashtable, throws NullPointerException on a null value.
        props.put("source", source);

        props.put("isClick", isClick);

        WGServiceManager.findService(ReportServiceProtocol.class).traceEvent(Utils.getApp(), "user_behavior_read", props);
    }

    //用户行为-摘要页停留时间
    public static void reportDetailStay(String detailid, long stime, long endtime) {
        // Reports time spent on a detail page, always with the id and both timestamps. Cached
        // context is added only for the matching item.
        Properties props = new Properties();
        props.put("detailid", detailid == null ? "" : detailid);
        props.put("starttime", stime);
        props.put("endtime", endtime);
        // Each timestamp goes out under two key names, with the same value under both.
        props.put("start_time_millis", stime);
        props.put("end_time_millis", endtime);
        // For example, if the cache holds detailid "a", a call with "a" gets the extra fields and
        // a call with "b" or null gets none. The null check guards the cached value, and
        // equals(null) returns false.
        if (extraInfo != null) {
            String detailId = extraInfo.getString("detailid");
            if (detailId != null && detailId.equals(detailid)) {
                String channelid = extraInfo.getString("channelid");
                String type = extraInfo.getString("type");
                props.put("channelid", channelid == null ? "" : channelid);
                // Bundle.getInt and getBoolean return 0 and false for missing keys, so these
                // fields are always sent, even when the cache lacks them.
                props.put("pos1", extraInfo.getInt("pos1"));
                props.put("slot", extraInfo.getInt("pos1"));
                props.put("cover", extraInfo.getBoolean("cover"));
                props.put("top", extraInfo.getBoolean("top"));
                props.put("type", type == null ? "" : type);
                String docid = extraInfo.getString("docid");
                String iRecommendedID = extraInfo.getString("iRecommendedID");
                String iRecommendedAlgID = extraInfo.getString("iRecommendedAlgID");
                String recType = extraInfo.getString("recType");
                String recReasonID = extraInfo.getString("recReasonID");
                // Bundle strings come back null when absent, and are sent as empty strings.
                props.put("docid", docid == null ? "" : docid);
                props.put("iRecommendedID", iRecommendedID == null ? "" : iRecommendedID);
                props.put("iRecommendedAlgID", iRecommendedAlgID == null ? "" : iRecommendedAlgID);
                props.put("recType", recType == null ? "" : recType);
                props.put("recReasonID", recReasonID == null ? "" : recReasonID);
                // This report attaches userId only inside this match, so an unmatched stay report
                // has no user field.
                props.put("userId", WGServiceManager.findService(SessionServiceProtocol.class).userId());
            }
        }
        WGServiceManager.findService(ReportServiceProtocol.class).traceEvent(Utils.getApp(), "user_behavior_detail_stay", props);
    }

    //点赞行为
    public static void reportPraise(String detailid, boolean islike) {
        // Every praise report carries the id, the fixed action label and the like flag.
        Properties props = new Properties();
        props.put("detailid", detailid == null ? "" : detailid);
        props.put("actuser", "点赞");
        props.put("like", islike);
        // Only type is taken from the cache here. The detail-stay and share reports copy the wider
        // context.
        if (extraInfo != null) {
            String detailId = extraInfo.getString("detailid");
            if (detailId != null && detailId.equals(detailid)) {
                String type = extraInfo.getString("type");
                props.put("type", type == null ? "" : type);
            }
        }
        WGServiceManager.findService(ReportServiceProtocol.class).traceEvent(Utils.getApp(), "user_behavior_praise", props);
    }

    //收藏行为
    public static void reportFavorite(String detailid, boolean isCollect) {
        // Same shape as the praise report, with the collect flag in place of like.
        Properties props = new Properties();
        props.put("detailid", detailid == null ? "" : detailid);
        props.put("actuser", "收藏");
        props.put("collect", isCollect);
        // As in the praise report, a matching cache contributes only type.
        if (extraInfo != null) {
            String detailId = extraInfo.getString("detailid");
            if (detailId != null && detailId.equals(detailid)) {
                String type = extraInfo.getString("type");
                props.put("type", type == null ? "" : type);
            }
        }
        WGServiceManager.findService(ReportServiceProtocol.class).traceEvent(Utils.getApp(), "user_behavior_favorite", props);
    }

    //分享行为
    public static void reportShare(String detailid) {
        // No event-specific value is sent. Apart from the id and label, the fields come only from
        // a matching cache.
        Properties props = new Properties();
        props.put("detailid", detailid == null ? "" : detailid);
        props.put("actuser", "分享");
        // Copies the same context as the detail-stay report, except userId.
        if (extraInfo != null) {
            String detailId = extraInfo.getString("detailid");
            if (detailId != null && detailId.equals(detailid)) {
                String channelid = extraInfo.getString("channelid");
                String type = extraInfo.getString("type");
                props.put("channelid", channelid == null ? "" : channelid);
                props.put("pos1", extraInfo.getInt("pos1"));
                props.put("slot", extraInfo.getInt("pos1"));
                props.put("cover", extraInfo.getBoolean("cover"));
                props.put("top", extraInfo.getBoolean("top"));
                props.put("type", type == null ? "" : type);
                String docid = extraInfo.getString("docid");
                String iRecommendedID = extraInfo.getString("iRecommendedID");
                String iRecommendedAlgID = extraInfo.getString("iRecommendedAlgID");
                String recType = extraInfo.getString("recType");
                String recReasonID = extraInfo.getString("recReasonID");
                props.put("docid", docid == null ? "" : docid);
                props.put("iRecommendedID", iRecommendedID == null ? "" : iRecommendedID);
                props.put("iRecommendedAlgID", iRecommendedAlgID == null ? "" : iRecommendedAlgID);
                props.put("recType", recType == null ? "" : recType);
                props.put("recReasonID", recReasonID == null ? "" : recReasonID);
            }
        }
        WGServiceManager.findService(ReportServiceProtocol.class).traceEvent(Utils.getApp(), "user_behavior_share", props);
    }

    //摘要页背景音乐播放行为
    public static void reportMusicPlay(String detailid, long mustarttime, long muendtime, long completeness) {
        // The three long values are sent exactly as passed. Nothing here checks their range or
        // order.
        Properties props = new Properties();
        props.put("detailid", detailid == null ? "" : detailid);
        props.put("mustarttime", mustarttime);
        props.put("muendtime", muendtime);
        props.put("completeness", completeness);
        if (extraInfo != null) {
            String detailId = extraInfo.getString("detailid");
            // Copies channel, position and recommendation fields, but not type, cover, top or
            // userId.
            if (detailId != null && detailId.equals(detailid)) {
                String channelid = extraInfo.getString("channelid");
                props.put("channelid", channelid == null ? "" : channelid);
                props.put("pos1", extraInfo.getInt("pos1"));
                props.put("slot", extraInfo.getInt("pos1"));
                String docid = extraInfo.getString("docid");
                String iRecommendedID = extraInfo.getString("iRecommendedID");
                String iRecommendedAlgID = extraInfo.getString("iRecommendedAlgID");
                String recType = extraInfo.getString("recType");
                String recReasonID = extraInfo.getString("recReasonID");
                props.put("docid", docid == null ? "" : docid);
                props.put("iRecommendedID", iRecommendedID == null ? "" : iRecommendedID);
                props.put("iRecommendedAlgID", iRecommendedAlgID == null ? "" : iRecommendedAlgID);
                props.put("recType", recType == null ? "" : recType);
                props.put("recReasonID", recReasonID == null ? "" : recReasonID);
            }
        }
        WGServiceManager.findService(ReportServiceProtocol.class).traceEvent(Utils.getApp(), "user_behavior_music_play", props);
    }

}
