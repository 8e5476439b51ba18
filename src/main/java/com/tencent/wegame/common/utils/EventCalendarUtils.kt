/*
 * Manages reminder events in the device calendar through the CalendarContract content provider.
 * addCalendarEvent first makes sure some calendar exists, creating a local one if the provider has
 * none. It then inserts the event into the first calendar returned and can add an alert reminder.
 * Every event written here carries a fixed location string, and findEvent recognises events by
 * that location plus the title; hasCalendarEvent, launchCalendarEventDetail and
 * removeCalendarEvent all rely on that scan. Provider errors in the lookup and insert paths are
 * logged and reported as false or -1 rather than thrown.
 */
package com.tencent.wegame.common.utils

import android.app.Activity
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.provider.CalendarContract
import android.text.TextUtils

import com.tencent.common.log.TLog

import java.util.TimeZone

private const val TAG = "EventCalendarUtils"

/**
 * Written as EVENT_LOCATION on every event added here and required by findEvent when matching, so
 * changing it makes events added earlier impossible to find or delete through this file.
 */
private const val EVENT_LOCATION_STR = "篝火营地"

/**
 * 默认时长为1天
 */
private const val DEFAULT_EVENT_DURATION = (1000 * 60 * 60 * 24)

private val CALENDAR_URI = CalendarContract.Calendars.CONTENT_URI

private val CALENDAR_EVENT_URI = CalendarContract.Events.CONTENT_URI

private val CALENDAR_REMINDER_URI = CalendarContract.Reminders.CONTENT_URI

/**
 * 是否有记录的开服提醒
 *
 * @param title 日历事件标题
 * @param beginTimeMillis 开服开始时间（对应日历事件开始时间）
 * @param endTimeMillis 开服结束时间（对应日历事件结束时间）-- 不同的游戏开服时间不同，一天或者一个月
 *
 */
fun hasCalendarEvent(context: Context,
                     title: String,
                     beginTimeMillis: Long,
                     endTimeMillis: Long): Boolean {
    // True when at least one event with this title and the fixed location exists; findEvent
    // returns -1 both when nothing matches and when the query fails.
    return findEvent(context, title, beginTimeMillis, endTimeMillis) >= 0
}

/**
 * 启动日历界面，并导航到指定的记录详情
 *
 * @param title 日历事件标题
 * @param beginTimeMillis 开服开始时间（对应日历事件开始事件）
 * @param endTimeMillis 开服结束时间（对应日历事件结束时间）-- 不同的游戏开服时间不同，一天或者一个月
 *
 */
fun launchCalendarEventDetail(activity: Activity,
                              title: String,
                              beginTimeMillis: Long,
                              endTimeMillis: Long) {

    val eventId = findEvent(activity, title, beginTimeMillis, endTimeMillis)
    // No matching event, or a failed lookup, means nothing is launched and the caller is not told.
    if (eventId < 0) {
        return
    }

    val intent = Intent(Intent.ACTION_VIEW)
    intent.data = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId.toLong())
    // The event is already chosen by its id in the URI; the begin and end extras only tell the
    // calendar app which time span to show.
    intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginTimeMillis)
    intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTimeMillis)
    activity.startActivity(intent)
}

/**
 * 添加记录
 *
 * @param title 标题
 * @param beginTimeMillis 开始时间
 * @param endTimeMillis 结束时间(若为0则默认时长为一天)
 * @param remindTimeMillis 提醒时间
 * @param desc 描述
 *
 */
