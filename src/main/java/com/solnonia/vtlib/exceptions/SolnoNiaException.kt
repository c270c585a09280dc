/*
 * Base for failures that carry an ErrorCode beside message and cause.
 */
package com.solnonia.vtlib.exceptions

open class SolnoNiaException @JvmOverloads constructor(
    val errorCode: ErrorCode,
    message: String?,
    cause: Throwable? = null
) : Exception(message, cause)
