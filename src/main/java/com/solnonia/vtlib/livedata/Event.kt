package com.solnonia.vtlib.livedata

/**
 * A LiveData value meant to be acted on once: getContentIfNotHandled hands it out the first time
 * only, peekContent always.
 */
class Event<out T>(private val content: T) {

    private var hasBeenHandled = false

    fun getContentIfNotHandled(): T? =
        if (hasBeenHandled) null else content.also { hasBeenHandled = true }

    fun peekContent(): T = content
}
