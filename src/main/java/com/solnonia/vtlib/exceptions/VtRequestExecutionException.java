/*
 * Exception for a failed request execution. It always carries the RequestExecutionError code, and
 * its message has the response's text form appended when a response is given.
 */
package com.solnonia.vtlib.exceptions;

import okhttp3.Response;

public class VtRequestExecutionException extends SolnoNiaException {

    /**
     * Constructor.
     *
     * @param response response
     * @param message message
     * @param cause    cause
     */
    public VtRequestExecutionException(Response response, String message, Throwable cause) {
        super(ErrorCode.RequestExecutionError, generateFullMessage(response, message), cause);
    }

    /**
     * A null message becomes empty. For example, "timeout" with a response gives "timeout "
     * followed by response.toString(), while a null response leaves "timeout" unchanged.
     */
    private static String generateFullMessage(Response response, String message) {
        if (message == null) message = "";
        if (response != null) message += " " + response.toString();
        return message;
    }

}
