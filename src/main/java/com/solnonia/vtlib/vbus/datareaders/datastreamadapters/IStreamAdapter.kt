package com.solnonia.vtlib.vbus.datareaders.datastreamadapters

import java.io.Closeable
import java.io.InputStream
import java.io.OutputStream

/**
 * The byte streams of a serial link to a device (Bluetooth socket, USB serial), whatever carries
 * them. close ends the link.
 */
interface IStreamAdapter : Closeable {
    val inputStream: InputStream
    val outputStream: OutputStream
}
