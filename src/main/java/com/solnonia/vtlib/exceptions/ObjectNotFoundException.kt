/*
 * Unchecked exception with a message alone; it carries no ErrorCode.
 */
package com.solnonia.vtlib.exceptions

class ObjectNotFoundException(message: String?) : RuntimeException(message)
