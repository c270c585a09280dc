package com.solnonia.vtlib.vbus.utils.elm327

import com.github.pires.obd.commands.ObdCommand

/**
 * A request for one SAE J1939 parameter group through an ELM327 in J1939 mode. The PGN is sent as
 * written (the adapter's default ELM format turns it into the request); the answer is the 8 data
 * bytes of the group, little-endian as J1939-71 defines them. A value whose bytes all read 0xFF
 * is "not available" and gives an empty result.
 *
 * @param pgn the parameter group number, as hex text (e.g. "00FEF1")
 * @param resultName the name the result is filed under (a VbusData field key)
 */
abstract class J1939Command(pgn: String, private val resultName: String) : ObdCommand(pgn) {
    protected var value: Double? = null

    /** Unsigned little-endian value of length bytes from byte offset, null when not available. */
    protected fun uint(offset: Int, length: Int): Long? {
        if (buffer.size < offset + length) return null
        val bytes = buffer.subList(offset, offset + length)
        if (bytes.all { it == 0xFF }) return null
        return bytes.foldRight(0L) { b, acc -> (acc shl 8) or b.toLong() }
    }

    override fun getName(): String = resultName

    override fun getCalculatedResult(): String = value?.toString() ?: ""

    override fun getFormattedResult(): String = calculatedResult
}

/**
 * A request for one J1587 (J1708) parameter by PID through an ELM325: PID 0 (request parameter)
 * with the wanted PID. The answer is the sender's MID, then the PID and its data bytes.
 */
abstract class J1587Command(private val pid: Int, private val resultName: String) : ObdCommand(String.format("00%02X", pid)) {
    protected var value: Double? = null

    /** The data bytes that follow this command's PID in the answer, or null when it is absent. */
    protected fun dataBytes(length: Int): List<Int>? {
        if (buffer.isEmpty()) return null
        val at = buffer.subList(1, buffer.size).indexOf(pid) + 1
        if (at == 0 || buffer.size < at + 1 + length) return null
        return buffer.subList(at + 1, at + 1 + length)
    }

    override fun getName(): String = resultName

    override fun getCalculatedResult(): String = value?.toString() ?: ""

    override fun getFormattedResult(): String = calculatedResult
}
