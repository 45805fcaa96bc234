package com.valdanor.kuaituantuan.common.utils

import android.util.Pair
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Dates of the device's time zone. Timestamps may come in seconds or milliseconds; ranges are
 * millisecond pairs from the first to the last millisecond of the days they cover.
 */
object DateTimeUtils2 {

    private const val MINUTE = 60_000L
    private const val HOUR = 60 * MINUTE
    private const val DAY = 24 * HOUR

    private fun toMillis(time: Long): Long = if (time in 1 until 100_000_000_000L) time * 1000 else time

    fun formatDateTime(time: Long): String {
        return SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(toMillis(time)))
    }

    fun formatDate(time: Long): String {
        return SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(toMillis(time)))
    }

    /**
     * "刚刚" under a minute, then minutes, hours and days ago; from 30 days on the date itself.
     */
    fun formatTimeAgo(time: Long): String {
        val millis = toMillis(time)
        val diff = System.currentTimeMillis() - millis
        return when {
            diff < MINUTE -> "刚刚"
            diff < HOUR -> "${diff / MINUTE}分钟前"
            diff < DAY -> "${diff / HOUR}小时前"
            diff < 30 * DAY -> "${diff / DAY}天前"
            else -> formatDate(millis)
        }
    }

    private fun startOfDay(time: Long): Calendar {
        return Calendar.getInstance().apply {
            timeInMillis = toMillis(time)
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
    }

    fun getDayRange(time: Long): Pair<Long, Long> {
        val start = startOfDay(time)
        val end = start.clone() as Calendar
        end.add(Calendar.DAY_OF_MONTH, 1)
        return Pair(start.timeInMillis, end.timeInMillis - 1)
    }

    fun getTodayRange(): Pair<Long, Long> = getDayRange(System.currentTimeMillis())

    fun getYesterdayRange(): Pair<Long, Long> {
        val yesterday = startOfDay(System.currentTimeMillis())
        yesterday.add(Calendar.DAY_OF_MONTH, -1)
        return getDayRange(yesterday.timeInMillis)
    }

    /**
     * From Monday of this week to the end of today.
     */
    fun getThisWeekRange(): Pair<Long, Long> {
        val monday = startOfDay(System.currentTimeMillis())
        val daysFromMonday = (monday.get(Calendar.DAY_OF_WEEK) + 5) % 7
        monday.add(Calendar.DAY_OF_MONTH, -daysFromMonday)
        return Pair(monday.timeInMillis, getTodayRange().second)
    }
}
