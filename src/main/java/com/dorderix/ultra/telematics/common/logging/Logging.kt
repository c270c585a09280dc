package com.dorderix.ultra.telematics.common.logging

import timber.log.Timber

/** Logs to logcat; the vehicle interface plants it when no logging tree is planted. */
class LogcatTree : Timber.DebugTree()

/** A logging tree of the telematics service's own log. */
abstract class UltraTree : Timber.Tree()
