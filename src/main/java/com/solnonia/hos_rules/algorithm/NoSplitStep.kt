package com.solnonia.hos_rules.algorithm

import com.solnonia.hos_rules.model.IRDriverHistory
import com.solnonia.hos_rules.model.isDriving

/*
Walks the driver's events and offers each one as the start of a long or short rest period
candidate, while keeping a running total of drive and elapsed time. An event that would push
the total past the shift drive limit, or past the shift elapsed limit while driving, no longer
matches either requirement.
 */
class NoSplitStep(val ctx: CalculationContext,
                  val seq: HosListSequence,
                  private val requirements: CalculationContext.SplitSleeperRequirements,
                  var times: RHosAlg.DriveDutyElapsed = RHosAlg.DriveDutyElapsed()
) : CalculationStep {

    private fun potential(sol: ShortOrLong, value: IndexedValue<IRDriverHistory>) =
        PotentialSplitStep(ctx, seq.next,
            ctx.RestPeriodCandidate(mutableListOf(value), requirements, sol),
            times).toResult()

    fun candidate(which: ShortOrLong, event: IndexedValue<IRDriverHistory>): StepResult {
        val next = seq.next
        val list = mutableListOf(event)
        val candidate = ctx.RestPeriodCandidate(list, requirements, which)
        val elapsed = RHosAlg.DriveDutyElapsed()
        // The running totals after the candidate start from zero.
        return WithSplitStep(ctx, next, times, candidate, elapsed).toResult()
    }

    private fun outOfTimeWith(history: IRDriverHistory): Boolean {
        val elapsed = ctx.eventToDDE(history)
        // The elapsed limit only rules out a driving event; a non-driving event past that limit
        // can still start a rest period.
        return (times.plus(elapsed).let {
            it.drive > requirements.driveLimits.shiftDriveLimit
                    || history.eventType.isDriving() && it.elapsed > requirements.driveLimits.shiftElapsedLimit
        })
    }

    private fun matchesLong(value: IndexedValue<IRDriverHistory>): RequirementMatch = if (outOfTimeWith(value.value)) RequirementMatch.NoMatch else requirements.long.matches(value)

    private fun matchesShort(value: IndexedValue<IRDriverHistory>): RequirementMatch = if (outOfTimeWith(value.value)) RequirementMatch.NoMatch else requirements.short.matches(value)

    /**
     * One event may yield both a long and a short candidate, each as a separate result.
     */
    override fun invoke(): Sequence<StepResult> = sequence {
        for (value in seq) {
            when (matchesLong(value)) {
                RequirementMatch.Matches -> yield(candidate(ShortOrLong.Long, value))
                RequirementMatch.AlmostMatches -> yield(potential(ShortOrLong.Long, value))
                else -> {}
            }
            when (matchesShort(value)) {
                RequirementMatch.Matches -> yield(candidate(ShortOrLong.Short, value))
                RequirementMatch.AlmostMatches -> yield(potential(ShortOrLong.Short, value))
                else -> {}
            }
            // Added only after both checks, so candidates built here carry the totals from before
            // this event, while outOfTimeWith already counts the event itself.
            times = times.plus(ctx.eventToDDE(value.value))
        }
        // Reached after every event is tested, reporting the totals for the whole list with no
        // split.
        yield(StepResult.Finished(EventTimes(times, null)))
    }

    override fun toString(): String = "NoSplitStep testing event ${seq.i}"
}
