package com.solnonia.vtlib.exceptions

/** Data from a vehicle-bus device that can not be parsed. */
class VtInvalidVbusDataException(message: String?) : Exception(message)
