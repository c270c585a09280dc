package com.solnonia.hos.model;

import com.solnonia.hos.model.impl.AssetType;
import com.solnonia.hos.model.impl.GpsSource;
import com.solnonia.hos.model.impl.RegulationMode;
import com.solnonia.hos_rules.model.StateCountry;
import com.solnonia.hos_rules.time.DateTime;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Interface for equipment.
 */
public interface IAsset extends IModel, IEldConn, Serializable
{
  /**
   * This interface has no setter for active state. Deactivation is exposed only as a read-only
   * timestamp.
   */
  boolean isActive();

  String getName();

  void setName(String nameValue);

  /**
   * Returns an IAsset instead of void, so callers should keep using the returned value.
   */
  IAsset updateEldValues(Map<String, String> eldValues);

  String getVin();

  void setVin(String vin);

  AssetType getAssetType();

  void setAssetType(AssetType assetType);

  /**
   * Form ids and visibility set ids have getters only in this interface.
   */
  List<Long> getFormIds();

  long getHomeTerminalId();

  void setHomeTerminalId(long homeTerminalId);

  RegulationMode getRegulationMode();

  void setRegulationMode(RegulationMode regulationMode);

  DateTime getDeletedAt();

  void setDeletedAt(DateTime deletedAt);

  boolean getUseGpsOdometer();

  void setUseGpsOdometer(boolean useGpsOdometer);

  String getLicensePlate();

  void setLicensePlate(String licensePlate);

  boolean getUseManualEngineHours();

  void setUseManualEngineHours(boolean useManualEngineHours);

  StateCountry getLicensePlateState();

  void setLicensePlateState(StateCountry licensePlateState);

  /**
   * The offset is in kilometres.
   */
  double getOdometerOffsetKm();

  void setOdometerOffsetKm(double odometerOffsetKm);

  DateTime getDeactivatedAt();

  GpsSource getGpsSource();

  void setGpsSource(GpsSource gpsSource);

  long[] getVisibilitySetIds();

  boolean getVbusConnectionRequired();

  void setVbusConnectionRequired(boolean vbusConnectionRequired);

  String getFirmwareVersion();

  void setFirmwareVersion(String firmwareVersion);
}
