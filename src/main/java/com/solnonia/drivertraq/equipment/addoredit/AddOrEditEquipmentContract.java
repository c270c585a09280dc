/*
 * Connects the add-or-edit equipment screen to its presenter: the presenter saves or loads an
 * asset, and the view receives the loaded IAsset, a success flag for each save, or a clash of
 * names.
 */
package com.solnonia.drivertraq.equipment.addoredit;

import com.solnonia.hos.model.IAsset;
import com.solnonia.hos.model.impl.AssetType;
import com.solnonia.hos.model.impl.GpsSource;
import com.solnonia.hos.model.impl.RegulationMode;
import com.solnonia.hos_rules.model.StateCountry;

import java.util.List;
import java.util.Map;

public interface AddOrEditEquipmentContract
{
interface Presenter
{
  /**
   * Only creation takes a home terminal and visibility sets; the odometer offset is in km, as in
   * IAsset.odometerOffsetKm.
   */
  void addEquipment(AssetType assetType, String name, Map<String, String> eldValues, String firmwareVersion, List<Long> formIds, GpsSource gpsSource, long homeTerminalId, String licensePlate, StateCountry licensePlateState, RegulationMode regulationMode, boolean vbusConnectionRequired, double odometerOffsetKm, boolean useGpsOdometer, boolean useManualEngineHours, String vin, long[] visibilitySetIds);

  /**
   * Edits name the asset by equipmentId and pass no home terminal or visibility sets.
   */
  void editEquipment(AssetType assetType, long equipmentId, String name, Map<String, String> eldValues, String firmwareVersion, List<Long> formIds, GpsSource gpsSource, String licensePlate, StateCountry licensePlateState, RegulationMode regulationMode, boolean vbusConnectionRequired, double odometerOffsetKm, boolean useGpsOdometer, boolean useManualEngineHours, String vin);

  void loadEquipmentDetails(long equipmentId);
}

interface View
{
  void showEquipmentDetails(IAsset equipment);

  void showEquipmentNameAlreadyExistAlert();

  void resultEquipmentCreation(boolean success);

  void resultEquipmentUpdate(boolean success);
}
}
