/*
 * Opens the first USB interface found with at least two bulk endpoints, claims it, and presents
 * blocking bulk transfers with a one-second timeout as an InputStream and an OutputStream. A read
 * that times out returns zero bytes instead of failing. The single-byte read retries until data
 * arrives or the thread is interrupted.
 */
package com.solnonia.vtlib.vbus.datareaders.datastreamadapters

import android.content.Context
import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbManager
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

/**
 * A serial link over the first attached USB device that has a pair of bulk endpoints; throws
 * IOException when there is none or it cannot be opened, and a read throws it once the device
 * is unplugged.
 */
class UsbStreamAdapter(context: Context) : IStreamAdapter {
    private val usbManager = context.getSystemService(Context.USB_SERVICE) as UsbManager
    private val deviceName: String
    private val connection: UsbDeviceConnection
    private val inEndpoint: UsbEndpoint
    private val outEndpoint: UsbEndpoint

    init {
        // Pairs each device with each of its interfaces and keeps the first match; when several
        // devices qualify, the iteration order of deviceList picks one.
        val endpoints = usbManager.deviceList.values.asSequence().flatMap { device ->
            (0 until device.interfaceCount).asSequence().map { device to device.getInterface(it) }
        }.firstOrNull { (_, usbInterface) ->
            (0 until usbInterface.endpointCount).count { usbInterface.getEndpoint(it).type == UsbConstants.USB_ENDPOINT_XFER_BULK } >= 2
        } ?: throw IOException("No USB serial device attached")
        val (device, usbInterface) = endpoints
        val bulk = (0 until usbInterface.endpointCount).map { usbInterface.getEndpoint(it) }
            .filter { it.type == UsbConstants.USB_ENDPOINT_XFER_BULK }
        // first throws NoSuchElementException rather than IOException when every bulk endpoint
        // points the same way.
        inEndpoint = bulk.first { it.direction == UsbConstants.USB_DIR_IN }
        outEndpoint = bulk.first { it.direction == UsbConstants.USB_DIR_OUT }
        deviceName = device.deviceName
        // openDevice returns null when the app lacks permission for the device.
        connection = usbManager.openDevice(device) ?: throw IOException("No permission for USB device ${device.deviceName}")
        // Passing true detaches a kernel driver from the interface if one holds it.
        connection.claimInterface(usbInterface, true)
    }

    override val inputStream: InputStream = object : InputStream() {
        override fun read(): Int {
            val b = ByteArray(1)
            // A timed-out read returns 0, so this loops; an interrupted thread gets -1 so a poll
            // loop can stop.
            while (read(b, 0, 1) < 1) if (Thread.currentThread().isInterrupted) return -1
            // Masks to 0..255 as InputStream requires: the byte -1 (0xFF) returns 255, keeping -1
            // for end of stream.
            return b[0].toInt() and 0xFF
        }

        override fun read(b: ByteArray, off: Int, len: Int): Int {
            // bulkTransfer fills its buffer from index 0, so data lands in a temporary buffer and
            // is copied to off.
            val buffer = ByteArray(len)
            val count = connection.bulkTransfer(inEndpoint, buffer, len, TIMEOUT_MS)
            // A timeout is negative too; only a device that is gone ends the stream.
            if (count < 0 && deviceName !in usbManager.deviceList) throw IOException("USB device $deviceName detached")
            if (count > 0) System.arraycopy(buffer, 0, b, off, count)
            // A timeout with the device still attached gives a count of -1, which is returned here
            // as 0.
            return count.coerceAtLeast(0)
        }
    }

    override val outputStream: OutputStream = object : OutputStream() {
        override fun write(b: Int) = write(byteArrayOf(b.toByte()), 0, 1)

        override fun write(b: ByteArray, off: Int, len: Int) {
            // copyOfRange gives bulkTransfer a buffer that starts at off; any negative result,
            // timeout included, fails the write.
            if (connection.bulkTransfer(outEndpoint, b.copyOfRange(off, off + len), len, TIMEOUT_MS) < 0) {
                throw IOException("USB write failed")
            }
        }
    }

    override fun close() = connection.close()

    companion object {
        private const val TIMEOUT_MS = 1000
    }
}
