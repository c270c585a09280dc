package com.solnonia.datatransfer.output

import com.solnonia.hos_rules.time.Duration

/**
 * The Canadian output file's data: the common data plus the home terminal and principal place of
 * business addresses and the vehicle's odometer and engine hours now (null when no vehicle bus
 * reports them).
 */
class CanDataModel(
    data: IDataModel,
    val homeTerminalAddress: String?,
    val principalPlaceOfBusiness: String?,
    val currentTotalOdometerKm: Double?,
    val currentTotalEngineHours: Duration?
) : IDataModel by data
