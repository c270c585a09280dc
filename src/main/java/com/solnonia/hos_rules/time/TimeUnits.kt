package com.solnonia.hos_rules.time

/**
 * Function forms of Int.seconds, Int.minutes, Int.hours and Int.days: getMinutes(10) and
 * 10.getMinutes() are both ten minutes.
 */
fun getSeconds(seconds: Int): Duration = seconds.seconds

fun getMinutes(minutes: Int): Duration = minutes.minutes

fun getHours(hours: Int): Duration = hours.hours

fun getDays(days: Int): Duration = days.days

@JvmName("minutesOf")
fun Int.getMinutes(): Duration = minutes

@JvmName("hoursOf")
fun Int.getHours(): Duration = hours

@JvmName("daysOf")
fun Int.getDays(): Duration = days
