package com.solnonia.vtlib.vbus.managers

import com.solnonia.vtlib.model.impl.VbusData
import io.reactivex.rxjava3.core.Observable

/**
 * A connection to one vehicle's ELD device. Live readings arrive on observable, readings the
 * device stored while it was not connected arrive on cachedDataObservable.
 */
interface IVbusManager {
    val managerName: String
    val speedDebounceCount: Int
    val observable: Observable<VbusData>
    val cachedDataObservable: Observable<VbusData>

    fun startVbusManager()
    fun setVbusDeviceConnectListener(vbusDeviceConnectListener: AbstractVbusDeviceManager.VbusDeviceConnectListener)
    fun onDeviceConnected(message: String)
    fun dispose()
}
