/*
 * Connects a WebView-hosted editor page with Java in both directions. Outgoing calls become
 * JavaScript strings built by JSCommandGenerator and are run through exec. The page reports back
 * by logging console messages with fixed prefixes, which onConsoleMessage routes to overridable
 * callbacks. Commands are deferred until page load progress reaches 100, then evaluated directly.
 * The latest HTML, plain-text and transformed content are cached from those callbacks, so the
 * getters answer without a round trip to the page. release drops the WebView reference.
 */
package com.tencent.wegame.richeditor;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.tencent.wegame.richeditor.model.ActionType;
import com.tencent.wegame.richeditor.model.FormatType;
import com.tencent.wegame.richeditor.utils.FormatParser;
import com.tencent.wegame.richeditor.utils.JSCommandGenerator;

import java.util.List;

public class EditorWebChromeClient extends WebChromeClient implements Editor {
    private static final String TAG = "EditorWebChromeClient";

    // 格式变化
    private static final String MESSAGE_PREFIX_FORMAT = "qmuieditor://updateState/";
    // 内容变化
    private static final String MESSAGE_PREFIX_CONTENT = "qmuieditor://updateContent/";
    // 获取到纯文本
    private static final String MESSAGE_PREFIX_PLAIN_CONTENT = "qmuieditor://updatePlainContent/";
    // 获得编辑的内容(编辑好之后适用于发送html给H5)
    private static final String MESSAGE_PREFIX_TRANSFORMED_CONTENT = "qmuieditor://updateTransformedContent/";
    // 编辑框聚焦状态变化
    private static final String MESSAGE_PREFIX_EDITOR_FOCUSED = "qmuieditor://editorFocused/";
    //获取到编辑器image点击
    private static final String MESSAGE_PREFIX_IMG_CLICK = "qmuieditor://onImgClick/";
    //获取到编辑器iframe点击
    private static final String MESSAGE_PREFIX_IFRAME_CLICK = "qmuieditor://onIframeClick/";

    /**
     * Set by the public constructor and used directly by focus, setHtml and evaluateJavascript, so
     * those must not be called after release sets it to null.
     */
    private WebView webView;
    /**
     * Becomes true the first time onProgressChanged sees 100 and is never reset, so it marks the
     * first complete page load.
     */
    private boolean isReady = false;

    /**
     * Caches filled from the page's reports; they start as empty strings, so the getters return ""
     * rather than null before any report arrives.
     */
    private String currentContent = "";
    private String currentPlainContent = "";
    private String currentTransformedContent = "";

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        String message = consoleMessage.message();
        // A null or empty message is not dispatched, but it is still passed to the superclass
        // below.
        if (!TextUtils.isEmpty(message)) {
            if (message.startsWith(MESSAGE_PREFIX_FORMAT)) {
                String data = message.replace(MESSAGE_PREFIX_FORMAT, "");
                // The remainder is an ampersand-separated format list such as "bold&italic", which
                // FormatParser turns into enum values.
                List<FormatType> formatTypes = FormatParser.parseFormat(data);
                onFormatChanged(formatTypes);
            } else if (message.startsWith(MESSAGE_PREFIX_CONTENT)) {
                String data = message.replace(MESSAGE_PREFIX_CONTENT, "");
                onContentChanged(data);
            } else if (message.startsWith(MESSAGE_PREFIX_PLAIN_CONTENT)) {
                String data = message.replace(MESSAGE_PREFIX_PLAIN_CONTENT, "");
                onPlainContentChanged(data);
            } else if (message.startsWith(MESSAGE_PREFIX_TRANSFORMED_CONTENT)) {
                String data = message.replace(MESSAGE_PREFIX_TRANSFORMED_CONTENT, "");
                onTransformedContentChanged(data);
            } else if (message.startsWith(MESSAGE_PREFIX_EDITOR_FOCUSED)) {
                String data = message.replace(MESSAGE_PREFIX_EDITOR_FOCUSED, "");
                onEditorFocusStateChanged(Boolean.parseBoolean(data));
            } else if (message.startsWith(MESSAGE_PREFIX_IMG_CLICK)) {
                String data = message.replace(MESSAGE_PREFIX_IMG_CLICK, "");
                onEditorImgClicked(data);
            } else if (message.startsWith(MESSAGE_PREFIX_IFRAME_CLICK)) {
                String data = message.replace(MESSAGE_PREFIX_IFRAME_CLICK, "");
                onEditorIframeClicked(data);
            }
        }