fun addCalendarEvent(context: Context,
                     title: String,
                     beginTimeMillis: Long,
                     endTimeMillis: Long,
                     remindTimeMillis: Long,
                     desc: String,
                     onCompleted: (Boolean) -> Unit) {
    try {
        // 检查是否有现有日历账户
        if (!checkAndAddCalendarAccount(context)) {
            // Without a calendar to hold the event nothing can be inserted, so the callback
            // reports failure.
            onCompleted(false)
            return
        }
        //添加日历事件
        val event = ContentValues()
        event.put(CalendarContract.Events.DTSTART, beginTimeMillis)
        // An end before the start, including the documented 0, is replaced by start plus
        // DEFAULT_EVENT_DURATION (86,400,000 ms). For example, begin 1,000,000 with end 0 gives
        // DTEND 87,400,000. An end equal to the start is kept as a zero-length event.
        if (endTimeMillis >= beginTimeMillis) {
            event.put(CalendarContract.Events.DTEND, endTimeMillis)
        } else {
            event.put(CalendarContract.Events.DTEND, (beginTimeMillis + DEFAULT_EVENT_DURATION))
        }
        event.put(CalendarContract.Events.TITLE, title)
        event.put(CalendarContract.Events.DESCRIPTION, desc)
        // The event is stored under the first calendar the provider returns.
        event.put(CalendarContract.Events.CALENDAR_ID, getCalendarId(context))
        event.put(CalendarContract.Events.EVENT_LOCATION, EVENT_LOCATION_STR)
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id) //这个是时区，必须有

        // insert returns null when the provider rejects the row, and that is reported as failure.
        val newEvent = context.contentResolver.insert(CALENDAR_EVENT_URI!!, event)
        if (newEvent == null) {
            //添加日历事件失败，直接返回
            onCompleted(false)
            return
        }

        //事件提醒的设定
        val eventId = ContentUris.parseId(newEvent)
        if (eventId == 0L) {
            //获取日历事件失败，直接返回
            onCompleted(false)
            return
        }
        // A reminder is added only when remindTimeMillis is positive and not after the start;
        // otherwise the event is saved without a reminder and success is still reported.
        if (1 <= remindTimeMillis && remindTimeMillis <= beginTimeMillis) {
            val values = ContentValues()
            values.put(CalendarContract.Reminders.EVENT_ID, eventId)
            // 事件提前minute分钟提醒
            val minute = (beginTimeMillis - remindTimeMillis) / (1000 * 60).toInt()
            values.put(CalendarContract.Reminders.MINUTES, minute)
            values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT)
            context.contentResolver.insert(CALENDAR_REMINDER_URI!!, values)
        }
        onCompleted(true)
    } catch (e: Exception) {
        // Any exception along the way, such as a SecurityException when calendar permission is
        // missing, is logged and reported as failure; rows already inserted stay in place.
        TLog.e(TAG, e.message)
        //添加日历事件失败，直接返回
        onCompleted(false)
    }

}

/**
 * 删除已设定的事件
 *
 * @param eventName 日历事件标题
 * @param beginTimeMillis 开服开始时间（对应日历事件开始事件）
 * @param endTimeMillis 开服结束时间（对应日历事件结束时间）-- 不同的游戏开服时间不同，一天或者一个月
 *
 */
fun removeCalendarEvent(context: Context,
                        eventName: String,
                        beginTimeMillis: Long,
                        endTimeMillis: Long,
                        onCompleted: (Boolean) -> Unit) {
    // Success means at least one matching event was found; each match is deleted as the scan
    // reaches it.
    onCompleted(
        findEvent(
            context,
            eventName,
            beginTimeMillis,
            endTimeMillis,
            deleteWhenFound = true
        ) >= 0
    )
}

/**
 * True when the provider has at least one calendar row and the first row's _ID is non-negative; a
 * null cursor or any exception gives false.
 */
private fun hasCalendarAccount(context: Context): Boolean {
    try {
        val cursor = context.contentResolver.query(CALENDAR_URI, null, null, null, null)
        if (cursor == null) {
            return false
        } else {
            cursor.use { cursor ->
                if (cursor.count > 0) {
                    cursor.moveToFirst()
                    val index = cursor.getColumnIndex(CalendarContract.Calendars._ID)
                    val accountId = cursor.getInt(index)
                    return accountId >= 0
                } else {
                    return false
                }
            }
        }
    } catch (e: Exception) {
        TLog.e(TAG, e.message)
        return false
    }
}

/**
 * Returns the id of the first calendar row, or -1 when there is none.
 */
private fun getCalendarId(context: Context): Long {
    // Exceptions are not caught here; when this is called from addCalendarEvent they reach that
    // function's catch block.
    context.contentResolver.query(CALENDAR_URI, arrayOf(CalendarContract.Calendars._ID), null, null, null)?.use { cursor ->
        if (cursor.moveToFirst()) {
            return cursor.getLong(0)
        }
    }
    return -1L
}

