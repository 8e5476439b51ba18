/*
 * A CoverEntity subclass that declares no members of its own and inherits everything.
 */
package com.tencent.wegame.story.entity

class CalendarDateTitleEntity : CoverEntity() {
}
