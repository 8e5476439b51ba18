/*
 * Declares an empty class that carries no properties or methods.
 */
package com.tencent.wegame.story

class EventBusMsgUserClicked