/**
 * Returns true at once when a calendar already exists. Otherwise it inserts a visible, synced,
 * owner-access local calendar and returns whether the insert produced a row id of 0 or more.
 */
private fun checkAndAddCalendarAccount(context: Context): Boolean {
    try {
        val oldId = hasCalendarAccount(context) // 是否已有日历账户
        if (!oldId) {
            val value = ContentValues()
            value.put(CalendarContract.Calendars.NAME, "bonfire")
            value.put(CalendarContract.Calendars.ACCOUNT_NAME, "events.owner@calendar.example")
            value.put(CalendarContract.Calendars.ACCOUNT_TYPE, "com.tencent.wegamex")
            value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "篝火提醒")
            value.put(CalendarContract.Calendars.VISIBLE, 1)
            value.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE)
            value.put(
                CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL,
                CalendarContract.Calendars.CAL_ACCESS_OWNER
            )
            value.put(CalendarContract.Calendars.SYNC_EVENTS, 1)
            value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().id)
            value.put(CalendarContract.Calendars.OWNER_ACCOUNT, "events.owner@calendar.example")
            value.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0)
            // Inserting into Calendars needs the sync-adapter form of the URI, with
            // CALLER_IS_SYNCADAPTER set and the same account name and type as the row values.
            var calendarUri: Uri? = CALENDAR_URI
            calendarUri =
                    calendarUri?.buildUpon()?.appendQueryParameter(
                        CalendarContract.CALLER_IS_SYNCADAPTER,
                        "true"
                    )?.appendQueryParameter(
                        CalendarContract.Calendars.ACCOUNT_NAME,
                        "events.owner@calendar.example"
                    )?.appendQueryParameter(
                        CalendarContract.Calendars.ACCOUNT_TYPE,
                        "com.tencent.wegamex"
                    )
                        ?.build()
            val uri = context.contentResolver.insert(calendarUri!!, value)
            return (uri != null && uri.let { ContentUris.parseId(it) } >= 0)
        }
    } catch (e: Exception) {
        TLog.e(TAG, e.message)
        return false
    }

    return true
}

/**
 * Scans every event row in the provider, with no projection or selection, comparing each title
 * with eventName and each location with EVENT_LOCATION_STR. It returns the id of the last matching
 * row, or -1 when nothing matches, the cursor is null or the query throws. With deleteWhenFound,
 * each matching row is deleted as soon as it is seen, so duplicates are all removed.
 */
private fun findEvent(context: Context,
                      eventName: String,
                      beginTimeMillis: Long,
                      endTimeMillis: Long,
                      deleteWhenFound: Boolean = false): Int {
    var eventId = -1
    try {
        val eventCursor = context.contentResolver.query(CALENDAR_EVENT_URI, null, null, null, null)
        if (eventCursor == null) {
            return eventId
        } else {
            eventCursor.use { cursor ->
                if (cursor.count > 0) {
                    cursor.moveToFirst()
                    while (!cursor.isAfterLast) {
                        val idIndex = cursor.getColumnIndex(CalendarContract.Events._ID)
                        val titleIndex = cursor.getColumnIndex(CalendarContract.Events.TITLE)
                        val locationIndex =
                            cursor.getColumnIndex(CalendarContract.Events.EVENT_LOCATION)

                        val title = cursor.getString(titleIndex)
                        val location = cursor.getString(locationIndex)

                        if (TextUtils.equals(
                                eventName,
                                title
                            ) && TextUtils.equals(EVENT_LOCATION_STR, location)
                        ) {
                            eventId = cursor.getInt(idIndex)
                            if (deleteWhenFound) {
                                context.contentResolver.delete(
                                    ContentUris.withAppendedId(
                                        CALENDAR_EVENT_URI,
                                        eventId.toLong()
                                    ), null, null
                                )
                            }
                        }
                        cursor.moveToNext()
                    }
                }
                return eventId
            }
        }
    } catch (e: Exception) {
        TLog.e(TAG, e.message)
        return -1
    }

}
