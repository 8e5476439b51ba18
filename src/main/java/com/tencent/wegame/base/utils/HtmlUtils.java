/*
 * Rewrites and inspects rich-text HTML with regular expressions instead of a parser. Tags are
 * found as raw substrings, and attributes inside a tag are found as quoted name="value"
 * substrings. Edits are made by a literal String.replace of a whole old tag with its new text.
 * Most rewriting methods first collect StringPair before/after entries and then apply them in
 * order, so identical copies of a tag change together. The video helpers read a URL-encoded JSON
 * params attribute to get a vid, and match it against MediaInfo entries to set poster, src and
 * controls. The click handlers parse a JSON detail string and open an image viewer, the cloud
 * video player or an ACTION_VIEW intent.
 */
package com.tencent.wegame.base.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.common.log.TLog;
import com.tencent.imagewatcher.ImageWatchActivity;
import com.tencent.wegame.base.upload.StringPair;
import com.tencent.wegame.gamecode.detail.proto.MediaInfo;
import com.tencent.wegamex.service.WGServiceManager;
import com.tencent.wegamex.service.business.cloudvideo.CloudVideoServiceProtocol;
import com.tencent.wegamex.service.business.videoplayer.VideoInfo;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class HtmlUtils {
    private static final String TAG = "HtmlUtils";

    /**
     * Tag patterns match an opening tag up to its first '>' plus an optional closing tag directly
     * after it. The tag's text must not contain '>' before its end.
     */
    public static final String IMAGE_LABEL = "<img[^>]*>(</img>)?";
    public static final String VIDEO_LABEL = "<video[^>]*>(</video>)?";
    public static final String AUDIO_LABEL = "<audio[^>]*>(</audio>)?";
    /**
     * Attribute patterns need double quotes and match from the name to the next double quote, so a
     * value cannot contain a double quote.
     */
    public static final String POSTER = "poster=\"[^\"]*\"";
    public static final String PARAMS = "params=\"[^\"]*\"";
    public static final String CONTROLS = "controls=\"[^\"]*\"";
    public static final String SRC = "src=\"[^\"]*\"";

    /**
     * Selects which tag pattern findMediaPathInHtml searches for.
     */
    public enum MediaType {
        IMAGE,
        VIDEO,
        AUDIO
    }

    public static String replaceImagePathWithUrl(String html, List<StringPair> replaceList) {
        if (TextUtils.isEmpty(html)) {
            return html;
        }
        if (replaceList == null || replaceList.size() == 0) {
            return html;
        }

        for (int i = 0; i < replaceList.size(); i++) {
            StringPair stringPair = replaceList.get(i);
            if (stringPair.hasBefore()) {
                // buildImageParams puts no keys into its JSON object, so params is always the
                // encoded empty object %7B%7D.
                String params = buildImageParams(stringPair.getAfter(), -1);
                String temp = stringPair.getAfter() + "\" params=\"" + params;
                html = html.replace(stringPair.getBefore(), temp);
            }
        }
        return html;
    }

    public static String replaceVideoPathWithUrl(String html, List<StringPair> replaceList) {
        if (TextUtils.isEmpty(html)) {
            return html;
        }
        if (replaceList == null || replaceList.size() == 0) {
            return html;
        }

        for (int i = 0; i < replaceList.size(); i++) {
            StringPair stringPair = replaceList.get(i);
            if (stringPair.hasBefore()) {
                String s = stringPair.getAfter();
                String params;
                // An after value that is empty or does not start with http is treated as a vid and
                // goes into the JSON vid key. An http or https value goes into the url key. For
                // example, "abc123" gives URL-encoded JSON with vid "abc123" and url "".
                if (TextUtils.isEmpty(s) || !s.startsWith("http")) {
                    params = buildVideoParams(stringPair.getAfter(), "");
                } else {
                    params = buildVideoParams("", stringPair.getAfter());
                }
                s = stringPair.getAfter() + "\" params=\"" + params;
                html = html.replace(stringPair.getBefore(), s);
            }
        }
        return html;
    }

    /**
     * Collects the text after each <p> up to the next '<', so text that follows an inline tag
     * inside a paragraph is dropped. Pieces are joined with no separator: <p>ab</p><p>cd</p> gives
     * the matches <p>ab and <p>cd, which become abcd once the <p> markers are removed.
     */
    public static String fetchContent(String html) {
        if (TextUtils.isEmpty(html)) {
            return "";
        }
        Pattern p = Pattern.compile("<p>[^<]*");
        Matcher m = p.matcher(html);
        StringBuilder builder = new StringBuilder();
        while (m.find()) {
            builder.append(m.group());
        }
        return builder.toString().trim().replace("<p>", "").replace("</p>", "").trim();
    }

    /**
     * Removes runs of two or more whitespace characters and every tab, CR and LF, while a single
     * space survives. Each matched run is removed with a literal replace over the whole string, so
     * all copies of it go at once. The matcher keeps scanning the original input, not the
     * shrinking copy.
     */
    public static String deleteSpecialContent(String html) {
        if (TextUtils.isEmpty(html)) {
            return "";
        }
        Pattern p = Pattern.compile("\\s{2,}|\t|\r|\n");
        Matcher m = p.matcher(html);
        while (m.find()) {
            html = html.replace(m.group(), "");
        }
        return html;
    }

    public static List<String> findImagesPath(String html) {
        return findMediaPathInHtml(html, MediaType.IMAGE);
    }

    public static List<String> findVideoPath(String html) {
        return findMediaPathInHtml(html, MediaType.VIDEO);
    }

    public static List<String> findAudioPath(String html) {
        return findMediaPathInHtml(html, MediaType.AUDIO);
    }

    public static String buildImageParams(String src, int imgDesType) {
        JSONObject object = new JSONObject();

        String params = null;
        try {
            params = URLEncoder.encode(object.toString(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Null arguments become empty strings, so both the vid key and the url key are always present
     * in the encoded JSON.
     */
    public static String buildVideoParams(String vid, String src) {
        JSONObject object = new JSONObject();

        String params = null;
        try {
            object.put("vid", vid == null ? "" : vid);
            object.put("url", src == null ? "" : src);
            params = URLEncoder.encode(object.toString(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * 设置视频封面，即设置视频标签传递的参数中poster的内容
     * 并删除不需要的controls
     *
     * @param set_html_p_tag 是否用&lt;p class="video"&gt;包裹视频标签
     */
    public static String setVideoPoster(String html, List<MediaInfo> mediaInfoList, boolean set_html_p_tag) {
        if (TextUtils.isEmpty(html)) {
            return html;
        }
        List<String> videoLabelList = findLabelsInHtml(html, VIDEO_LABEL);
        if (videoLabelList == null || videoLabelList.size() == 0) {
            return html;
        }
        List<StringPair> stringPairList = new ArrayList<>();
        // Without media info, every video tag loses its controls and gets the under-review poster.
        // This branch does not add the <p class="video"> wrapper.
        if (mediaInfoList == null || mediaInfoList.size() == 0) {
            // mediaInfo为null时，所有视频全部提示审核结果
            for (int i = 0; i < videoLabelList.size(); i++) {
                String videoLabel = videoLabelList.get(i);
                if (!TextUtils.isEmpty(videoLabel)) {
                    String afterLabel = deleteInLabel(videoLabel, CONTROLS);
                    afterLabel = insertOrReplacePoster(afterLabel, "file:///android_asset/under_review_poster.png");
                    StringPair stringPair = new StringPair(videoLabel, afterLabel);
                    stringPairList.add(stringPair);
                }
            }
        } else {
            for (int i = 0; i < videoLabelList.size(); i++) {
                String videoLabel = videoLabelList.get(i);
                if (!TextUtils.isEmpty(videoLabel)) {
                    String afterLabel = deleteInLabel(videoLabel, CONTROLS);
                    // A MediaInfo matches when the tag contains its vid anywhere as a substring. A
                    // match that is not media_type 2 with state 0 sets the review poster and the
                    // search goes on, so a later approved match can overwrite it. The first
                    // approved match sets its img_url, or the default poster when img_url is
                    // empty, and ends the search. A tag with no match keeps its original poster.
                    for (int j = 0; j < mediaInfoList.size(); j++) {
                        MediaInfo mediaInfo = mediaInfoList.get(j);
                        if (mediaInfo == null || TextUtils.isEmpty(mediaInfo.vid)
                                || !videoLabel.contains(mediaInfo.vid)) {
                            continue;
                        }
                        if (mediaInfo.media_type != 2 || mediaInfo.state != 0) {
                            // 未通过审核，继续查找其他匹配项
                            afterLabel = insertOrReplacePoster(afterLabel, "file:///android_asset/under_review_poster.png");
                            continue;
                        }
                        if (!TextUtils.isEmpty(mediaInfo.img_url)) {
                            afterLabel = insertOrReplacePoster(afterLabel, mediaInfo.img_url);
                        } else {
                            afterLabel = insertOrReplacePoster(afterLabel, "file:///android_asset/default_poster.png");
                        }
                        break;
                    }
                    // In this branch the wrapper is applied to every non-empty tag, matched or
                    // not.
                    if (set_html_p_tag) {
                        afterLabel = "<p class=\"video\">" + afterLabel + "</p>";
                    }
                    StringPair stringPair = new StringPair(videoLabel, afterLabel);
                    stringPairList.add(stringPair);
                }
            }
        }
        // Replacements run only after all pairs are built, so the tag list taken from the original
        // HTML stays valid while pairs are created. Each replace changes every copy of its before
        // text.
        for (int i = 0; i < stringPairList.size(); i++) {
            StringPair stringPair = stringPairList.get(i);
            if (stringPair != null && stringPair.hasBefore()) {
                html = html.replace(stringPair.getBefore(), stringPair.getAfter());
            }
        }
        return html;
    }


    /**
     * Returns null for empty HTML or when no tag of the type exists, but returns a list, possibly
     * empty, when tags exist. Only the first src in each tag is read. The prefix src=" and the
     * closing quote are cut off, so <img src="a.png"> gives a.png. The bare src="" is exactly 6
     * characters, gives an empty path and is skipped.
     */
    public static List<String> findMediaPathInHtml(String html, MediaType mediaType) {
        if (TextUtils.isEmpty(html)) {
            return null;
        }
        String label;
        switch (mediaType) {
            case IMAGE:
                label = IMAGE_LABEL;
                break;
            case VIDEO:
                label = VIDEO_LABEL;
                break;
            case AUDIO:
                label = AUDIO_LABEL;
                break;
            default:
                return null;
        }
        List<String> labelList = findLabelsInHtml(html, label);

        if (labelList != null && labelList.size() != 0) {
            List<String> pathList = new ArrayList<>();
            for (int i = 0; i < labelList.size(); i++) {
                String labelItem = labelList.get(i);
                String filed = findFiledInLabel(labelItem, SRC);
                if (!TextUtils.isEmpty(filed) && filed.length() >= 6) {
                    String path = filed.substring("src=\"".length(), filed.length() - 1);
                    if (!TextUtils.isEmpty(path)) {
                        pathList.add(path);
                    }
                }
            }
            return pathList;
        }
        return null;
    }

    /**
     * Returns null only for an empty HTML string or pattern. Otherwise it returns every
     * non-overlapping match in document order, duplicates included. The pattern is compiled on
     * each call.
     */
    public static List<String> findLabelsInHtml(String html, String label) {
        if (TextUtils.isEmpty(html) || TextUtils.isEmpty(label)) {
            return null;
        }
        List<String> labelList = new ArrayList<>();
        Pattern p = Pattern.compile(label);
        Matcher m = p.matcher(html);
        while (m.find()) {
            String labelItem = m.group();
            labelList.add(labelItem);
        }
        return labelList;
    }

    /**
     * Returns the first match of the pattern in the tag, including the attribute name and quotes,
     * or an empty string. Callers strip the name and quotes themselves.
     */
    public static String findFiledInLabel(String label, String filed) {
        if (TextUtils.isEmpty(label)) {
            return "";
        }
        if (TextUtils.isEmpty(filed)) {
            return "";
        }
        Pattern p = Pattern.compile(filed);
        Matcher m = p.matcher(label);
        if (m.find()) {
            return m.group();
        }
        return "";
    }

    /**
     * 替换poster参数。该方法仅对video标签有意义。
     *
     * @param label 待操作的视频标签
     * @param value poster的值
     */
    public static String insertOrReplacePoster(String label, String value) {
        if (TextUtils.isEmpty(label)) {
            return label;
        }
        if (TextUtils.isEmpty(value)) {
            return label;
        }
        String field = findFiledInLabel(label, POSTER);
        // An existing poster is replaced. Otherwise the new attribute is appended after the params
        // attribute, so params="X" becomes params="X" poster="v". A tag with neither attribute
        // comes back unchanged.
        StringBuilder builder = new StringBuilder();
        builder.append("poster=\"").append(value).append("\"");
        if (!TextUtils.isEmpty(field)) { //已有poster参数，就只替换
            return label.replace(field, builder.toString());
        } else { //没有poster参数，就追加
            field = findFiledInLabel(label, PARAMS);
            if (TextUtils.isEmpty(field)) {
                return label;
            } else {
                return label.replace(field, field + " " + builder.toString());
            }
        }
    }

    /**
     * 替换src参数。该方法仅对video标签有意义。
     */
    public static String insertOrReplaceSrc(String label, String value) {
        if (TextUtils.isEmpty(label)) {
            return label;
        }
        if (TextUtils.isEmpty(value)) {
            return label;
        }
        String field = findFiledInLabel(label, SRC);
        StringBuilder builder = new StringBuilder();
        builder.append("src=\"").append(value).append("\"");
        if (!TextUtils.isEmpty(field)) {
            return label.replace(field, builder.toString());
        } else {
            field = findFiledInLabel(label, PARAMS);
            if (TextUtils.isEmpty(field)) {
                return label;
            } else {
                return label.replace(field, field + " " + builder.toString());
            }
        }
    }

    /**
     * 替换controls参数。该方法仅对video标签有意义。
     * 无值情况默认替换
     */
    public static String insertOrReplaceControls(String label) {
        if (TextUtils.isEmpty(label)) {
            return label;
        }
        String field = findFiledInLabel(label, CONTROLS);
        StringBuilder builder = new StringBuilder();
        builder.append("controls=\"").append("controls").append("\"");
        if (!TextUtils.isEmpty(field)) {
            return label.replace(field, builder.toString());
        } else {
            field = findFiledInLabel(label, PARAMS);
            if (TextUtils.isEmpty(field)) {
                return label;
            } else {
                return label.replace(field, field + " " + builder.toString());
            }
        }
    }

    /**
     * Removes the first match's text with a literal replace, so identical copies of that text in
     * the tag also go. The space in front of the attribute stays. An empty tag gives "" rather
     * than the input.
     */
    public static String deleteInLabel(String label, String field) {
        if (TextUtils.isEmpty(label)) {
            return "";
        }
        if (TextUtils.isEmpty(field)) {
            return label;
        }
        String filedContent = findFiledInLabel(label, field);
        if (TextUtils.isEmpty(filedContent)) {
            return label;
        } else {
            return label.replace(filedContent, "");
        }
    }

    /**
     * 删除html里所有视频标签中的poster参数，但是保留video标签本身
     */
    public static String deleteAllVideoPosterInHtml(String html) {
        if (TextUtils.isEmpty(html)) {
            return "";
        }
        List<String> videoLabelList = findLabelsInHtml(html, VIDEO_LABEL);
        if (videoLabelList == null || videoLabelList.size() == 0) {
            return html;
        }
        List<StringPair> stringPairList = new ArrayList<>();
        for (int i = 0; i < videoLabelList.size(); i++) {
            String label = videoLabelList.get(i);
            // Only the first poster attribute of each tag is found and removed.
            String afterLabel = deleteInLabel(label, POSTER);
            StringPair stringPair = new StringPair(label, afterLabel);
            stringPairList.add(stringPair);
        }

        for (int i = 0; i < stringPairList.size(); i++) {
            StringPair stringPair = stringPairList.get(i);
            if (stringPair != null && stringPair.hasBefore()) {
                html = html.replace(stringPair.getBefore(), stringPair.getAfter());
            }
        }
        return html;
    }

    /**
     * Looks for any character in three ranges. The two surrogate-pair classes cover the
     * supplementary code points U+1F000 to U+1F7FF, and the last class covers the BMP symbols
     * U+2600 to U+27FF.
     */
    public static boolean containsEmoji(String source) {
        if (TextUtils.isEmpty(source)) {
            return false;
        }

        // 通过java.util.regex.Pattern编译正则表达式
        int unicodeFlag = Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE;
        Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]", unicodeFlag);

        // 通过正则表达式的matcher(CharSequence input)返回Matcher对象
        Matcher emojiMatcher = emoji.matcher(source);

        if (emojiMatcher.find()) {
            return true;
        }
        return false;
    }

    /**
     * 删除正文中不需要的<br>
     */
    public static String deleteUselessBr(String html) {
        if (TextUtils.isEmpty(html)) {
            return "";
        }
        // The first pass turns three kinds of content into one <p><br></p>: paragraphs holding
        // only &nbsp; entities, paragraphs with two or more breaks, and divs holding only breaks.
        // This pass has to run first because it creates the runs that the second pass merges.
        String regex = "<p>(&nbsp; |&nbsp;){1,}</p>|<p>(<br>|<br/>){2,}</p>|<div>(<br>|<br/>){1,}</div>";
        List<String> labelList = findLabelsInHtml(html, regex);
        if (labelList != null && labelList.size() > 0) {
            for (int i = 0; i < labelList.size(); i++) {
                String label = labelList.get(i);
                if (TextUtils.isEmpty(label)) {
                    continue;
                }
                html = html.replace(label, "<p><br></p>");
            }
        }

        // Two or more consecutive break-only paragraphs collapse into one. For example,
        // <p><br><br></p><p><br></p> becomes <p><br></p><p><br></p> after the first pass and
        // <p><br></p> after this one.
        regex = "(<p>(<br>|<br/>){1,}</p>){2,}";
        labelList = findLabelsInHtml(html, regex);
        if (labelList != null && labelList.size() != 0) {
            for (int i = 0; i < labelList.size(); i++) {
                String label = labelList.get(i);
                if (TextUtils.isEmpty(label)) {
                    continue;
                }
                html = html.replace(label, "<p><br></p>");
            }
        }
        return html;
    }

    /**
     * 处理点击了正文中的图片事件
     */
    public static void onImageClicked(Context context, String detailTxt, String html) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(detailTxt)) {
            return;
        }
        if (TextUtils.isEmpty(html)) {
            return;
        }

        try {
            // detailTxt must be JSON with a src key. The viewer opens at that URL's position among
            // all img src values in the HTML. Any parse failure is logged at debug level and
            // nothing opens.
            JSONObject jsonObject = new JSONObject(detailTxt);
            String src = jsonObject.optString("src");
            if (TextUtils.isEmpty(src)) {
                return;
            }
            int index = 0;
            List<String> imgsUrl = findImagesPath(html);
            // With no images in the HTML, the viewer still launches with an empty list at index 0.
            // A src that is not in the list also falls back to index 0.
            if (imgsUrl == null || imgsUrl.size() <= 0) {
                imgsUrl = new ArrayList<>();
                index = 0;
            } else {
                index = imgsUrl.indexOf(src);
            }
            ImageWatchActivity.launch(context, index >= 0 ? index : 0, imgsUrl, true);
        } catch (Exception e) {
            TLog.d(TAG, e.getMessage());
        }
    }

    public static void onVideoClicked(Context context, String detailTxt, List<MediaInfo> mediaInfoList) {
        if (context == null) {
            return;
        }

        if (mediaInfoList == null || mediaInfoList.size() == 0) {
            return;
        }

        if (TextUtils.isEmpty(detailTxt)) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(detailTxt);
            // The identifier comes from src. When src is empty, it comes from the vid in the
            // URL-encoded params JSON instead.
            String vid_url = jsonObject.optString("src");
            if (TextUtils.isEmpty(vid_url)) {
                String params = jsonObject.optString("params");
                if (TextUtils.isEmpty(params)) {
                    return;
                }
                String param_content = URLDecoder.decode(params, "UTF-8");
                if (TextUtils.isEmpty(param_content)) {
                    return;
                }
                // A trailing ',}' is trimmed to '}' so that a dangling comma still parses:
                // {"vid":"a",} becomes {"vid":"a"}.
                if (param_content.endsWith(",}")) {
                    param_content = param_content.substring(0, param_content.length() - 2) + "}";
                }
                JSONObject js = new JSONObject(param_content);
                vid_url = js.optString("vid");
                if (TextUtils.isEmpty(vid_url)) {
                    return;
                }
            }
            for (int i = 0; i < mediaInfoList.size(); i++) {
                MediaInfo mediaInfo = mediaInfoList.get(i);
                if (mediaInfo == null) {
                    continue;
                }

                MediaInfo currentMedia = mediaInfo;

                // The caller's entries are not modified. An identifier matches an entry by its vid
                // or by its video_url.
                if (currentMedia.state != 0
                        || TextUtils.isEmpty(currentMedia.video_url)
                        || !(vid_url.equals(currentMedia.vid) || vid_url.equals(currentMedia.video_url))) {
                    continue;
                }

                // Only the first qualifying entry is used. The method returns after it whether or
                // not the cloud video service is registered.
                CloudVideoServiceProtocol cloudVideoServiceProtocol = WGServiceManager.findService(CloudVideoServiceProtocol.class);
                if (cloudVideoServiceProtocol != null) {
                    VideoInfo videoInfo = new VideoInfo("", currentMedia.video_url,
                            0L, currentMedia.img_url);
                    cloudVideoServiceProtocol.launchCloudPlayActivity(context, videoInfo);
                }
                return;
            }
        } catch (Exception e) {
            TLog.e(TAG, e.getMessage());
        }
    }

    /**
     * 处理点击了正文中的链接插入事件
     */
    public static void onLinkClicked(Context context, String detailTxt) {
        if (context == null) {
            return;
        }

        if (TextUtils.isEmpty(detailTxt)) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(detailTxt);
            // params must decode to JSON holding insideHref, which is opened with ACTION_VIEW.
            // Exceptions, including a failed startActivity, are caught and logged.
            String params = jsonObject.optString("params");
            if (TextUtils.isEmpty(params)) {
                return;
            }
            String param_content = URLDecoder.decode(params, "UTF-8");
            if (TextUtils.isEmpty(param_content)) {
                return;
            }
            JSONObject js = new JSONObject(param_content);
            String insideHref = js.optString("insideHref");
            if (TextUtils.isEmpty(insideHref)) {
                return;
            }

            Intent linkIntent = new Intent(Intent.ACTION_VIEW);
            linkIntent.setData(Uri.parse(insideHref));
            context.startActivity(linkIntent);
        } catch (Exception e) {
            TLog.e(TAG, e.getMessage());
        }
    }

    public static boolean containsInvalidContent(String html) {
        if (TextUtils.isEmpty(html)) {
            return false;
        }
        // Matches an opening div, figure, table or input tag with at least one more character
        // before '>', the last of which is not whitespace. So <div class="a"> counts, while a bare
        // <div> or <div > does not.
        String regex = "<div[^>]*\\S>|<figure[^>]*\\S>|<table[^>]*\\S>|<input[^>]*\\S>";
        List<String> labelList = findLabelsInHtml(html, regex);
        if (labelList != null && labelList.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    public static String deleteVideoBr(String html) {
        if (TextUtils.isEmpty(html)) {
            return "";
        }
        // Matches a paragraph holding a video tag followed by one or more <br> or </br> elements.
        // Those breaks are removed, so <p><video src="v"><br></p> becomes <p><video src="v"></p>.
        // The form <br/> is not matched.
        String regex = "<p><video[^>]*>(</video>)?(<br>|</br>){1,}</p>";
        List<String> labelList = findLabelsInHtml(html, regex);
        if (labelList == null || labelList.size() == 0) {
            return html;
        }
        List<StringPair> stringPairList = new ArrayList<>();
        for (int i = 0; i < labelList.size(); i++) {
            String label = labelList.get(i);
            String afterLabel = label.replace("<br>", "").replace("</br>", "");
            StringPair stringPair = new StringPair(label, afterLabel);
            stringPairList.add(stringPair);
        }

        for (int i = 0; i < stringPairList.size(); i++) {
            StringPair stringPair = stringPairList.get(i);
            if (stringPair != null && stringPair.hasBefore()) {
                html = html.replace(stringPair.getBefore(), stringPair.getAfter());
            }
        }
        return html;
    }

    public static String deleteLastBr(String html) {
        if (TextUtils.isEmpty(html)) {
            return "";
        }
        String br = "<p><br></p>";
        // Only one trailing empty-break paragraph is removed, and only when it is the exact end of
        // the string.
        if (html.endsWith(br)) {
            html = html.substring(0, html.length() - br.length());
        }

        return html;
    }

    public static String insertUrlToVideo(String html, List<MediaInfo> mediaInfoList) {
        if (TextUtils.isEmpty(html)) {
            return "";
        }
        if (mediaInfoList == null || mediaInfoList.size() == 0) {
            return html;
        }

        List<String> labelList = findLabelsInHtml(html, VIDEO_LABEL);
        if (labelList == null || labelList.size() == 0) {
            return html;
        }

        List<StringPair> stringPairList = new ArrayList<>();
        for (int i = 0; i < labelList.size(); i++) {
            String label = labelList.get(i);
            if (TextUtils.isEmpty(label)) {
                continue;
            }
            // A tag whose identifier starts with http already carries a playable URL and is
            // skipped. Otherwise src is set to the video_url of every entry with an equal vid.
            // Pairs are applied in list order.
            String vid = getVidOrUrlFromVideoLabel(label);
            if (!TextUtils.isEmpty(vid) && !vid.startsWith("http")) {
                for (int j = 0; j < mediaInfoList.size(); j++) {
                    MediaInfo mediaInfo = mediaInfoList.get(j);
                    if (mediaInfo == null) {
                        continue;
                    }
                    if (vid.equals(mediaInfo.vid) && !TextUtils.isEmpty(mediaInfo.video_url)) {
                        String afterStr = insertOrReplaceSrc(label, mediaInfo.video_url);
                        stringPairList.add(new StringPair(label, afterStr));
                    }
                }
            }
        }
        html = replaceStringPairsContent(html, stringPairList);

        return html;
    }

    public static String getVidOrUrlFromVideoLabel(String videoLabel) {
        try {
            if (TextUtils.isEmpty(videoLabel)) {
                return "";
            }
            String src = findFiledInLabel(videoLabel, SRC);
            // The length test above 6 makes src="" fall through to params. In the same way,
            // params="" is exactly 9 characters and yields "". For example,
            // params="%7B%22vid%22%3A%22abc%22%7D" decodes to {"vid":"abc"} and returns abc.
            if (!TextUtils.isEmpty(src) && src.length() > 6) {
                return src.substring("src=\"".length(), src.length() - 1);
            }
            String params = findFiledInLabel(videoLabel, PARAMS);
            if (TextUtils.isEmpty(params) || params.length() <= 9) {
                return "";
            }
            params = params.substring("params=\"".length(), params.length() - 1);
            params = URLDecoder.decode(params, "UTF-8");
            if (TextUtils.isEmpty(params)) {
                return "";
            }
            if (params.endsWith(",}")) {
                params = params.substring(0, params.length() - 2) + "}";
            }
            JSONObject jsonObject = new JSONObject(params);
            String vid = jsonObject.optString("vid");
            return vid;
        } catch (Exception e) {
            TLog.e(TAG, e.getMessage());
        }
        return "";
    }

    public static String insertControlsToVideo(String html) {
        if (TextUtils.isEmpty(html)) {
            return "";
        }
        List<String> labelList = findLabelsInHtml(html, VIDEO_LABEL);
        if (labelList == null || labelList.size() == 0) {
            return html;
        }

        List<StringPair> stringPairList = new ArrayList<>();
        for (int i = 0; i < labelList.size(); i++) {
            String label = labelList.get(i);
            if (TextUtils.isEmpty(label)) {
                continue;
            }
            // Tags that have neither controls nor params come back unchanged and leave the HTML as
            // it was.
            String afterStr = insertOrReplaceControls(label);
            StringPair stringPair = new StringPair(label, afterStr);
            stringPairList.add(stringPair);
        }

        html = replaceStringPairsContent(html, stringPairList);

        return html;
    }

    public static String insertBrToVideo(String html) {
        // Empty HTML makes findLabelsInHtml return null, so the input is returned as it is.
        List<String> labelList = findLabelsInHtml(html, VIDEO_LABEL);
        if (labelList == null || labelList.size() == 0) {
            return html;
        }

        List<StringPair> stringPairList = new ArrayList<>();

        for (int i = 0; i < labelList.size(); i++) {
            String label = labelList.get(i);
            if (TextUtils.isEmpty(label)) {
                continue;
            }
            // Repeated identical tags are skipped. One replace already covers every copy, and its
            // after text still contains the tag, so a second pair would add a second break after
            // each copy.
            if (labelList.indexOf(label) != i) {
                continue;
            }
            String afterStr = label + "<p><br></p>";
            StringPair stringPair = new StringPair(label, afterStr);
            stringPairList.add(stringPair);
        }

        html = replaceStringPairsContent(html, stringPairList);
        return html;
    }

    /**
     * Pairs are applied in list order, and each one replaces every copy of its before text in the
     * current HTML, so later pairs see the results of earlier ones. Pairs for which hasBefore is
     * false are skipped.
     */
    public static String replaceStringPairsContent(String html, List<StringPair> stringPairList) {
        if (TextUtils.isEmpty(html)) {
            return html;
        }
        if (stringPairList == null || stringPairList.size() == 0) {
            return html;
        }

        for (int i = 0; i < stringPairList.size(); i++) {
            StringPair stringPair = stringPairList.get(i);
            if (stringPair != null && stringPair.hasBefore()) {
                StringPair oldPair = stringPairList.get(i);
                html = html.replace(oldPair.getBefore(), oldPair.getAfter());
            }
        }
        return html;
    }
}
