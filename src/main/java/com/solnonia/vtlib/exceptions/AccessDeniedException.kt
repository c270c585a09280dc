package com.solnonia.vtlib.exceptions

/** The server refused the request for this user. */
class AccessDeniedException @JvmOverloads constructor(message: String?, cause: Throwable? = null) :
    SolnoNiaException(ErrorCode.AccessDenied, message, cause)
