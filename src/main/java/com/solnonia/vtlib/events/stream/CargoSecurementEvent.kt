package com.solnonia.vtlib.events.stream

import com.solnonia.hos.model.IDriverHistory

/**
 * A cargo securement remark was recorded; driverHistory is the remark, null when none was stored.
 */
class CargoSecurementEvent(val driverHistory: IDriverHistory?)
