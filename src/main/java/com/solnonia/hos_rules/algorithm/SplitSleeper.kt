/*
 * Holds one rest event (history) of length dur together with the driver events before and after
 * it, and runs limit checks over those surrounding events. extendWith merges another instance into
 * this one by eventTime, folding the other's whole span into the before or after list. The
 * isDrivingAfter* checks scan the before list, then the after list, up to an instant, and report
 * whether driving happens past a limit. The before* properties total the before list alone, and
 * history itself is never counted in any sum.
 */
package com.solnonia.hos_rules.algorithm

import com.solnonia.hos_rules.model.IRDriverHistory
import com.solnonia.hos_rules.model.isDriving
import com.solnonia.hos_rules.model.isOnDutyND
import com.solnonia.hos_rules.time.DateTime
import com.solnonia.hos_rules.time.Duration

class SplitSleeper(
    val beforeHistoryList: List<IRDriverHistory>,
    val dur: Duration,
    val history: IRDriverHistory,
    private val afterHistoryList: List<IRDriverHistory> = listOf()
) {

    fun extendWith(splitSleeper: SplitSleeper): SplitSleeper {
        // When this event is strictly earlier, this before list is kept and the after list is
        // replaced by the other's full span; equal eventTimes fall to the else branch.
        return if (history.eventTime < splitSleeper.history.eventTime) {
            SplitSleeper(
                beforeHistoryList = this.beforeHistoryList,
                dur = this.dur,
                history = this.history,
                afterHistoryList = splitSleeper.beforeHistoryList + splitSleeper.history + splitSleeper.afterHistoryList
            )
        } else {
            // Here the other's span replaces this before list, while this history, dur and after
            // list are kept.
            SplitSleeper(
                beforeHistoryList = splitSleeper.beforeHistoryList + splitSleeper.history + splitSleeper.afterHistoryList,
                dur = this.dur,
                history = this.history, // this now represents the latest in time
                afterHistoryList = this.afterHistoryList
            )
        }
    }

    /**
     * NOTE: This is only useful IF this split sleeper is the latest in time
     */
    fun isDrivingAfterDrivingLimit(instant: DateTime, drivingLimit: Duration): Boolean {
        // Only events starting at or before instant are counted, and the before-then-after list
        // order is kept.
        val afterLatest =
            (beforeHistoryList + afterHistoryList).filter { it.eventTime <= instant }
        val drivingAfterList = afterLatest.filter { it.eventType.isDriving }
        // The comparison is strict, so a driving total exactly equal to drivingLimit returns
        // false.
        return drivingLimit < drivingAfterList.fold(Duration.ZERO) {acc, event ->
            acc + event.calcDuration(instant)
        }
    }

    /**
     * Sums calcDuration() with no instant over the driving events of the before list only.
     */
    val beforeDriveTime: Duration get() {
        return beforeHistoryList.filter { it.eventType.isDriving }.fold(Duration.ZERO) { acc, event ->
            acc + event.calcDuration()
        }
    }

    val beforeDutyTime: Duration get() {
        return beforeHistoryList.filter { it.eventType.isDriving || it.eventType.isOnDutyND }.fold(Duration.ZERO) { acc, event ->
            acc + event.calcDuration()
        }
    }

    val beforeElapsedTime: Duration get() {
        return beforeHistoryList.fold(Duration.ZERO) { acc, event ->
            acc + event.calcDuration()
        }
    }

    fun isDrivingAfterDutyLimit(instant: DateTime, dutyLimit: Duration): Boolean {
        val afterLatest =
            (beforeHistoryList + afterHistoryList).filter { it.eventTime <= instant }

        var totalOnDuty = Duration.ZERO
        for (history in afterLatest) {
            if (history.eventType.isDriving || history.eventType.isOnDutyND) {
                totalOnDuty += history.calcDuration(instant)
                // On-duty non-driving time can push the total over the limit, but only a driving
                // event reached while over it returns true; for example, with a 14h limit, 13h on
                // duty followed by 2h driving gives 15h at the driving event, so true.
                if (history.eventType.isDriving && dutyLimit < totalOnDuty) {
                    return true
                }
            }
        }
        return false
    }

    fun isDrivingAfterElapsedLimit(instant: DateTime, elapsedLimit: Duration): Boolean {
        val afterLatest = (beforeHistoryList + afterHistoryList).filter { it.eventTime <= instant }
        var elapsed = Duration.ZERO
        for (t in afterLatest) {
            elapsed += t.calcDuration(instant)
            // Off-duty and sleeper time also add to elapsed, but only a driving event met after
            // the total exceeds the limit returns true.
            if (t.eventType.isDriving && elapsedLimit < elapsed) return true
        }
        return false
    }


    override fun toString(): String {
        return "Split Sleeper ($dur) ${history.eventType} at ${history.eventTime} til ${history.endTimestamp} (${this.dur})"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SplitSleeper) return false
        if (beforeHistoryList != other.beforeHistoryList) return false
        if (dur != other.dur) return false
        if (history != other.history) return false
        if (afterHistoryList != other.afterHistoryList) return false
        return true
    }

    override fun hashCode(): Int {
        var result = beforeHistoryList.hashCode()
        result = 31 * result + dur.hashCode()
        result = 31 * result + history.hashCode()
        result = 31 * result + afterHistoryList.hashCode()
        return result
    }

    /**
     * Only afterHistoryList can be set from outside; build passes the current four values to a new
     * SplitSleeper.
     */
    data class Builder(
        private var beforeHistoryList: List<IRDriverHistory>,
        private var dur: Duration,
        private var history: IRDriverHistory,

        var afterHistoryList: List<IRDriverHistory> = listOf()
    ) {
        fun build(): SplitSleeper {
            return SplitSleeper(
                beforeHistoryList = beforeHistoryList,
                dur = dur,
                history = history,
                afterHistoryList = afterHistoryList
            )
        }
    }

}
