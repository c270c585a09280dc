package com.solnonia.vtlib.vbus.datareaders.datastreamadapters

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.UUID

/**
 * A Bluetooth serial port (SPP) link to a device; the constructor blocks until it is connected and
 * throws IOException when it cannot connect.
 */
class BluetoothSocketStreamAdapter(device: BluetoothDevice) : IStreamAdapter {
    private val socket: BluetoothSocket = device.createRfcommSocketToServiceRecord(SPP_UUID).apply {
        try {
            connect()
        } catch (e: IOException) {
            runCatching { close() }
            throw e
        }
    }

    override val inputStream: InputStream get() = socket.inputStream
    override val outputStream: OutputStream get() = socket.outputStream

    override fun close() = socket.close()

    companion object {
        private val SPP_UUID: UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")
    }
}
