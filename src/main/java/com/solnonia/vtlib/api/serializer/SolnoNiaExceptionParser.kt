package com.solnonia.vtlib.api.serializer

import com.solnonia.vtlib.exceptions.AccessDeniedException
import com.solnonia.vtlib.exceptions.ErrorCode
import com.solnonia.vtlib.exceptions.InvalidPropertyException
import com.solnonia.vtlib.exceptions.RecoverableServerException
import com.solnonia.vtlib.exceptions.SolnoNiaException
import com.solnonia.vtlib.exceptions.VtRequestExecutionException
import com.solnonia.vtlib.exceptions.VtSessionTimeoutException
import javax.xml.parsers.DocumentBuilderFactory
import okhttp3.Response
import org.w3c.dom.Element

/**
 * Turns a failed server reply into an exception. The server describes a failure in an XML
 * document: <error><type>ErrorCode name</type><message>…</message><PropertyName>…</PropertyName></error>.
 * A reply without one is judged by its status code.
 */
class SolnoNiaExceptionParser {

    /**
     * With peekBody the body is read through a copy, so the response can still be read after.
     */
    fun parseException(response: Response, peekBody: Boolean): SolnoNiaException {
        val text = if (peekBody) response.peekBody(MAX_BODY).string() else response.body()?.string() ?: ""
        val element = try {
            DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(text.byteInputStream()).documentElement
        } catch (e: Exception) {
            null
        }
        val message = element.text("message") ?: "HTTP ${response.code()}"
        return when (element.text("type")?.let { type -> ErrorCode.values().firstOrNull { it.name == type } }) {
            ErrorCode.SessionTimeout -> VtSessionTimeoutException(message)
            ErrorCode.AccessDenied -> AccessDeniedException(message)
            ErrorCode.InvalidProperty -> InvalidPropertyException.parse(element, message)
            ErrorCode.ServerError -> RecoverableServerException(message)
            null -> when (response.code()) {
                401, 403 -> AccessDeniedException(message)
                in 500..599 -> RecoverableServerException(message)
                else -> VtRequestExecutionException(response, message, null)
            }
            else -> VtRequestExecutionException(response, message, null)
        }
    }

    private fun Element?.text(tag: String) = this?.getElementsByTagName(tag)?.item(0)?.textContent

    private companion object {
        const val MAX_BODY = 64 * 1024L
    }
}
