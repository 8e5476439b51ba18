/*
 * Editor operations that the WebView-backed client carries out by sending JavaScript to the page:
 * inserting images, videos and breaks, moving focus to the end, and converting videos before
 * publishing.
 */
package com.tencent.wegame.extend.richeditor;

public interface WGEditor {
    /**
     * 插入一张图片
     * @param imgUrl
     */
    void insertWGImage(String imgUrl, String alt, String width, String height);

    /**
     * 插入一个视频
     * @param videoUrl
     */
    void insertWGVideo(String videoUrl, String alt, String width, String height, String poster);

    /**
     * 插入一个段落、换行符
     */
    void insertBreak();

    /**
     * 让焦点落到最后，并且滚动到最后
     */
    void focusAtEnd();

    /**
     * 发布编辑内容时需要先进行视频转换
     */
    void convertVideoToIFrame();
}
