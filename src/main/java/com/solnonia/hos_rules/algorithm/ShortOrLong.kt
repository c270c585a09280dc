/*
 * A two-valued length tag with comparators that rank Short before Long, plus a null-tolerant
 * variant that ranks null below both.
 */
package com.solnonia.hos_rules.algorithm

enum class ShortOrLong {
    Short, Long;

    companion object {

        // orders by inclusion duration, i.e. the assumed exclusion duration is the opposite length
        internal val orderByAssumedExclusionLength: Comparator<ShortOrLong> = Comparator { first, second ->
            when (first to second) {
                Short to Long -> -1
                Long to Short -> 1
                else -> 0
            }
        }

        /**
         * Sorting listOf(Long, null, Short) with this gives [null, Short, Long]; two non-null
         * values defer to the Short-before-Long order.
         */
        val noExclusionIsLowest = Comparator<ShortOrLong?> { first, second ->
            when {
                first == null && second == null -> 0
                first == null -> -1
                second == null -> 1
                else -> orderByAssumedExclusionLength.compare(first, second)
            }
        }

    }
}
