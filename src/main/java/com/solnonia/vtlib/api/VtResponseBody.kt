package com.solnonia.vtlib.api

/**
 * What a server call returned, already converted; body is null when the reply had none.
 */
class VtResponseBody<T>(val body: T?)
