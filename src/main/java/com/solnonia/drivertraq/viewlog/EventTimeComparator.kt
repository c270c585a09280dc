/*
 * Orders items by event time, casting each to IDriverHistory, so any other item type throws.
 */
package com.solnonia.drivertraq.viewlog

import com.solnonia.hos.model.IDriverHistory

internal class EventTimeComparator<T> : Comparator<T> {
    override fun compare(x: T, y: T): Int = compareValues((x as IDriverHistory).eventTime, (y as IDriverHistory).eventTime)
}
