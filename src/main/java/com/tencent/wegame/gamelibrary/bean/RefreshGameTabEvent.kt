/*
 * RefreshGameTabEvent has no fields, so its type alone carries the event.
 */
package com.tencent.wegame.gamelibrary.bean

class RefreshGameTabEvent
