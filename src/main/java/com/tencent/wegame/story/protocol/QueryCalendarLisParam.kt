/*
 * Calendar list request: start_idx defaults to empty, and userId is @Transient, so Gson skips it.
 */
package com.tencent.wegame.story.protocol

class QueryCalendarLisParam(@Transient val userId: String, val start_idx: String?="" )
