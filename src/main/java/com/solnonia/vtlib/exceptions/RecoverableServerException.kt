package com.solnonia.vtlib.exceptions

/** A server failure that a later retry may get past. */
class RecoverableServerException @JvmOverloads constructor(message: String?, cause: Throwable? = null) :
    SolnoNiaException(ErrorCode.ServerError, message, cause)
