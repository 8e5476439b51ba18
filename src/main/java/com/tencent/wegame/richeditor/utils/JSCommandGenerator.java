/*
 * Builds the "javascript:" strings that EditorWebChromeClient runs in the editor page, each
 * calling a function on the page's QMUIEditor object. Format and action types map to fixed calls
 * through switches. String arguments are placed inside single-quoted JS literals after
 * generateCleanStringForJs escapes them. An empty return means there is nothing to run, which exec
 * treats as a no-op.
 */
package com.tencent.wegame.richeditor.utils;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.wegame.richeditor.model.ActionType;
import com.tencent.wegame.richeditor.model.FormatType;

public class JSCommandGenerator {

    private final static String TAG = "JSCommandGenerator";

    public static String generateFormatCommand(FormatType type) {
        // Types without a case, namely EMPTY, LINK, FORMATBLOCK_P, COLOR, SELECTIONCONTENT and
        // UNKNOWN, fall to default and return "".
        String callContent = "";
        switch (type) {
            case ITALIC:
                callContent = "javascript:QMUIEditor.edit.setItalic();";
                break;
            case UNDERLINE:
                callContent = "javascript:QMUIEditor.edit.setUnderline();";
                break;
            case STRIKETHROUGH:
                callContent = "javascript:QMUIEditor.edit.setStrikeThrough();";
                break;
            case BOLD:
                callContent = "javascript:QMUIEditor.edit.setBold();";
                break;
            case ORDEREDLIST:
                callContent = "javascript:QMUIEditor.edit.setOrderedList();";
                break;
            case UNORDEREDLIST:
                callContent = "javascript:QMUIEditor.edit.setUnorderedList();";
                break;
            case JUSTIFYCENTER:
                callContent = "javascript:QMUIEditor.edit.setJustifyCenter();";
                break;
            case JUSTIFYFULL:
                callContent = "javascript:QMUIEditor.edit.setJustifyFull();";
                break;
            case JUSTUFYLEFT:
                callContent = "javascript:QMUIEditor.edit.setJustifyLeft();";
                break;
            case JUSTIFYRIGHT:
                callContent = "javascript:QMUIEditor.edit.setJustifyRight();";
                break;
            case FONTSIZE_SMALL:
                callContent = "javascript:QMUIEditor.edit.setSmallFontSize();";
                break;
            case FONTSIZE_NORMAL:
                callContent = "javascript:QMUIEditor.edit.setNormalFontSize();";
                break;
            case FONTSIZE_BIG:
                callContent = "javascript:QMUIEditor.edit.setBigFontSize();";
                break;
            case FONTSIZE_LARGE:
                callContent = "javascript:QMUIEditor.edit.setLargeFontSize();";
                break;
            // formatblock
            case FORMATBLOCK_H1:
                // All six heading levels share setTitle and pass the tag name as a double-quoted
                // argument.
                callContent = "javascript:QMUIEditor.edit.setTitle(\"h1\");";
                break;
            case FORMATBLOCK_H2:
                callContent = "javascript:QMUIEditor.edit.setTitle(\"h2\");";
                break;
            case FORMATBLOCK_H3:
                callContent = "javascript:QMUIEditor.edit.setTitle(\"h3\");";
                break;
            case FORMATBLOCK_H4:
                callContent = "javascript:QMUIEditor.edit.setTitle(\"h4\");";
                break;
            case FORMATBLOCK_H5:
                callContent = "javascript:QMUIEditor.edit.setTitle(\"h5\");";
                break;
            case FORMATBLOCK_H6:
                callContent = "javascript:QMUIEditor.edit.setTitle(\"h6\");";
                break;
            case FORMATBLOCK_BLOCKQUOTE:
                callContent = "javascript:QMUIEditor.edit.setBlockquote();";
                break;
            default:
                break;
        }
        return callContent;
    }

    public static String generateActionCommand(ActionType type) {
        // Each of the six ActionType constants has a case, so with the current enum this always
        // returns a non-empty call.
        String callContent = "";
        switch (type) {
            case FOCUS:
                callContent = "javascript:QMUIEditor.editor.focus();";
                break;
            case BLURFOCUS:
                callContent = "javascript:QMUIEditor.editor.blurfocus();";
                break;
            case UNDO:
                callContent = "javascript:QMUIEditor.editor.undo();";
                break;
            case REDO:
                callContent = "javascript:QMUIEditor.editor.redo();";
                break;
            case CLEAR:
                callContent = "javascript:QMUIEditor.editor.clear();";
                break;
            case READONLY:
                callContent = "javascript:QMUIEditor.editor.setReadOnly();";
                break;
            default:
                break;
        }
        return callContent;
    }

