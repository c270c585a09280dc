package com.solnonia.hos_rules.algorithm

import com.solnonia.hos_rules.model.IRDriverHistory
import com.solnonia.hos_rules.model.isDutyStatusType
import com.solnonia.hos_rules.time.DateTime

/** Represents an iteration of a sequence of {@code IRDriverHistory} as seen at a certain point in time
 * as indicated by [instant]. Only duty status events are yielded.
 */
class HosListSequence(
    val list: List<IRDriverHistory>,
    private val start: Int,
    val instant: DateTime
) : Iterable<IndexedValue<IRDriverHistory>> {
    var latestDutyStatus: IndexedValue<IRDriverHistory>? = null
        private set
    /**
     * i is a shared cursor that iteration advances. A second iterator resumes where the previous
     * one stopped, not at start.
     */
    var i: Int = start
        private set
    val next: HosListSequence
        get() {
            // The next sequence begins one past the current cursor and carries latestDutyStatus
            // over, so it is not lost.
            return HosListSequence(list, i + 1, instant).also {
                it.latestDutyStatus = latestDutyStatus
            }
        }

    private fun sequence(): Sequence<IndexedValue<IRDriverHistory>> {
        return sequence {
            while (i < list.size) {
                val h = list[i]

                // Stopping at the first event after instant assumes the list is ordered by
                // eventTime. i is left on that event.
                if (h.eventTime > instant) break

                if (!h.eventType.isDutyStatusType) {
                    i++; continue
                }
                // This is set before yielding, so it already reflects the element handed to the
                // consumer.
                latestDutyStatus = IndexedValue(i, h)
                yield(latestDutyStatus!!)
                i++
            }
        }
    }

    override fun iterator(): Iterator<IndexedValue<IRDriverHistory>> {
        return sequence().iterator()
    }
}
