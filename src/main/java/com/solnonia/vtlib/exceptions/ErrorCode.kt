package com.solnonia.vtlib.exceptions

/**
 * Kind of failure a [SolnoNiaException] carries; [value] is the number handed to the sync
 * listeners and the no-network dialog.
 */
enum class ErrorCode(val value: Int) {
    IoError(1),
    RequestExecutionError(2),
    InvalidProperty(3),
    AccessDenied(4),
    ParseError(5),
    SessionTimeout(6),
    ServerError(7)
}