    public static String generateColorCommand(String colorStr) {
        if (TextUtils.isEmpty(colorStr)) {
            return "";
        }

        try {
            // Used only for validation and the parsed value is discarded, so forms such as
            // "#FF0000" or "red" pass through unchanged, e.g.
            // "javascript:QMUIEditor.edit.setTextColor('#FF0000');".
            Color.parseColor(colorStr);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Invalid color string " + colorStr);
            e.printStackTrace();
            return "";
        }
        return "javascript:QMUIEditor.edit.setTextColor('" + colorStr + "');";
    }

    public static String generateImageCommand(String url, String alt, String lx, String xy, String addition) {
        // src is the only required field; without it no call is built.
        if (TextUtils.isEmpty(url)) {
            Log.w(TAG, "url can not be empty");
            return "";
        }

        StringBuilder stringBuilder = new StringBuilder();
        // Only non-empty fields are appended. For url "a.png", empty alt, lx "100" and xy "50" the
        // result is "javascript:QMUIEditor.edit.insertImage({src:'a.png',w:'100', h:'50',});".
        stringBuilder.append("javascript:QMUIEditor.edit.insertImage({src:'")
                .append(generateCleanStringForJs(url))
                .append("',");

        if (!TextUtils.isEmpty(alt)) {
            stringBuilder.append("alt:'")
                    .append(generateCleanStringForJs(alt))
                    .append("',");
        }

        // lx is written under key w and xy under key h.
        if (!TextUtils.isEmpty(lx)) {
            stringBuilder.append("w:'")
                    .append(lx)
                    .append("', ");
        }

        if (!TextUtils.isEmpty(xy)) {
            stringBuilder.append("h:'")
                    .append(xy)
                    .append("',");
        }

        if (!TextUtils.isEmpty(addition)) {
            stringBuilder.append("addition:'")
                    .append(generateCleanStringForJs(addition))
                    .append("'");
        }

        stringBuilder.append("});");

        return stringBuilder.toString();
    }

    public static String generatePlaceHolderCommand(String placeholder) {
        // Null becomes "" so escaping cannot throw and the page receives setPlaceholder('').
        if (placeholder == null) {
            placeholder = "";
        }
        placeholder = generateCleanStringForJs(placeholder);
        return "javascript:QMUIEditor.editor.setPlaceholder('" + placeholder + "');";
    }

    public static String generateSetHtmlCommand(String html) {
        // Null becomes "", so setHtml(null) empties the editor instead of throwing.
        if (html == null) {
            html = "";
        }
        html = generateCleanStringForJs(html);
        return "javascript:QMUIEditor.editor.setHtml('" + html + "');";
    }

    public static String generateInsertHtmlCommand(String html) {
        // Unlike the placeholder and setHtml builders, there is no null check here, so html must
        // be non-null.
        html = generateCleanStringForJs(html);
        return "javascript:QMUIEditor.edit.insertHtml('" + html + "');";
    }

    public static String generateInsertTextCommand(String text) {
        text = generateCleanStringForJs(text);
        return "javascript:QMUIEditor.edit.insertText('" + text + "');";
    }

    // 转义为可放入JS单引号字符串的内容
    protected static String generateCleanStringForJs(String html) {
        // Backslashes are doubled first so those added for quotes are not doubled again. For
        // example "it's" becomes "it\'s" and "a\b" becomes "a\\b". A carriage return becomes the
        // two characters \r, and a newline is removed entirely, so line breaks vanish from the
        // text.
        return html.replaceAll("\\\\", "\\\\\\\\")
                .replaceAll("'", "\\\\'")
                .replaceAll("\"", "\\\\\"")
                .replaceAll("\r", "\\\\r")
                .replaceAll("\n", "");
    }

    public static String generateGetHtmlCommand() {
        return "javascript:QMUIEditor.editor.getHtml();";
    }
}
