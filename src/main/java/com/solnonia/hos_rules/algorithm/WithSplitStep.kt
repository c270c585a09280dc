/*
 * Explores split-sleeper pairings in a driver's event history. It walks a HosListSequence,
 * starting from a rest period candidate that has already been found, and looks for that
 * candidate's counterpart rest period. Each step holds the times before the candidate (before),
 * the times counted since it (times), and a buffer of events that may become the counterpart or a
 * replacement candidate. When an event can be read two ways, the step builds two new steps from
 * seq.next and returns a lazy sequence that yields every result of the first branch, then every
 * result of the second. A branch that breaks the shift limits yields nothing, and a branch that
 * reaches the end of the events yields one Finished result.
 */
package com.solnonia.hos_rules.algorithm

import com.solnonia.hos_rules.algorithm.RHosAlg.DriveDutyElapsed
import com.solnonia.hos_rules.model.IRDriverHistory
import com.solnonia.hos_rules.model.isDriving
import com.solnonia.hos_rules.time.Duration

/**
 * One search state. before and times are added together for the final result, candidate is the
 * rest period already accepted, and events buffers items whose role is still undecided until they
 * are counted into times or turned into a new candidate.
 */
data class WithSplitStep(
    private val ctx: CalculationContext,
    private val seq: HosListSequence,
    private val before: DriveDutyElapsed,
    private val candidate: CalculationContext.RestPeriodCandidate,
    private var times: DriveDutyElapsed,
    private var events: MutableList<IndexedValue<IRDriverHistory>> = mutableListOf()
) : CalculationStep {
    /**
     * Sums ctx.eventDuration over the events and gives Duration.ZERO for an empty list, so it can
     * be added to candidate.duration in the cumulative check.
     */
    fun List<IndexedValue<IRDriverHistory>>.getDuration(): Duration = this.fold(Duration.ZERO) { acc, event ->
        acc + ctx.eventDuration(event.value)
    }

    /**
     * Requirements the not-yet-found other half of the split must meet.
     */
    val pairRequirements: CalculationContext.SplitSleeperRequirement
        get() = candidate.counterpart
    /**
     * The candidate's own requirement, used to test whether buffered events could replace the
     * current candidate.
     */
    val replaceRequirements: CalculationContext.SplitSleeperRequirement
        get() = candidate.requirement
    /**
     * The combined requirements, which hold the cumulative rest threshold and the shift drive and
     * elapsed limits.
     */
    val allRequirements: CalculationContext.SplitSleeperRequirements
        get() = candidate.requirements

    fun IRDriverHistory.getDde() = ctx.eventToDDE(this)
    fun List<IndexedValue<IRDriverHistory>>.getDde() = ctx.eventsToDDE(this)
    /**
     * Converts the buffer to times, then empties the same list in place, so later adds go to that
     * list and not to a fresh one.
     */
    fun moveEventsToDDE() = events.getDde().also { events.clear() }

    /**
     * Processes items in order and mutates times and events as it goes. It returns early whenever
     * it forks, completes a pair or hits a limit, and returns a Finished result only when the loop
     * runs through every item.
     */
    override fun invoke(): Sequence<StepResult> {
        for (item in seq) {
            // If the current candidate reports Matches or AlmostMatches for the item, nothing else
            // happens to it: the item is neither buffered nor counted in times.
            when (candidate.tryAddMore(item)) {
                RequirementMatch.Matches,
                RequirementMatch.AlmostMatches -> {
                    // nothing to do, nothing to handle
                }
                else -> when (pairRequirements.candidateMatches(item, events)) {
                    // The item together with the buffer satisfies the counterpart requirement.
                    RequirementMatch.Matches -> {
                        // The pair completes only when both rests together reach the cumulative
                        // threshold. For example, with a 7 h candidate, a 2 h item, 1 h already
                        // buffered and a 10 h threshold, 7 + 2 + 1 = 10 ≥ 10, so the pair
                        // completes.
                        if (candidate.duration + ctx.eventDuration(item.value) + events.getDuration() >= allRequirements.cumulative) {
                            events.add(item)
                            val nextSeq = seq.next
                            // The completed counterpart becomes the next candidate, with which
                            // flipped. The new step's before is this step's times alone, and its
                            // counting restarts from empty.
                            val nextCandidate =
                                ctx.RestPeriodCandidate(events, allRequirements, !candidate.which)
                            return sequenceOf(
                                WithSplitStep(
                                    ctx,
                                    nextSeq,
                                    times,
                                    nextCandidate,
                                    DriveDutyElapsed()
                                ).toResult()
                            )
                        } else {
                            // If the pair type can't be mixed, try both: start a new candidate with this event,
                            // or count this event and keep the current candidate.
                            if (!pairRequirements.type.canMix) {
                                // Branch one closes the current candidate: its events, before and
                                // times are merged, and the item starts a candidate of the other
                                // kind.
                                val currentResult =
                                    before + candidate.events.getDde() + times

                                val nextStepCarryOverOwnRequirements = WithSplitStep(
                                    ctx,
                                    seq.next,
                                    currentResult,
                                    ctx.RestPeriodCandidate(
                                        mutableListOf(item),
                                        allRequirements,
                                        !candidate.which
                                    ),
                                    DriveDutyElapsed()
                                )
                                // Branch two keeps the same candidate and counts the item as
                                // ordinary time.
                                val nextStepCarryOverCounterpartRequirements = WithSplitStep(
                                    ctx,
                                    seq.next,
                                    before,
                                    candidate,
                                    times + item.value.getDde()
                                )
                                return sequence {
                                    yieldAll(nextStepCarryOverOwnRequirements())
                                    yieldAll(nextStepCarryOverCounterpartRequirements())
                                }
                            }
                        }
                    }
                    // The counterpart is only almost met, so the check is whether the buffer plus
                    // the item could instead satisfy the candidate's own requirement.
                    RequirementMatch.AlmostMatches -> when (replaceRequirements.candidateMatches(
                        item,
                        events
                    )) {
                        RequirementMatch.NoMatch, RequirementMatch.AlmostMatches -> {
                            // Keep collecting, because the item may still complete either
                            // requirement later.
                            events.add(item)
                        }
                        RequirementMatch.Matches -> {

                            // Computed before the item is added, so the start-over branch's before
                            // does not include the item, which goes into the new candidate
                            // instead.
                            val startOverResults = before + candidate.events.getDde() + times

                            events.add(item)

                            // toMutableList gives the new candidate its own list, separate from
                            // this step's buffer.
                            val startOver = WithSplitStep(
                                ctx,
                                seq.next,
                                startOverResults,
                                ctx.RestPeriodCandidate(
                                    events.toMutableList(),
                                    allRequirements,
                                    candidate.which
                                ),
                                DriveDutyElapsed()
                            )
                            // Computed after the add, so the carry-on branch counts the item in
                            // times as well.
                            val carryOnResults = events.getDde()
                            val carryOn = WithSplitStep(
                                ctx,
                                seq.next,
                                before,
                                candidate,
                                times + carryOnResults
                            )
                            return sequence {
                                yieldAll(startOver())
                                yieldAll(carryOn())
                            }
                        }
                    }
                    else -> when (pairRequirements.matches(item)) {
                        // The item alone almost fits the counterpart, so the earlier buffer is
                        // counted and discarded.
                        RequirementMatch.AlmostMatches -> {
                            // count the collected events and start collecting again from this one
                            times = times + ctx.eventsToDDE(events)
                            events = mutableListOf(item)
                        }
                        // The item alone meets the counterpart. It becomes a new candidate of the
                        // other kind, and the old candidate is folded into before.
                        RequirementMatch.Matches -> {

                            // counterpart requirements met. Start over from the beginning of pair requirements
                            times = times + ctx.eventsToDDE(events)
                            // Must be reset before copy, because copy passes the current events
                            // list into the new step.
                            events = mutableListOf()
                            val nextCandidate = ctx.RestPeriodCandidate(
                                mutableListOf(item),
                                allRequirements,
                                !candidate.which
                            )

                            // `before` includes the abandoned candidate's own events, and counting
                            // restarts with empty `times`.
                            return sequenceOf(
                                copy(
                                    seq = seq.next,
                                    before = before + candidate.events.getDde() + times,
                                    candidate = nextCandidate,
                                    times = DriveDutyElapsed()
                                ).toResult()
                            )
                        }
                        else -> {
                            // Neither counterpart check succeeded, so the item and buffer are
                            // tested as a replacement for the candidate.
                            when (replaceRequirements.candidateMatches(item, events)) {
                                RequirementMatch.Matches -> {

                                    events.add(item)

                                    // one branch starts fresh with the collected events as a new candidate,
                                    // the other keeps the current candidate and counts the events
                                    val nextResults = ctx.eventsToDDE(candidate.events) + before + times

                                    val stepFresh =
                                        WithSplitStep(
                                            ctx,
                                            seq.next,
                                            nextResults,
                                            ctx.RestPeriodCandidate(
                                                events.toMutableList(),
                                                allRequirements,
                                                candidate.which
                                            ),
                                            DriveDutyElapsed()
                                        )
                                    // Keeps the old candidate and counts the buffer, item
                                    // included, as ordinary time.
                                    val stepOldReqsAndPartialCount =
                                        WithSplitStep(
                                            ctx,
                                            seq.next,
                                            before,
                                            candidate,
                                            ctx.eventsToDDE(events) + times
                                        )

                                    return sequence {
                                        yieldAll(stepFresh())
                                        yieldAll(stepOldReqsAndPartialCount())
                                    }
                                }
                                RequirementMatch.AlmostMatches -> {
                                    // With an empty buffer, the item starts a new buffer, and
                                    // continue skips the single-item check below.
                                    if (events.isEmpty()) {
                                        times = times + moveEventsToDDE()
                                        events.add(item)
                                        continue
                                    } else {
                                        println("WARNING: unhandled split sleeper case 3")
                                    }
                                }
                                else -> {}
                            }
                            // Here the item is judged on its own against the candidate's own
                            // requirement; this point is reached only after the combined check
                            // found no usable match.
                            when (replaceRequirements.matches(item)) {
                                // note: here we got "matches" but counterpart requirements didnt
                                RequirementMatch.Matches -> {

                                    // Unlike the other forks, this before adds the buffer rather
                                    // than candidate.events to the earlier totals.
                                    val nextStepResults =
                                        ctx.eventsToDDE(events) + before + times

                                    val evaluateSameEvent = WithSplitStep(
                                        ctx,
                                        seq.next,
                                        nextStepResults,
                                        ctx.RestPeriodCandidate(
                                            mutableListOf(item),
                                            allRequirements,
                                            candidate.which
                                        ),
                                        DriveDutyElapsed()
                                    )


                                    // The item is not in the buffer here, so this branch counts
                                    // only the earlier buffer and drops the item from times.
                                    val skipEvaluationPermanently = WithSplitStep(
                                        ctx,
                                        seq.next,
                                        before,
                                        candidate,
                                        ctx.eventsToDDE(events) + times
                                    )
                                    // Cleared only after both branches have taken their values
                                    // from it; each new step starts with its own empty buffer.
                                    events = mutableListOf()
                                    return sequence {
                                        yieldAll(evaluateSameEvent())
                                        yieldAll(skipEvaluationPermanently())
                                    }
                                }
                                // The item almost fits the candidate's requirement, so the buffer
                                // is counted and collecting restarts from this item.
                                RequirementMatch.AlmostMatches -> {
                                    // count the collected events and start collecting again from this one
                                    times = times + moveEventsToDDE()
                                    events.add(item)
                                }
                                else -> {
                                    // nothing matched: count the collected events and this one
                                    times = times + ctx.eventsToDDE(events, item.value)
                                    events = mutableListOf()

                                    // The drive limit is checked for every item, but the elapsed
                                    // limit is checked only for driving items. For example, with a
                                    // 11 h drive limit, reaching 11 h 30 m of drive ends this
                                    // branch with no results.
                                    if (times.drive <= allRequirements.driveLimits.shiftDriveLimit &&
                                        (!item.value.eventType.isDriving() ||
                                            times.elapsed <= allRequirements.driveLimits.shiftElapsedLimit)
                                    ) {
                                        // Still within limits, so the walk goes on to the next
                                        // item with an empty buffer.
                                        continue
                                    } else {
                                        // shift limit exceeded, abort
                                        return sequenceOf()
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // all events checked
        val matchesLatest = seq.latestDutyStatus?.let { pairRequirements.type.matches(it.value.eventType) }
        // Any events still in the buffer are not counted in this total.
        val finishedResult = before + times
        // excludedElapsed records the candidate's rest duration. currentEventIsEligible is null
        // when there is no latest duty status, and otherwise tells whether that status fits the
        // counterpart type.
        return sequenceOf(
            StepResult.Finished(EventTimes(
                finishedResult.copy(excludedElapsed = candidate.duration, currentEventIsEligible = matchesLatest),
                candidate.which
            ))
        )
    }

    override fun toString(): String {
        // Reports the position in the sequence and the candidate, for tracing the search.
        return "WithSplitStep analyzing event ${seq.i}, trying to match against a $candidate"
    }
}
