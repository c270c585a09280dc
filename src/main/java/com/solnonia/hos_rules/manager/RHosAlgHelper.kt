/*
 * Prepares driver history: a time-zero entry supplied by a subclass is prepended, then the list is
 * sorted and passed through setEndTimes.
 */
package com.solnonia.hos_rules.manager

import com.solnonia.hos_rules.extensions.setEndTimes
import com.solnonia.hos_rules.model.IRDriverHistory
import com.solnonia.hos_rules.time.DateTime

open class RHosAlgHelper {

  fun <T: IRDriverHistory> setupHistoryList(historyList: List<T>) =
    (listOf(timeZeroHistory<T>()) + historyList).sorted().setEndTimes().toList()

  /**
   * Subclasses must override this, because setupHistoryList calls it and the base version throws.
   */
  protected open fun <T: IRDriverHistory> timeZeroHistory(): T = throw NullPointerException()

  companion object {
    val START_OF_FIRST_DAY_IN_1970: DateTime = DateTime(0).withTimeAtStartOfDay().plusDays(1)
  }
}
