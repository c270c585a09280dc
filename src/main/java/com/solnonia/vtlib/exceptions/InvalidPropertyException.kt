/*
 * Exception for an invalid property, optionally built from an XML element.
 */
package com.solnonia.vtlib.exceptions

import org.w3c.dom.Element

class InvalidPropertyException(propertyName: String, message: String) :
    SolnoNiaException(ErrorCode.InvalidProperty, message) {

    companion object {

        fun parse(element: Element?, message: String): SolnoNiaException {
            // A null element or missing PropertyName tag falls back to an empty name.
            val propertyName = element?.getElementsByTagName("PropertyName")?.item(0)?.textContent
                ?: ""
            return InvalidPropertyException(propertyName, message)
        }
    }
}
