/*
 * Builds the javascript: strings that drive the editor page's QMUIEditor object. The image and
 * video builders assemble an object literal field by field, passing the URL, alt text and poster
 * through the inherited generateCleanStringForJs, while width and height are inserted as given.
 * The remaining three methods return fixed strings.
 */
package com.tencent.wegame.extend.richeditor;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.wegame.richeditor.utils.JSCommandGenerator;

public class WGJsCommandGenerator extends JSCommandGenerator{

    private static final String TAG = WGJsCommandGenerator.class.getSimpleName();

    public static String generateWGImageCommand(String imgUrl, String alt, String width, String height) {
        // Without a URL no command is built; the caller gets an empty string and a warning in the
        // log.
        if (TextUtils.isEmpty(imgUrl)) {
            Log.w(TAG, "url can not be empty");
            return "";
        }
        StringBuilder sbCommand = new StringBuilder();
        sbCommand.append("javascript:");
        sbCommand.append("QMUIEditor.edit.insertWGImage({");
        // src
        sbCommand.append("src:'");
        sbCommand.append(generateCleanStringForJs(imgUrl));
        sbCommand.append("',");
        // alt
        if (!TextUtils.isEmpty(alt)) {
            sbCommand.append("alt:'");
            sbCommand.append(generateCleanStringForJs(alt));
            sbCommand.append("',");
        }
        // width
        if (!TextUtils.isEmpty(width)) {
            sbCommand.append("w:'");
            sbCommand.append(width);
            sbCommand.append("', ");
        }
        // height
        if (!TextUtils.isEmpty(height)) {
            sbCommand.append("h:'");
            sbCommand.append(height);
            sbCommand.append("',");
        }
        // For example, with only a URL and width "100" the result is
        // javascript:QMUIEditor.edit.insertWGImage({src:'…',w:'100', }); where the src value is
        // the cleaned URL.
        sbCommand.append("});");
        return sbCommand.toString();
    }

    public static String generateWGVideoCommand(String videoUrl, String alt, String width, String height, String poster) {
        if (TextUtils.isEmpty(videoUrl)) {
            Log.w(TAG, "url can not be empty");
            return "";
        }
        StringBuilder sbCommand = new StringBuilder();
        sbCommand.append("javascript:");
        sbCommand.append("QMUIEditor.edit.insertWGVideo({");
        // src
        sbCommand.append("src:'");
        sbCommand.append(generateCleanStringForJs(videoUrl));
        sbCommand.append("',");
        // alt
        if (!TextUtils.isEmpty(alt)) {
            sbCommand.append("alt:'");
            sbCommand.append(generateCleanStringForJs(alt));
            sbCommand.append("',");
        }
        // width
        if (!TextUtils.isEmpty(width)) {
            sbCommand.append("w:'");
            sbCommand.append(width);
            sbCommand.append("', ");
        }
        // height
        if (!TextUtils.isEmpty(height)) {
            sbCommand.append("h:'");
            sbCommand.append(height);
            sbCommand.append("',");
        }
        // Poster is the last field written, so it carries no trailing comma.
        if (!TextUtils.isEmpty(poster)) {
            sbCommand.append("poster:'");
            sbCommand.append(generateCleanStringForJs(poster));
            sbCommand.append("'");
        }
        sbCommand.append("});");
        return sbCommand.toString();
    }

    public static String generateBreakCommand() {
        return "javascript:QMUIEditor.edit.insertParaAndBreakCurrentBlock();";
    }

    public static String generateConvertVideoToIFrameCommand() {
        // 发布前将视频转换为 iframe
        return "QMUIEditor.edit.revertVideoToIframe();";
    }

    public static String generateFocusAtEndCommand() {
        // 让焦点落到最后
        return "QMUIEditor.editor.focusEditorAtEndSelection();";
    }
}
