/*
 * Operations the app can call on the rich-text editor: setting and reading content, inserting
 * HTML, text and images, formatting, text color, focus, undo and redo, clearing, and read-only
 * mode.
 */
package com.tencent.wegame.richeditor;

import com.tencent.wegame.richeditor.model.FormatType;

interface Editor {

    void setPlaceholder(String placeholder);

    void setHtml(String text);

    void insertHtml(String html);

    void insertText(String text);

    void insertImage(String url, String alt, String lx, String xy, String addition);

    String getPlainContent();

    String getTransformedContent();

    String getHtml();

    void format(FormatType type);

    void setTextColor(String colorStr);

    void focus();

    void blurFocus();

    void undo();

    void redo();

    void clear();

    void setReadOnly();
}
