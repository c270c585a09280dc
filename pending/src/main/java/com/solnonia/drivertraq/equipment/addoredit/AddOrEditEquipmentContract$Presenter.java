package com.solnonia.drivertraq.equipment.addoredit;

import com.solnonia.hos.model.impl.AssetType;
import com.solnonia.hos.model.impl.GpsSource;
import com.solnonia.hos.model.impl.RegulationMode;
import com.solnonia.hos_rules.model.StateCountry;

import java.util.List;
import java.util.Map;

public interface AddOrEditEquipmentContract$Presenter
{
  /**
   * Only adding takes a home terminal id and visibility set ids. Editing identifies the asset by
   * equipmentId and carries neither of those.
   */
  void addEquipment(AssetType assetType, String name, Map<String, String> eldValues, String vin, List<Long> formIds, GpsSource gpsSource, long homeTerminalId, String licensePlate, StateCountry licensePlateState, RegulationMode regulationMode, boolean useGpsOdometer, double odometerOffsetKm, boolean useManualEngineHours, boolean vbusConnectionRequired, String firmwareVersion, long[] visibilitySetIds);

  void editEquipment(AssetType assetType, long equipmentId, String name, Map<String, String> eldValues, String vin, List<Long> formIds, GpsSource gpsSource, String licensePlate, StateCountry licensePlateState, RegulationMode regulationMode, boolean useGpsOdometer, double odometerOffsetKm, boolean useManualEngineHours, boolean vbusConnectionRequired, String firmwareVersion);

  /**
   * The equipment is looked up by its id alone.
   */
  void loadEquipmentDetails(long equipmentId);
}
