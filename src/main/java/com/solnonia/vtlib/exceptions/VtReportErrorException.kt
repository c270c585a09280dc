package com.solnonia.vtlib.exceptions

/** Wraps a handled failure that is reported to Crashlytics. */
class VtReportErrorException @JvmOverloads constructor(message: String?, cause: Throwable? = null) :
    RuntimeException(message, cause)
