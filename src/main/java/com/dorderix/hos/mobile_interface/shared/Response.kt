package com.dorderix.hos.mobile_interface.shared

import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.ResultCode

/**
 * Outcome of a request: the typed reply on success, or the result code the HOS app answered with
 * (or HOS_LOGIN_ERROR_TIMEOUT when it did not answer).
 */
sealed class Response<out T : ResponseModel> {
    data class Success<out T : ResponseModel>(val data: T) : Response<T>()
    data class Error(val resultCode: ResultCode) : Response<Nothing>()
}

/**
 * A reply or update; [requestCode] echoes the request's REQUEST_CODE, and is -1 for updates.
 */
interface ResponseModel {
    val requestCode: Int
    val userIdentifier: String? get() = null
}
