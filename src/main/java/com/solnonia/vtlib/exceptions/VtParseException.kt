package com.solnonia.vtlib.exceptions

/** A server answer could not be read. */
class VtParseException @JvmOverloads constructor(message: String?, cause: Throwable? = null) :
    SolnoNiaException(ErrorCode.ParseError, message, cause)
