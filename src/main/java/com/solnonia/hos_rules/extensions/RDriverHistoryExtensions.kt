package com.solnonia.hos_rules.extensions

import com.solnonia.hos_rules.model.IRDriverHistory
import com.solnonia.hos_rules.model.RecordStatus
import com.solnonia.hos_rules.model.isDriving
import com.solnonia.hos_rules.model.isDutyStatusType
import com.solnonia.hos_rules.model.isOffDuty
import com.solnonia.hos_rules.model.isSleeper
import com.solnonia.hos_rules.model.isWaitingAtSite
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration
import kotlin.math.max
import kotlin.math.min

fun IRDriverHistory.isActive(): Boolean = recordStatus == RecordStatus.Active

/** returns true only for an active driving record that has not ended yet */
fun IRDriverHistory.isCurrentDrivingEvent(): Boolean =
    isActive() && isDriving(eventType) && endTimestamp == DateTime.MAX_DATE_TIME

/** returns true only if the record spans at least [dur] */
fun IRDriverHistory.isAtLeast(dur: Duration): Boolean = Duration(eventTime, endTimestamp) >= dur

/**
 * Find the index in a time sorted list of history records that is closest to the [timestamp].
 *
 * This value may fall within a record's time range or be just before the start time
 *
 * @return index from 0 .. (size - 1)
 */
fun List<IRDriverHistory>.findHistoryBegin(timestamp: DateTime): Int {
    var index = binarySearchBy(timestamp) { it.eventTime }

    if (index >= 0) {
        // binarySearchBy may land on any of several records with the same start, so step back to
        // the first of them.
        while (index - 1 >= 0 && this[index - 1].eventTime >= timestamp) {
            --index
        }
        return index
    }

    // If not found, index = (-(idx) - 1).  Step back to the record that starts before the timestamp
    index = -index - 1 - 1
    // Example: starts 10, 20, 30 and timestamp 25 give insertion point 2, so index 1. Clamped to 0
    // when timestamp precedes every record.
    return max(index, 0)
}

/**
 * Find the index in a time sorted list of history records that is closest to the [timestamp].
 *
 * This value may fall within a record's time range or be just after the end time
 *
 * @return index from 0 .. (size - 1)
 */
fun List<IRDriverHistory>.findHistoryEnd(timestamp: DateTime): Int {
    var index = binarySearchBy(timestamp) { it.endTimestamp }

    if (index >= 0) {
        // Moves past a record that ends exactly at timestamp, so the result is the record after it
        // when one exists.
        while (index + 1 < size && this[index].endTimestamp <= timestamp) {
            ++index
        }
        return index
    }

    // If not found, index = (-(idx) - 1).
    index = -index - 1
    // Example: ends 10, 20, 30 and timestamp 25 give index 2. Clamped to the last record when
    // timestamp is after every end.
    return min(index, size - 1)
}

// Merge consecutive off-duty, sleeper and waiting-at-site duty statuses of the same type;
// records that are not duty statuses pass through unchanged
fun Sequence<IRDriverHistory>.coalesce() = iterator().coalesce()

fun Iterator<IRDriverHistory>.coalesce(): Sequence<IRDriverHistory> = sequence {
    while (hasNext()) {
        var start = next()
        yield(start)

        while (isDutyStatusType(start.eventType) && (isWaitingAtSite(start.eventType) || isOffDuty(start.eventType) || isSleeper(start.eventType))) {
            if (!hasNext())
                break

            val startcoalesce = next()

            if (isDutyStatusType(startcoalesce.eventType)) {
                if (start.eventType == startcoalesce.eventType) {
                    // start was already yielded and its end is extended in place, so consumers see
                    // the merged end only once the sequence has moved past the merged records.
                    start.endTimestamp = startcoalesce.endTimestamp
                } else {
                    start = startcoalesce
                    yield(start)
                }
            } else {
                // Records that are not duty statuses are emitted without ending the merge, so
                // same-type statuses on both sides of them still merge.
                yield(startcoalesce)
            }
        }
    }
}

/** Sets the end time of each driver history item: an active duty status ends when the next active duty status
 * begins, any other item ends when the next item begins.
 *
 * @return the items sorted
 */
fun <T : IRDriverHistory> Iterable<T>.setEndTimes() = iterator().setEndTimes()

/**
 * Duty statuses are held back until the next one arrives, so items come out of order; sorted()
 * buffers them all to restore the order.
 */
fun <T : IRDriverHistory> Iterator<T>.setEndTimes() = sequence {
    var endItem: T? = null
    var unknownDrivingEvent: T? = null
    while (hasNext()) {
        val item = next()
        if (item.isActive() && isDutyStatusType(item.eventType)) {
            endItem?.let {
                it.endTimestamp = item.eventTime
                yield(it)
            }
            endItem = item

            unknownDrivingEvent?.let {
                it.endTimestamp = item.eventTime
                yield(it)
            }
            unknownDrivingEvent = null
        } else {
            unknownDrivingEvent?.let {
                it.endTimestamp = item.eventTime
                yield(it)
            }
            unknownDrivingEvent = item
        }
    }
    endItem?.let {
        it.endTimestamp = DateTime.MAX_DATE_TIME
        yield(it)
    }
    unknownDrivingEvent?.let {
        // A trailing item that started before the last duty status ends at that status's start;
        // otherwise it stays open-ended.
        it.endTimestamp = if (endItem != null && it.eventTime < endItem.eventTime)
            endItem.eventTime
        else
            DateTime.MAX_DATE_TIME
        yield(it)
    }
}.sorted()
