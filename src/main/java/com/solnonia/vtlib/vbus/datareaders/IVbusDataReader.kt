package com.solnonia.vtlib.vbus.datareaders

/**
 * Reads one device's data into VbusData. startReader begins reading; dispose ends it for good.
 */
interface IVbusDataReader {
    fun startReader()
    fun dispose()
}