        // Delegating keeps the default decision on whether the console message counts as handled.
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        Log.i(TAG, "onProgressChanged " + newProgress);
        super.onProgressChanged(view, newProgress);
        // Only an exact report of 100 marks the page ready; partial progress leaves commands
        // waiting in exec.
        if (newProgress == 100) {
            isReady = true;
        }
    }

    /**
     * 编辑器点击图片回调，若需要处理相关事件，子类需重写此方法
     *
     * @param src src for img tag
     */
    public void onEditorImgClicked(String src) {
        Log.i(TAG, "onImgClicked " + src);
    }

    /**
     * 编辑器点击iframe回调，若需要处理相关事件，子类需重写此方法
     *
     * @param src src for iframe tag
     */
    public void onEditorIframeClicked(String src) {
        Log.i(TAG, "onIframeClicked " + src);
    }

    /**
     * 编辑器FocusChanged ，若需要处理相关事件，子类需重写此方法
     *
     * @param isFocused
     * 是否获取焦点
     */
    public void onEditorFocusStateChanged(boolean isFocused) {

    }

    /**
     * 标准样式更新，若需要处理相关事件，子类需重写此方法
     *
     * @param formatTypeList
     * 已经选中的样式
     */
    public void onFormatChanged(List<FormatType> formatTypeList) {
    }


    /**
     * 内容更新，若需要在内容改变时处理相关事件，子类需重写此方法
     *
     * @param content 编辑器html
     */
    public void onContentChanged(String content) {
        Log.i(TAG, "onContentChanged " + content);
        // A subclass overriding this without calling super stops getHtml from seeing page-reported
        // content.
        currentContent = content;
    }

    /**
     * 当更新纯文本时，若需要在纯文本改变时处理相关事件，子类需实现此方法
     */
    public void onPlainContentChanged(String content) {
        // Feeds getPlainContent; an override must call super to keep that cache current.
        currentPlainContent = content;
    }

    /**
     * 当更新html时，若需要在编辑器html内容改变时处理相关事件，子类需实现此方法
     */
    public void onTransformedContentChanged(String content) {
        // Feeds getTransformedContent; an override must call super to keep that cache current.
        currentTransformedContent = content;
    }

    @Override
    public final void setPlaceholder(String placeholder) {
        exec(JSCommandGenerator.generatePlaceHolderCommand(placeholder));
    }

    @Override
    public final void setHtml(String text) {
        // Clears the WebView's in-memory resource cache (false leaves disk files) before the
        // editor content is replaced.
        webView.clearCache(false);
        exec(JSCommandGenerator.generateSetHtmlCommand(text));

        // Cached immediately, so getHtml returns the new text even while the command is still
        // deferred in exec.
        currentContent = text;
    }

    @Override
    public final String getHtml() {
        // Returns the cached value rather than querying the page, so it reflects the last setHtml
        // or updateContent report.
        return currentContent;
    }

    @Override
    public final String getPlainContent() {
        return currentPlainContent;
    }

    @Override
    public final String getTransformedContent() {
        return currentTransformedContent;
    }

    @Override
    public final void insertHtml(String html) {
        exec(JSCommandGenerator.generateInsertHtmlCommand(html));
    }

    @Override
    public final void insertText(String text) {
        exec(JSCommandGenerator.generateInsertTextCommand(text));
    }

    @Override
    public final void format(FormatType type) {
        exec(JSCommandGenerator.generateFormatCommand(type));
    }

    @Override
    public final void setTextColor(String colorStr) {
        exec(JSCommandGenerator.generateColorCommand(colorStr));
    }

    @Override
    public final void insertImage(String url, String alt, String lx, String xy, String addition) {
        exec(JSCommandGenerator.generateImageCommand(url, alt, lx, xy, addition));
    }

    @Override
    public final void focus() {
        // Gives the WebView view-level focus in addition to asking the page to focus its editor.
        webView.requestFocus();
        exec(JSCommandGenerator.generateActionCommand(ActionType.FOCUS));
    }

    @Override
    public final void blurFocus() {
        exec(JSCommandGenerator.generateActionCommand(ActionType.BLURFOCUS));
    }

    @Override
    public final void clear() {
        exec(JSCommandGenerator.generateActionCommand(ActionType.CLEAR));
    }

    @Override
    public final void undo() {
        exec(JSCommandGenerator.generateActionCommand(ActionType.UNDO));
    }

    @Override
    public final void redo() {
        exec(JSCommandGenerator.generateActionCommand(ActionType.REDO));
    }

    @Override
    public final void setReadOnly() {
        exec(JSCommandGenerator.generateActionCommand(ActionType.READONLY));
    }

    protected void exec(final String trigger) {
        // Generators return "" for rejected input or unmapped types, e.g. format(EMPTY) or an
        // invalid color; such commands are dropped without retry.
        if (TextUtils.isEmpty(trigger)) {
            return;
        }

        // While not ready, the command is re-posted every 100 ms with no retry limit; a pending
        // retry is dropped once release has cleared webView.
        if (this.isReady) {
            evaluateJavascript(trigger);
        } else {
            // 页面未加载完成，延迟重试
            webView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (webView != null) {
                        exec(trigger);
                    }
                }
            }, 100);
        }
    }

    private void evaluateJavascript(String jsScript) {
        Log.i(TAG, "evaluateJavascript " + jsScript);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The result callback is null, so any value the script returns is ignored.
            webView.evaluateJavascript(jsScript, null);
        } else {
            // Before KitKat, the "javascript:" prefix every generated command carries lets loadUrl
            // run it as script.
            webView.loadUrl(jsScript);
        }
    }

    public EditorWebChromeClient(WebView webView) {
        this.webView = webView;
    }

    private EditorWebChromeClient() {

    }

    /**
     * Only the WebView reference is cleared; isReady and the cached contents keep their values.
     */
    public void release() {
        webView = null;
    }
}
