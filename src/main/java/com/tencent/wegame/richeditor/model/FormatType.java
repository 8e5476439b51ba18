package com.tencent.wegame.richeditor.model;

import android.text.TextUtils;

/**
 * States reported by the page in updateState messages. FormatParser matches names after
 * upper-casing, so names here, e.g. JUSTUFYLEFT, must match what the page sends.
 */
public enum FormatType {
    // 空样式
    EMPTY,

    // 加粗
    BOLD,

    //插入链接
    LINK,

    // 斜体
    ITALIC,

    // 下划线
    UNDERLINE,

    // 删除线
    STRIKETHROUGH,

    // 有序列表
    ORDEREDLIST,

    // 无序列表
    UNORDEREDLIST,

    // 中间对齐
    JUSTIFYCENTER,

    // 两端对齐
    JUSTIFYFULL,

    // 左对齐
    JUSTUFYLEFT,

    // 右对齐
    JUSTIFYRIGHT,

    // 小字体
    FONTSIZE_SMALL,

    // 中字体
    FONTSIZE_NORMAL,

    // 大字体
    FONTSIZE_BIG,

    // 特大字体
    FONTSIZE_LARGE,

    // 标题1
    FORMATBLOCK_H1,

    // 标题2
    FORMATBLOCK_H2,

    // 标题3
    FORMATBLOCK_H3,

    // 标题4
    FORMATBLOCK_H4,

    // 标题5
    FORMATBLOCK_H5,

    // 标题6
    FORMATBLOCK_H6,

    // QUOTE
    FORMATBLOCK_BLOCKQUOTE,

    // 正文
    FORMATBLOCK_P,

    // 文字颜色
    COLOR,

    //选中文字内容
    SELECTIONCONTENT,

    UNKNOWN;

    /**
     * Written by FormatParser for COLOR. As an enum field, it holds one value per constant.
     */
    private String customValue;

    public void setCustomValue(String customValue) {
        this.customValue = customValue;
    }

    public String getCustomValue() {
        return customValue;
    }

    @Override
    public String toString() {
        // Example: COLOR holding "#FF0000" prints COLOR-#FF0000; with no value it prints just
        // COLOR.
        return super.toString() + (TextUtils.isEmpty(customValue) ? "" : "-" + customValue);
    }
}
