/*
 * Unchecked exception holding only a message, with no cause or ErrorCode.
 */
package com.solnonia.vtlib.exceptions

class InvalidOperationException(message: String?) : RuntimeException(message)
