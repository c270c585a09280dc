package com.solnonia.hos.model.impl

/**
 * The FMCSA ELD web service's answer to a ping or an output file submission.
 */
class FmcsaPingResponseModel(val status: FmcsaDiagnosticResponseStatus?, val detail: String? = null) {

    enum class FmcsaDiagnosticResponseStatus { Success, InvalidRegistrationData, ELDDecertified, UnexpectedError }
}
