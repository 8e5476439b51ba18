/*
 * Starts cloud video playback for a video embedded in a strategy article, and converts strategy
 * media records into the detail protocol's MediaInfo form. onVideoClicked reads a video id from
 * the embed's JSON and looks for a matching playable video in the article's media list. When one
 * matches, the player gets that video's URL, cover, length and time points; with no match it plays
 * the id directly with the embed's poster. The player comes from the CloudVideoServiceProtocol
 * found through WGServiceManager, and nothing is launched when that service is absent.
 */
package com.tencent.wegame.strategy.detail;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.common.log.TLog;
import com.tencent.wegame.gamecode.detail.proto.MediaInfo;
import com.tencent.wegame.strategy.detail.model.StrategyMediaInfo;
import com.tencent.wegame.strategy.detail.model.StrategyTopicInfo;
import com.tencent.wegame.strategy.detail.model.StrategyVideoPointInfo;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.business.cloudvideo.CloudVideoServiceProtocol;
import com.tencent.wegamex.service.business.videoplayer.VideoInfo;
import com.tencent.wegamex.service.business.videoplayer.VideoIntroducationInfo;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MediaUtils {

    private static final String TAG = "MediaUtils";

    /**
     * intro and introTag are passed through to the VideoInfo, with introTag set as the analytics
     * name for time-point clicks. Any exception inside, including a JSON parse error, is logged
     * and not thrown.
     */
    public static void onVideoClicked(Context context, String videoJson, List<StrategyMediaInfo> medias, String intro, String introTag) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(videoJson)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(videoJson);
            // The id is read from src first; when that is empty, it comes from the URL-encoded
            // params object.
            String vid = json.optString("src");
            if (TextUtils.isEmpty(vid)) {
                vid = json.optString("params");
                if (TextUtils.isEmpty(vid)) {
                    return;
                }
                vid = URLDecoder.decode(vid);
                if (TextUtils.isEmpty(vid)) {
                    return;
                }
                // A trailing comma before the closing brace is trimmed so JSONObject accepts the
                // text, e.g. {"vid":"a1",} becomes {"vid":"a1"}.
                if (vid.endsWith(",}")) {
                    vid = vid.substring(0, vid.length() - 2);
                    vid = vid + "}";
                }
                JSONObject params = new JSONObject(vid);
                vid = params.optString("vid");
                if (TextUtils.isEmpty(vid)) {
                    return;
                }
            }
            boolean hasMedia = false;
            // A video entry is playable only when its status is 0 and it has a URL. It matches
            // when the id equals either its media id or its video URL, and the first match is
            // played before the loop stops.
            for (int i = 0; i < medias.size(); i++) {
                StrategyMediaInfo mediaInfo = medias.get(i);
                if (mediaInfo == null) {
                    continue;
                }
                // media type 2 is video
                if (mediaInfo.getMedia_type() == 2) {
                    if (mediaInfo.getStatus() != 0) {
                        continue;
                    }
                    if (TextUtils.isEmpty(mediaInfo.getVideo_url())) {
                        continue;
                    }
                    if (!vid.equals(mediaInfo.getMedia_id())
                            && !vid.equals(mediaInfo.getVideo_url())) {
                        continue;
                    }
                    // Set before the service lookup, so a match with no player service still skips
                    // the fallback below.
                    hasMedia = true;
                    CloudVideoServiceProtocol service = WGServiceManager.findService(CloudVideoServiceProtocol.class);
                    if (service != null) {
                        VideoInfo videoInfo = new VideoInfo(intro, mediaInfo.getVideo_url(), 0L, mediaInfo.getImg_url());
                        videoInfo.setVideoIntroducationTitle("本期攻略看点");
                        List<StrategyVideoPointInfo> pointInfos = mediaInfo.getVideo_ref_list();
                        ArrayList<VideoIntroducationInfo> introducationInfos = new ArrayList<>();
                        // Each time point becomes an intro entry holding its position and name;
                        // null points are skipped and missing names become empty.
                        if (pointInfos != null && pointInfos.size() > 0) {
                            for (int j = 0; j < pointInfos.size(); j++) {
                                StrategyVideoPointInfo point = pointInfos.get(j);
                                if (point == null) {
                                    continue;
                                }
                                String name = TextUtils.isEmpty(point.getName()) ? "" : point.getName();
                                VideoIntroducationInfo introducationInfo = new VideoIntroducationInfo(point.getPosition(), name);
                                introducationInfos.add(introducationInfo);
                            }
                        }
                        videoInfo.setDuration(mediaInfo.getVideo_sec());
                        videoInfo.setClickIntroInfoMtaName(introTag);
                        videoInfo.setVideoIntroducationInfos(introducationInfos);

                        service.launchCloudPlayActivity(context, videoInfo);
                    }
                    break;
                }
            }
            // Fallback: the id itself is passed as the video URL, with the embed's poster (or an
            // empty cover) and a zero duration.
            if (!hasMedia) {
                CloudVideoServiceProtocol service = WGServiceManager.findService(CloudVideoServiceProtocol.class);
                if (service != null) {
                    VideoInfo videoInfo = new VideoInfo(intro, vid, 0L, json.optString("poster", ""));
                    videoInfo.setVideoIntroducationTitle("本期攻略看点");
                    videoInfo.setDuration(0);
                    videoInfo.setClickIntroInfoMtaName(introTag);
                    service.launchCloudPlayActivity(context, videoInfo);
                }
            }
        } catch (Exception e) {
            TLog.e(TAG, e.getMessage());
        }
    }

    /**
     * Returns null when the topic is null or has no media. Otherwise it returns one MediaInfo per
     * entry in the same order, with status copied into state and the media id into vid.
     */
    public static List<MediaInfo> getMediaInfo(StrategyTopicInfo topicInfo) {
        List<StrategyMediaInfo> mediaInfos = topicInfo != null ? topicInfo.getMedia_list() : null;
        if (mediaInfos == null || mediaInfos.size() <= 0) {
            return null;
        }
        List<MediaInfo> medias = new ArrayList<>(mediaInfos.size());
        for (StrategyMediaInfo mediaInfo : mediaInfos) {
            MediaInfo media = new MediaInfo();
            media.state = mediaInfo.getStatus();
            media.video_url = mediaInfo.getVideo_url();
            media.img_url = mediaInfo.getImg_url();
            media.media_type = mediaInfo.getMedia_type();
            media.vid = mediaInfo.getMedia_id();
            medias.add(media);
        }
        return medias;
    }
}
