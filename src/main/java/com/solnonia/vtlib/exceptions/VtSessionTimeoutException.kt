package com.solnonia.vtlib.exceptions

/** The server session behind the token has ended. */
class VtSessionTimeoutException @JvmOverloads constructor(message: String?, cause: Throwable? = null) :
    SolnoNiaException(ErrorCode.SessionTimeout, message, cause)
