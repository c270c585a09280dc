package com.solnonia.vtlib.events.stream

import com.solnonia.hos.model.IAsset

/**
 * The selected vehicle was set or changed; null when no vehicle is known.
 */
class VehicleUpdatedEvent(val vehicle: IAsset?)
