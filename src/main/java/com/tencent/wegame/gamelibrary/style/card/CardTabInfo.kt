package com.tencent.wegame.gamelibrary.style.card

import java.io.Serializable

/**
 * The tab data CardTabAdapter reads: id, name, selection flag, and normal and selected icon URLs.
 */
interface CardTabInfo : Serializable {
    fun getTabId(): Int;
    fun getTabName(): String?;
    fun isSelected(): Boolean;
    fun setSelected(selected: Boolean);
    fun getIcon(): String?;
    fun getSelectedIcon(): String?;
}
