/*
 * Rewrites and inspects rich-text HTML with regular expressions and plain string replacement, not
 * an HTML parser. findAllMatches and findFirstMatch are the base. Most rewriting methods collect
 * matching tags, build before/after StringPair values, then replace each before string throughout
 * the whole document. Video tags carry a URL-encoded JSON params attribute, and setPosterAttr
 * inserts a new poster right after it, so params must already be present before fillVideoPosters
 * can add posters. playCloudVideo and openImageGallery take a JSON message naming a clicked
 * element and launch the cloud player or the image gallery.
 */
package com.tencent.wegame.publish.utils;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.common.log.TLog;
import com.tencent.wegame.common.imagegallery.ImageGalleryActivity;
import com.tencent.wegame.common.imagegallery.ImgGalleryData;
import com.tencent.wegame.publish.detail.proto.MediaInfo;
import com.tencent.wegame.publish.upload.StringPair;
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

    public static enum MediaType {
        IMAGE, VIDEO, AUDIO
    }

    /**
     * 添加params到指定标签，params默认为空
     *
     * @param html 需要处理的html
     * @param paramsList 内容，before为需要修改的标签，after为目标标签
     */
    public static String appendParams(String html, List<StringPair> paramsList) {
        String result = null;

        if (TextUtils.isEmpty(html) || paramsList == null || paramsList.size() == 0) {
            return html;
        }

        result = html;
        for (int i = 0; i < paramsList.size(); i++) {
            StringPair item = paramsList.get(i);
            if (item.hasBefore()) {
                // params here is always the URL-encoded empty JSON object (%7B%7D), because
                // encodeEmptyParams builds an empty JSONObject whatever its arguments.
                String params = encodeEmptyParams(item.getAfter(), -1);
                // The replaced text is expected to end just before an attribute's closing quote,
                // which then closes the new params value. For example, src="X" with before X and
                // after Y becomes src="Y" params="%7B%7D".
                String replace = new StringBuilder(item.getAfter()).append("\"")
                        .append(" params=").append("\"").append(params).toString();
                // String.replace changes every occurrence of the before text, not only the first.
                result = result.replace(item.getBefore(), replace);
            }
        }

        return result;
    }

    /**
     * 添加params到指定标签，params可能为空
     *
     * @param html 需要处理的html
     * @param paramsList 内容，before为需要修改的标签，after为目标标签/vid
     */
    public static String appendEncodedParams(String html, List<StringPair> paramsList) {
        String result = null;

        if (TextUtils.isEmpty(html) || paramsList == null || paramsList.size() == 0) {
            return html;
        }

        result = html;
        for (int i = 0; i < paramsList.size(); i++) {
            StringPair item = paramsList.get(i);
            if (item.hasBefore()) {
                String params = item.getAfter();
                // An after value starting with http is treated as an existing video URL and goes
                // into the url field with an empty vid. Anything else is treated as a vid with an
                // empty url, for example {"vid":"abc","url":""} before URL encoding.
                if (!TextUtils.isEmpty(params) && params.startsWith("http")) { // 存在的url视频
                    params = encodeVideoParams("", item.getAfter());
                } else { // 新增
                    params = encodeVideoParams(item.getAfter(), "");
                }
                String replace = new StringBuilder(item.getAfter()).append("\"")
                        .append(" params=").append("\"").append(params).toString();
                result = result.replace(item.getBefore(), replace);
            }
        }

        return result;
    }

    /**
     * 移除多余空格
     *
     * @param html 需要处理的html
     */
    public static String removeWhitespace(String html) {
        String result = html;

        if (TextUtils.isEmpty(html)) {
            return "";
        }

        // 移除文本中连续的空白、制表符、换行符
        Matcher matcher = Pattern.compile("\\s{2,}|\t|\r|\n").matcher(html);
        while (matcher.find()) {
            String group = matcher.group();
            // The matcher scans the original html, but each found run is removed everywhere in
            // result at once. Later finds of the same text therefore change nothing more.
            result = result.replace(group, "");
        }

        return result;
    }

    /**
     * 获取图片的链接
     *
     * @param html 需要读取的html
     */
    public static List<String> getImageSrcs(String html) {
        return getMediaSrcs(html, MediaType.IMAGE);
    }

    /**
     * 获取视频的链接
     *
     * @param html 需要读取的html
     */
    public static List<String> getVideoSrcs(String html) {
        return getMediaSrcs(html, MediaType.VIDEO);
    }

    /**
     * 编码空的params
     */
    public static String encodeEmptyParams(String id, int type) {
        String result = null;

        // id and type are not read. The result is the encoded "{}" unless encoding throws, in
        // which case null is returned.
        JSONObject json = new JSONObject();

        try {
            result = URLEncoder.encode(json.toString(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 编码params
     *
     * @param vid 视频id
     * @param url 视频地址
     */
    public static String encodeVideoParams(String vid, String url) {
        String result = null;

        // 编码视频
        JSONObject json = new JSONObject();
        try {
            // A null vid or url is stored as an empty string, so both keys are always present in
            // the JSON. The method returns null only if building or encoding fails.
            json.put("vid", vid == null ? "" : vid)
                    .put("url", url == null ? "" : url);

            result = URLEncoder.encode(json.toString(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 填充视频的封面地址，根据type和state
     *
     * @param html 需要处理的html
     */
    public static String fillVideoPosters(String html, List<MediaInfo> mediaInfos) {
        String result = html;

        if (TextUtils.isEmpty(html)) {
            return html;
        }

        // 获取视频的标签
        List<String> videoTags = findAllMatches(html, "<video[^>]*>(</video>)?");
        if (videoTags == null || videoTags.size() == 0) {
            return html;
        }

        // 计算更新过后的视频标签
        List<StringPair> pairs = new ArrayList<>();
        // With media info, each tag is rewritten and wrapped in a paragraph with class video.
        // Without it, the tag gets the under-review poster and is not wrapped.
        if (mediaInfos != null && mediaInfos.size() != 0) {
            for (int i = 0; i < videoTags.size(); i++) {
                String videoTag = videoTags.get(i);
                if (!TextUtils.isEmpty(videoTag)) {
                    // The controls attribute is stripped from every video tag before any poster is
                    // set.
                    String mask = removeFirstMatch(videoTag, "controls=\"[^\"]*\"");
                    for (int j = 0; j < mediaInfos.size(); j++) {
                        MediaInfo mediaInfo = mediaInfos.get(j);
                        if (mediaInfo != null) {
                            // A tag matches a media entry when its text contains that entry's vid
                            // and the entry has media_type 2 and state 0. The first such entry
                            // ends the search.
                            if (videoTag.contains(mediaInfo.vid)
                                    && mediaInfo.media_type == 2 && mediaInfo.state == 0) {
                                // 匹配到的视频且状态正常，使用视频封面
                                if (!TextUtils.isEmpty(mediaInfo.img_url)) {
                                    mask = setPosterAttr(mask, mediaInfo.img_url);
                                } else {
                                    // 默认图片
                                    mask = setPosterAttr(mask, "file:///android_asset/default_poster.png");
                                }
                                break;
                            }
                            // Each non-matching entry sets the under-review poster. Because
                            // setPosterAttr replaces an existing poster, a later match still
                            // overwrites it. A tag with no match ends with the under-review
                            // poster.
                            mask = setPosterAttr(mask, "file:///android_asset/under_review_poster.png");
                        }
                    }
                    // 造出新的标签
                    String target = new StringBuilder("<p class=\"video\">").append(mask).append("</p>").toString();
                    StringPair pair = new StringPair(videoTag, target);
                    pairs.add(pair);
                }
            }
        } else {
            for (int i = 0; i < videoTags.size(); i++) {
                String videoTag = videoTags.get(i);
                if (!TextUtils.isEmpty(videoTag)) {
                    // 造出新的标签
                    String mask = removeFirstMatch(videoTag, "controls=\"[^\"]*\"");
                    mask = setPosterAttr(mask, "file:///android_asset/under_review_poster.png");
                    StringPair pair =new StringPair(videoTag, mask);
                    pairs.add(pair);
                }
            }
        }

        // 替换字串
        for (int i = 0; i < pairs.size(); i++) {
            StringPair pair = pairs.get(i);
            if (pair != null && pair.hasBefore()) {
                result = result.replace(pair.getBefore(), pair.getAfter());
            }
        }

        return result;
    }

    /**
     * 获取媒体文件的链接
     *
     * @param html 需要读取的html
     */
    public static List<String> getMediaSrcs(String html, MediaType type) {
        // Returns null for empty html, for a type with no regex, or when no tag of that type
        // exists. It may return an empty list when tags exist but none has a usable src.
        if (TextUtils.isEmpty(html)) {
            return null;
        }

        List<String> result = null;

        // 获取媒体文件的标签
        String tagRegex;
        switch (type) {
            case IMAGE:
                tagRegex = "<img[^>]*>(</img>)?";
                break;
            case VIDEO:
                tagRegex = "<video[^>]*>(</video>)?";
                break;
            case AUDIO:
                tagRegex = "<audio[^>]*>(</audio>)?";
                break;
            default:
                return null;
        }
        List<String> mediaTags = findAllMatches(html, tagRegex);
        if (mediaTags == null || mediaTags.size() == 0) {
            return null;
        }

        result = new ArrayList<>();
        for (int i = 0; i < mediaTags.size(); i++) {
            String mediaTag = mediaTags.get(i);
            // Only a double-quoted src attribute is read; single-quoted or unquoted values are
            // ignored.
            String link = findFirstMatch(mediaTag, "src=\"[^\"]*\"");
            if (!TextUtils.isEmpty(link) && link.length() >=6) {
                // Removes the five-character src=" prefix and the closing quote, so src="a.png"
                // yields a.png. The length check of 6 covers src="", which yields an empty link
                // that is then skipped.
                link = link.substring(5, link.length() -1);
                if (!TextUtils.isEmpty(link)) {
                    result.add(link);
                }
            }
        }

        return result;
    }

    /**
     * 查找正则匹配的字串（所有）
     *
     * @param content 要读取的内容
     * @param regex 要正则的表达式
     */
    public static List<String> findAllMatches(String content, String regex) {
        List<String> matchList = null;

        // Returns null for empty content or regex. Otherwise it returns a list, which is empty
        // when nothing matches; callers check for both cases.
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(regex)) {
            return null;
        }

        matchList = new ArrayList<>();

        Matcher matcher = Pattern.compile(regex).matcher(content);
        while (matcher.find()) {
            String group = matcher.group();
            matchList.add(group);
        }

        return matchList;
    }

    /**
     * 查找正则匹配的字串（首个）
     *
     * @param content 要读取的内容
     * @param regex 要正则的表达式
     */
    public static String findFirstMatch(String content, String regex) {
        // Returns an empty string rather than null when the input is empty or nothing matches.
        // Callers rely on this with TextUtils.isEmpty.
        String result = "";

        if (TextUtils.isEmpty(content)) {
            return result;
        }

        if (TextUtils.isEmpty(regex)) {
            return result;
        }

        Matcher matcher = Pattern.compile(regex).matcher(content);
        if (matcher.find()) {
            result = matcher.group();
        }

        return result;
    }

    /**
     * 设置封面地址
     *
     * @param videoTag 需要处理的视频标签
     * @param posterLink 新的封面地址
     */
    public static String setPosterAttr(String videoTag, String posterLink) {
        String result = videoTag;

        if (TextUtils.isEmpty(videoTag)) {
            return result;
        }
        if (TextUtils.isEmpty(posterLink)) {
            return result;
        }

        // 构建poster
        String posterRegex = "poster=\"[^\"]*\"";
        // An existing double-quoted poster is replaced in place; otherwise a new one is placed
        // right after the params attribute.
        String originalPoster = findFirstMatch(videoTag, posterRegex);
        StringBuilder posterBuilder = new StringBuilder("poster=\"").append(posterLink).append("\"");
        if (!TextUtils.isEmpty(originalPoster)) {
            // 替换之前的poster属性
            result = videoTag.replace(originalPoster, posterBuilder.toString());
        } else {
            // 在params参数后，补上接上poster属性
            String params = findFirstMatch(videoTag, "params=\"[^\"]*\"");
            if (!TextUtils.isEmpty(params)) {
                result = videoTag.replace(params, new StringBuilder(params).append(" ").append(posterBuilder.toString()).toString());
            }
        }

        return result;
    }

    /**
     * 移除掉第一个正则项
     *
     * @param content 要处理的内容
     * @param regex 要正则的表达式
     */
    public static String removeFirstMatch(String content, String regex) {
        String result = content;

        if (TextUtils.isEmpty(content)) {
            return "";
        }

        if (TextUtils.isEmpty(regex)) {
            return result;
        }

        // The first match decides the text to remove, but String.replace then removes every
        // occurrence of that exact text in content.
        String matchedString = findFirstMatch(content, regex);
        if (!TextUtils.isEmpty(matchedString)) {
            result = content.replace(matchedString, "");
        }

        return result;
    }

    /**
     * 去除所有的封面标签
     *
     * @param html 需要处理的html
     */
    public static String removeVideoPosters(String html) {
        String result = html;

        if (TextUtils.isEmpty(html)) {
            return "";
        }

        // 获取视频的标签
        List<String> videoTags = findAllMatches(html, "<video[^>]*>(</video>)?");
        if (videoTags == null || videoTags.size() == 0) {
            return html;
        }

        // 计算更新过后的视频标签
        List<StringPair> pairs = new ArrayList<>();
        for (int i = 0; i < videoTags.size(); i++) {
            String videoTag = videoTags.get(i);
            // 造出新的标签
            String mask = removeFirstMatch(videoTag, "poster=\"[^\"]*\"");
            StringPair pair =new StringPair(videoTag, mask);
            pairs.add(pair);
        }

        // 替换字串
        for (int i = 0; i < pairs.size(); i++) {
            StringPair pair = pairs.get(i);
            if (pair != null && pair.hasBefore()) {
                result = result.replace(pair.getBefore(), pair.getAfter());
            }
        }

        return result;
    }

    public static boolean containsEmoji(String content) {
        boolean result = false;

        if (TextUtils.isEmpty(content)) {
            return result;
        }

        // The two surrogate-pair classes cover code points U+1F000 to U+1F7FF. The third class
        // covers the BMP symbol block U+2600 to U+27FF. One hit anywhere is enough to return true.
        String emojiRegex = "[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]";
        Pattern pattern = Pattern.compile(emojiRegex, Pattern.UNICODE_CASE
                | Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(content);
        if (matcher.find()) {
            result = true;
        }

        return result;
    }

    public static String collapseEmptyParagraphs(String originalHtml) {
        String result = originalHtml;

        if (TextUtils.isEmpty(originalHtml)) {
            return "";
        }

        // 去除空段落
        List<String> emptyParagraphs = findAllMatches(result, "<p>(&nbsp; |&nbsp;){1,}</p>|<p>(<br>|<br/>){2,}</p>|<div>(<br>|<br/>){1,}</div>");
        if (emptyParagraphs != null && emptyParagraphs.size() > 0) {
            for (int i = 0; i < emptyParagraphs.size(); i++) {
                String emptyParagraph = emptyParagraphs.get(i);
                if (!TextUtils.isEmpty(emptyParagraph)) {
                    result = result.replace(emptyParagraph, "<p><br></p>");
                }
            }
        }

        // 缩并空段落
        List<String> multipleEmptyParagraphs = findAllMatches(result, "(<p>(<br>|<br/>){1,}</p>){2,}");
        // Folds any run of two or more br-only paragraphs into one. For example
        // `<p>&nbsp;</p><p><br></p>` ends as a single `<p><br></p>`.
        if (multipleEmptyParagraphs != null && multipleEmptyParagraphs.size() != 0) {
            for (int i = 0; i < multipleEmptyParagraphs.size(); i++) {
                String emptyParagraph = multipleEmptyParagraphs.get(i);
                if (!TextUtils.isEmpty(emptyParagraph)) {
                    result = result.replace(emptyParagraph, "<p><br></p>");
                }
            }
        }

        return result;
    }

    /**
     * 播放云视频
     *
     * @param context
     * @param jsonString
     */
    public static void playCloudVideo(Context context, String jsonString, List<MediaInfo> medias) {
        // 必要传输条件
        if (context == null || medias == null || medias.size() == 0 || TextUtils.isEmpty(jsonString)) {
            return;
        }

        try {
            // The message's src names the video directly. When it is empty, the vid is read from
            // the URL-encoded params JSON instead.
            JSONObject videoJson = new JSONObject(jsonString);
            String id = videoJson.optString("src");
            if (TextUtils.isEmpty(id)) {
                String params = videoJson.optString("params");
                if (TextUtils.isEmpty(params)) {
                    return;
                }
                String decodedParams = URLDecoder.decode(params);
                if (TextUtils.isEmpty(decodedParams)) {
                    return;
                }

                // 查询json
                if(decodedParams.endsWith(",}")){
                    // 兼容末尾多余的逗号
                    decodedParams = decodedParams.substring(0,decodedParams.length()-2) + "}";
                }
                // A trailing comma before the closing brace is removed first, so {"vid":"x",}
                // parses as {"vid":"x"}.
                JSONObject paramsJson = new JSONObject(decodedParams);
                id = paramsJson.optString("vid");
                if (TextUtils.isEmpty(id)) {
                    return;
                }
            }

            // An entry qualifies only with state 0 and a non-empty video_url. The id may equal
            // either its vid or its video_url. The loop stops at the first qualifying entry even
            // if no player service is found.
            for (int i = 0; i < medias.size(); i++) {
                MediaInfo mediaInfo = medias.get(i);
                if (mediaInfo != null
                        && mediaInfo.state == 0
                        && !TextUtils.isEmpty(mediaInfo.video_url)) {
                    // 视频/记录 ID 是否吻合
                    if (!id.equals(mediaInfo.vid)
                            && !id.equals(mediaInfo.video_url)) {
                        continue;
                    }
                    CloudVideoServiceProtocol cloudVideoServiceProtocol = WGServiceManager.findService(CloudVideoServiceProtocol.class);
                    if (cloudVideoServiceProtocol != null) {
                        VideoInfo videoInfo = new VideoInfo("", mediaInfo.video_url, 0L, mediaInfo.img_url);
                        cloudVideoServiceProtocol.launchCloudPlayActivity(context, videoInfo);
                    }
                    break;
                }
            }
        } catch (Exception e) {
            // Any failure in parsing or launching is only logged; nothing is shown to the user.
            TLog.e("HtmlUtils", e.getMessage());
        }
    }

    /**
     * 放大图片
     *
     * @param context
     * @param jsonString
     * @param html
     */
    public static void openImageGallery(Context context, String jsonString, String html) {
        // 必要传输条件
        if (context == null || TextUtils.isEmpty(jsonString) || TextUtils.isEmpty(html)) {
            return;
        }

        try {
            JSONObject imgJson = new JSONObject(jsonString);
            String link = imgJson.optString("src");

            if (TextUtils.isEmpty(link)) {
                return;
            }

            // The gallery gets every double-quoted image src in the document, in order, and opens
            // at the clicked one.
            List<String> links = getImageSrcs(html);
            int linkPos = 0;
            if (links != null && links.size() > 0) {
                linkPos = links.indexOf(link);
            } else {
                links = new ArrayList<>();
            }

            // When the clicked src is not among the document's images, the gallery opens at index
            // 0. With no images at all, it receives an empty array.
            if (linkPos < 0) {
                linkPos = 0;
            }
            ImgGalleryData galleryData = new ImgGalleryData(linkPos, links.toArray(new String[links.size()]));
            ImageGalleryActivity.launch(context, galleryData, "");
        } catch (Exception e) {
            TLog.d("HtmlUtils", e.getMessage());
        }
    }

    public static boolean hasBlockTags(String html) {
        boolean result = false;

        if (TextUtils.isEmpty(html)) {
            return result;
        }

        // A non-space character must sit directly before the closing >. A tag with attributes such
        // as <div class="a"> counts, but a bare <div> or <div > does not.
        List<String> blocks = findAllMatches(html, "<div[^>]*\\S>|<figure[^>]*\\S>|<table[^>]*\\S>|<input[^>]*\\S>");
        if (blocks != null && blocks.size() > 0) {
            result = true;
        }

        return result;
    }

    public static String cleanVideoParagraphs(String html) {
        String result = html;

        if (TextUtils.isEmpty(html)) {
            return "";
        }

        // Matches a paragraph holding a video tag followed only by one or more <br> or </br>. For
        // example, <p><video src="x"></video><br></p> becomes <p><video src="x"></video></p>.
        List<String> videoParagraphs = findAllMatches(result, "<p><video[^>]*>(</video>)?(<br>|</br>){1,}</p>");
        if (videoParagraphs == null || videoParagraphs.size() == 0) {
            return html;
        }

        // 计算更新过后的视频标签
        List<StringPair> pairs = new ArrayList<>();
        for (int i = 0; i < videoParagraphs.size(); i++) {
            String videoParagraph = videoParagraphs.get(i);
            // 造出新的标签
            String mask = videoParagraph.replace("<br>", "").replace("</br>", "");
            StringPair pair =new StringPair(videoParagraph, mask);
            pairs.add(pair);
        }

        // 替换字串
        for (int i = 0; i < pairs.size(); i++) {
            StringPair pair = pairs.get(i);
            if (pair != null && pair.hasBefore()) {
                result = result.replace(pair.getBefore(), pair.getAfter());
            }
        }

        return result;
    }

}
