package com.solnonia.vtlib.util

/**
 * Keeps the last capacity items added; toString lists them oldest first.
 */
class SlidingBuffer<T>(private val capacity: Int) {
    private val items = ArrayDeque<T>(capacity)

    @Synchronized
    fun add(item: T) {
        if (items.size == capacity) items.removeFirst()
        items.addLast(item)
    }

    @Synchronized
    override fun toString(): String = items.toString()
}
