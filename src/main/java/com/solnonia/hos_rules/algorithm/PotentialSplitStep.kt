package com.solnonia.hos_rules.algorithm

/*
Tries to grow a rest period candidate that almost matched into a full match by adding the
following events. On a match it continues with a WithSplitStep; on a mismatch, or when the
events run out, it produces nothing.
 */
class PotentialSplitStep(private val ctx: CalculationContext,
                         private val seq: HosListSequence,
                         private val candidate: CalculationContext.RestPeriodCandidate,
                         private var times: RHosAlg.DriveDutyElapsed
): CalculationStep {

    override fun invoke(): Sequence<StepResult> {
        for (value in seq) {
            when (candidate.tryAddMore(value)) {
                RequirementMatch.Matches -> {
                    // A full match continues with the totals from before the candidate and fresh
                    // totals for what follows.
                    val next = WithSplitStep(ctx, seq.next,
                        times, candidate, RHosAlg.DriveDutyElapsed()).toResult()
                    return sequenceOf(next)
                }
                // Still short of the requirement, so the next event is tried against the same
                // candidate.
                RequirementMatch.AlmostMatches -> {}
                RequirementMatch.NoMatch -> return sequenceOf()
            }
        }
        // The events ran out before the candidate fully matched.
        return sequenceOf()
    }

    override fun toString(): String = "PotentialSplitStep testing event ${seq.i} against a $candidate"
}
