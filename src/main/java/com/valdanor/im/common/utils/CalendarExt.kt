/*
 * Extension functions on Date read calendar fields, or compare and shift dates, using a Calendar
 * in the default time zone. Several helpers go through toCalendar, which moves the date to
 * midnight, so they compare calendar days rather than exact instants. plusDays and minusDays shift
 * by fixed 24-hour steps of milliseconds.
 */
package com.valdanor.im.common.utils

import java.util.Calendar
import java.util.Date

/**
 * The Int product 86400000 widens to Long when multiplied by size, so large day counts stay in
 * Long arithmetic.
 */
fun Date.minusDays(size: Long): Date {
    return Date(time - 24 * 60 * 60 * 1000 * size)
}

fun Date.plusDays(size: Long): Date {
    return Date(time + 24 * 60 * 60 * 1000 * size)
}

fun Date.hour(): Int {
    // Calendar.HOUR is the 12-hour field, so 1 PM gives 1 and the range is 0 to 11.
    return Calendar.getInstance().apply { time = this@hour }.get(Calendar.HOUR)
}

fun Date.minute(): Int {
    return Calendar.getInstance().apply { time = this@minute }.get(Calendar.MINUTE)
}

fun Date.isWeekEnd(): Boolean {
    val day = toCalendar().get(Calendar.DAY_OF_WEEK)
    return day == Calendar.SATURDAY || day == Calendar.SUNDAY
}

fun Date.dayOfWeek(): Int {
    return toCalendar().get(Calendar.DAY_OF_WEEK)
}

fun Date.dayOfMonth(): String {
    return Calendar.getInstance().apply { time = this@dayOfMonth }.get(Calendar.DAY_OF_MONTH)
        .toString()
}

fun Date.isSameMonty(date: Date): Boolean {
    val calendar = toCalendar()
    val calendar2 = date.toCalendar()
    return calendar.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) && calendar.get(Calendar.MONTH) == calendar2.get(
        Calendar.MONTH
    )
}

fun Date.isSameDay(date: Date): Boolean {
    return DateUtil.isSameDay(this,date)
}

/**
 * Zeroes hour, minute and second but keeps the date's milliseconds.
 */
fun Date.toCalendar(): Calendar {
    return Calendar.getInstance().apply {
        time = this@toCalendar
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
    }
}

/**
 * Yields the day within the date's own year, from 1 to 366.
 */
fun Date.toEpochDay(): Int {
    return Calendar.getInstance().apply {
        time = this@toEpochDay
    }.get(Calendar.DAY_OF_YEAR)
}

/**
 * Orders the two dates so the result is never negative. Across years it adds each full year's
 * length from the earlier year on, then the day-of-year difference: 31 Dec 2023 to 1 Jan 2024
 * gives 365 + (1 - 365) = 1.
 */
fun Date.offsetDay(date: Date): Int {
    val calendar = if (this < date) this.toCalendar() else date.toCalendar()
    val calendar2 = if (this < date) date.toCalendar() else this.toCalendar()
    val calendarDayOfYear = calendar.get(Calendar.DAY_OF_YEAR)
    val calendar2DayOfYear = calendar2.get(Calendar.DAY_OF_YEAR)

    var calendarYear = calendar.get(Calendar.YEAR)
    val calendar2Year = calendar2.get(Calendar.YEAR)

    if (calendarYear != calendar2Year) {
        var totalDaysOffset = 0
        while (calendarYear < calendar2Year){
            // A year is a leap year when it divides by 4 but not by 100, or when it divides by
            // 400.
            totalDaysOffset+= if(calendarYear % 4 == 0 && calendarYear % 100 != 0 || calendarYear % 400==0 ){
                366
            }else{
                365
            }
            calendarYear++
        }
        return totalDaysOffset + (calendar2DayOfYear - calendarDayOfYear)
    } else {
        return calendar2DayOfYear - calendarDayOfYear
    }
}

fun Date.offsetMonth(date: Date): Int {
    val calendar = if (this < date) this.toCalendar() else date.toCalendar()
    val calendar2 = if (this < date) date.toCalendar() else this.toCalendar()
    val calendarYear = calendar.get(Calendar.YEAR)
    val calendarMonth = calendar.get(Calendar.MONTH)
    val calendar2Year = calendar2.get(Calendar.YEAR)
    val calendar2Month = calendar2.get(Calendar.MONTH)
    // Months are zero-based, so Nov 2023 to Feb 2024 gives 1 * 12 + (1 - 10) = 3.
    return Math.abs((calendar2Year - calendarYear) * 12 + (calendar2Month - calendarMonth))
}
