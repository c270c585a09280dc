/*
 * Holds small helpers: a class-name tag, a null-to-list wrapper, and a comparator that orders
 * items by a selected key.
 */
package com.solnonia.hos_rules.extensions

import java.util.Comparator

val Any.TAG: String get() = javaClass.simpleName

fun <T> nullableToList(o: T?): List<T> = if (o == null) listOf() else listOf(o)

fun <T : Any, K : Any> Comparator<K>.fromBy(selector: (T) -> K): Comparator<T>
  = FromByComparator<T, K>(this, selector)

private class FromByComparator<T : Any, K : Any>(
  val comparator: Comparator<K>,
  val selectorFn: (T) -> K
) : Comparator<T> {
  override fun compare(o1: T, o2: T): Int {
    // Keys are recomputed for both items at each comparison.
    return comparator.compare(selectorFn(o1), selectorFn(o2))
  }
}
