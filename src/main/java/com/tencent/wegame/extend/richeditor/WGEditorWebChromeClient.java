package com.tencent.wegame.extend.richeditor;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.WebView;

import com.tencent.wegame.richeditor.EditorWebChromeClient;

public class WGEditorWebChromeClient extends EditorWebChromeClient implements WGEditor {

    private final String TAG = getClass().getSimpleName();
    // on video clicked
    private static final String MESSAGE_PREFIX_ON_VIDEO_CLICK = "qmuieditor://onVideoClick/";
    // img inserted
    private static final String MESSAGE_PREFIX_ON_IMG_INSERTED = "qmuieditor://onImgInserted/";
    // video inserted
    private static final String MESSAGE_PREFIX_ON_VIDEO_INSERTED = "qmuieditor://onVideoInserted/";
    // on link clicked
    private static final String MESSAGE_PREFIX_ON_LINK_CLICK = "qmuieditor://onLinkClick/";

    public interface ContentStateListener {
        void onHtmlChanged(String html);

        void onTextContentChanged(String text);

        void onImgClicked(String imgUrl);

        void onImgInserted(String imgUrl);

        void onVideoClicked(String videoUrl);

        void onVideoInserted(String videoUrl);

        void onLinkClicked(String linkUrl);
    }

    /**
     * Null until setContentStateListener is called; every forwarding method checks it, so events
     * arriving before then are not passed on.
     */
    private ContentStateListener contentStateListener;

    public void setContentStateListener(ContentStateListener contentStateListener) {
        this.contentStateListener = contentStateListener;
    }

    public WGEditorWebChromeClient(WebView webView) {
        super(webView);
    }

    /**
     * 解析编辑页通过 console 发出的消息，并分发给对应的处理方法
     */
    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        String message = consoleMessage.message();
        if (TextUtils.isEmpty(message)) {
            return super.onConsoleMessage(consoleMessage);
        }
        if (message.startsWith(MESSAGE_PREFIX_ON_VIDEO_CLICK)) {
            onEditorVideoClicked(message.replace(MESSAGE_PREFIX_ON_VIDEO_CLICK, ""));
        } else if (message.startsWith(MESSAGE_PREFIX_ON_IMG_INSERTED)) {
            onImgInserted(message.replace(MESSAGE_PREFIX_ON_IMG_INSERTED, ""));
        } else if (message.startsWith(MESSAGE_PREFIX_ON_VIDEO_INSERTED)) {
            onVideoInserted(message.replace(MESSAGE_PREFIX_ON_VIDEO_INSERTED, ""));
        } else if (message.startsWith(MESSAGE_PREFIX_ON_LINK_CLICK)) {
            onLinkClicked(message.replace(MESSAGE_PREFIX_ON_LINK_CLICK, ""));
        }
        // The base class still receives every message, including the ones handled above.
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public void onEditorImgClicked(String src) {
        super.onEditorImgClicked(src);
        if (null != contentStateListener) {
            contentStateListener.onImgClicked(src);
        }
    }

    /**
     * Public entry for video clicks parsed from console messages; it logs the URL and then
     * forwards it to the listener.
     */
    public void onEditorVideoClicked(String src) {
        Log.i(TAG, "onVideoClicked " + src);
        if (null != contentStateListener) {
            contentStateListener.onVideoClicked(src);
        }
    }

    public void onLinkClicked(String src) {
        Log.i(TAG, "onLinkClicked " + src);
        if (null != contentStateListener) {
            contentStateListener.onLinkClicked(src);
        }
    }

    @Override
    public void insertWGImage(String imgUrl, String alt, String width, String height) {
        // An empty image URL makes the generator return an empty string, which is still passed to
        // exec.
        exec(WGJsCommandGenerator.generateWGImageCommand(imgUrl, alt, width, height));
    }

    @Override
    public void insertWGVideo(String videoUrl, String alt, String width, String height, String poster) {
        exec(WGJsCommandGenerator.generateWGVideoCommand(videoUrl, alt, width, height, poster));
    }

    @Override
    public void insertBreak() {
        exec(WGJsCommandGenerator.generateBreakCommand());
    }

    @Override
    public void onContentChanged(String html) {
        // The listener receives the same HTML after the base class has handled the change.
        super.onContentChanged(html);
        if (null != contentStateListener) {
            contentStateListener.onHtmlChanged(html);
        }
    }

    @Override
    public void focusAtEnd() {
        exec(WGJsCommandGenerator.generateFocusAtEndCommand());
    }

    /**
     * 在内容发布之前，需要先进行视频转换
     */
    @Override
    public void convertVideoToIFrame() {
        // Meant to be run before the content is read for publishing, as the interface notes.
        exec(WGJsCommandGenerator.generateConvertVideoToIFrameCommand());
    }

    @Override
    public void onPlainContentChanged(String content) {
        super.onPlainContentChanged(content);
        if (null != contentStateListener) {
            contentStateListener.onTextContentChanged(content);
        }
    }

    /**
     * Private: only onConsoleMessage reaches this and the video handler below, for insertion
     * events reported by the page.
     */
    private void onImgInserted(String imgUrl) {
        if (null != contentStateListener) {
            contentStateListener.onImgInserted(imgUrl);
        }
    }

    private void onVideoInserted(String videoUrl) {
        if (null != contentStateListener) {
            contentStateListener.onVideoInserted(videoUrl);
        }
    }
}
