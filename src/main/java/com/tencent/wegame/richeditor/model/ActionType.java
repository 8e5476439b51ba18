/*
 * Editor-wide actions, each mapped by JSCommandGenerator to a page script call.
 */
package com.tencent.wegame.richeditor.model;

public enum ActionType {
    CLEAR,
    UNDO,
    REDO,
    FOCUS,
    BLURFOCUS,
    READONLY;
}
