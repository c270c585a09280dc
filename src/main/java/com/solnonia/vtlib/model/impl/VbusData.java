/*
 * Holds one vehicle-bus reading in boxed fields with plain getters and setters, so an unreported
 * value stays null rather than 0. The string constants name entries of per-value maps. copy()
 * carries every field of this class, plus five values of the base Model, into a new object.
 */
package com.solnonia.vtlib.model.impl;

import androidx.annotation.Nullable;

import com.solnonia.hos_rules.time.DateTime;

/**
 * One reading from the vehicle bus (ELD device or telematics link). Every value is null until the
 * device has reported it. The first group of fields is stored in the VbusData table; the second
 * group (per-value timestamps, GPS quality, device details) lives only in memory, for the
 * processing and the debug screen.
 */
public class VbusData extends Model {

    /** Keys of the per-value maps that data readers and the debug screen build. */

    public static final String VBUS_DEVICE_SERIAL_NUMBER = "vbus_device_serial_number";
    /**
     * Each constant is only a map key, and no code in this class reads or writes such maps, so a
     * key's spelling must match wherever those maps are built and read. Four readings have their
     * own _TIMESTAMP companion key: RPM, engine total hours, odometer and speed.
     */
    public static final String VBUS_ENG_COOLANT_TEMP = "vbus_eng_coolant_temp";
    public static final String VBUS_ENG_RPM = "vbus_eng_rpm";
    public static final String VBUS_ENG_RPM_TIMESTAMP = "vbus_eng_rpm_timestamp";
    public static final String VBUS_ENG_TOTAL_HOURS = "vbus_eng_total_hours";
    public static final String VBUS_ENG_TOTAL_HOURS_TIMESTAMP = "vbus_eng_total_hours_timestamp";
    public static final String VBUS_FIRMWARE_VERSION = "vbus_firmware_version";
    public static final String VBUS_FUEL_ECONOMY = "vbus_fuel_economy";
    public static final String VBUS_FUEL_LEVEL = "vbus_fuel_level";
    public static final String VBUS_FUEL_USED = "vbus_fuel_used";
    public static final String VBUS_GPS_TIMESTAMP = "vbus_gps_timestamp";
    public static final String VBUS_HEADING = "vbus_heading";
    public static final String VBUS_HI_RES_ODOMETER = "vbus_hi_res_odometer";
    public static final String VBUS_LATITUDE = "vbus_latitude";
    public static final String VBUS_LONGITUDE = "vbus_longitude";
    public static final String VBUS_MANAGER = "vbus_manager";
    public static final String VBUS_ODOMETER_KM = "vbus_odometer_km";
    public static final String VBUS_ODOMETER_KM_TIMESTAMP = "vbus_odometer_km_timestamp";
    public static final String VBUS_PARKING_BRAKE = "vbus_parking_brake";
    public static final String VBUS_TIMESTAMP = "vbus_timestamp";
    public static final String VBUS_TRANS_GEAR = "vbus_trans_gear";
    public static final String VBUS_VEHICLE_SPEED_KPH = "vbus_vehicle_speed_kph";
    public static final String VBUS_VEHICLE_SPEED_KPH_TIMESTAMP = "vbus_vehicle_speed_kph_timestamp";
    public static final String VBUS_VIN = "vbus_vin";

    /**
     * A boxed Long, so a reading with no history row is null, while userServerId below is a
     * primitive that reads 0 until it is set.
     */
    private Long driverHistoryId;
    private long userServerId;
    private Long vehicleAssetId;
    private Double batteryVoltage;
    private Double engineCoolantTempCelsius;
    private Double engineOilPressurekPa;
    private Double engineRpm;
    private Double engineTotalHours;
    private Double fuelEconomy;
    private Double fuelRate;
    private Double highResOdometerKm;
    /**
     * A Boolean object, so there are three states: on, off and null for not reported.
     */
    private Boolean ignition;
    private Double latitude;
    private Double longitude;
    private Double odometerKm;
    /**
     * Held as an Integer code rather than a Boolean; this class puts no range on it.
     */
    private Integer parkingBrake;
    private Boolean ptoStatus;
    private Boolean seatBelt;
    private Double throttle;
    /**
     * The time of the whole reading, and it is stored. The per-value times further down are kept
     * apart from it.
     */
    private DateTime timestamp;
    private Double totalFuelUsed;
    private Integer transCurrentGear;
    /**
     * tripOdometerKm is stored, while the other trip values (fuel, engine hours, high-resolution
     * km) are in-memory fields below.
     */
    private Double tripOdometerKm;
    private Double vehicleSpeedKph;
    private String vin;

    /**
     * Everything from here down is transient, yet copy() still carries each of these fields into
     * the copy.
     */
    private transient DateTime odometerKmTimestamp;
    private transient DateTime vehicleSpeedKphTimestamp;
    private transient DateTime engineTotalHoursTimestamp;
    private transient DateTime engineSpeedRpmTimestamp;
    /**
     * A single time covers latitude and longitude together.
     */
    private transient DateTime latlonTimestamp;
    private transient Integer heading;
    private transient Integer satellite;
    private transient Integer gpsFixAccuracy;
    private transient Integer fuelLevel;
    private transient Double tripFuelUsed;
    private transient Double tripEngineHours;
    private transient Double highResTripKm;
    private transient Integer turnSignal;
    private transient String managerName;
    private transient String firmwareVersion;
    /** The last diagnostic trouble code the device reported, and when (not stored). */
    private transient String dtc;
    /**
     * Pairs with dtc above; the two are set through separate setters, so nothing here keeps them
     * in step.
     */
    private transient DateTime dtcTimestamp;
    private transient String deviceSerialNumber;

    @Nullable
    public Long getDriverHistoryId() {
        return driverHistoryId;
    }

    public void setDriverHistoryId(Long driverHistoryId) {
        this.driverHistoryId = driverHistoryId;
    }

    public long getUserServerId() {
        return userServerId;
    }

    public void setUserServerId(long userServerId) {
        this.userServerId = userServerId;
    }

    @Nullable
    public Long getVehicleAssetId() {
        return vehicleAssetId;
    }

    public void setVehicleAssetId(Long vehicleAssetId) {
        this.vehicleAssetId = vehicleAssetId;
    }

    @Nullable
    public Double getBatteryVoltage() {
        return batteryVoltage;
    }

    public void setBatteryVoltage(Double batteryVoltage) {
        this.batteryVoltage = batteryVoltage;
    }

    @Nullable
    public Double getEngineCoolantTempCelsius() {
        return engineCoolantTempCelsius;
    }

    public void setEngineCoolantTempCelsius(Double engineCoolantTempCelsius) {
        this.engineCoolantTempCelsius = engineCoolantTempCelsius;
    }

    @Nullable
    public Double getEngineOilPressurekPa() {
        return engineOilPressurekPa;
    }

    public void setEngineOilPressurekPa(Double engineOilPressurekPa) {
        this.engineOilPressurekPa = engineOilPressurekPa;
    }

    @Nullable
    public Double getEngineRpm() {
        return engineRpm;
    }

    public void setEngineRpm(Double engineRpm) {
        this.engineRpm = engineRpm;
    }

    @Nullable
    public Double getEngineTotalHours() {
        return engineTotalHours;
    }

    public void setEngineTotalHours(Double engineTotalHours) {
        this.engineTotalHours = engineTotalHours;
    }

    @Nullable
    public Double getFuelEconomy() {
        return fuelEconomy;
    }

    public void setFuelEconomy(Double fuelEconomy) {
        this.fuelEconomy = fuelEconomy;
    }

    @Nullable
    public Double getFuelRate() {
        return fuelRate;
    }

    public void setFuelRate(Double fuelRate) {
        this.fuelRate = fuelRate;
    }

    @Nullable
    public Double getHighResOdometerKm() {
        return highResOdometerKm;
    }

    public void setHighResOdometerKm(Double highResOdometerKm) {
        this.highResOdometerKm = highResOdometerKm;
    }

    /**
     * Null means the ignition state was not reported, which differs from false. A Kotlin check
     * such as == true treats both the same.
     */
    @Nullable
    public Boolean getIgnition() {
        return ignition;
    }

    public void setIgnition(Boolean ignition) {
        this.ignition = ignition;
    }

    @Nullable
    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    @Nullable
    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    @Nullable
    public Double getOdometerKm() {
        return odometerKm;
    }

    public void setOdometerKm(Double odometerKm) {
        this.odometerKm = odometerKm;
    }

    /**
     * Returns the raw Integer code unchanged.
     */
    @Nullable
    public Integer getParkingBrake() {
        return parkingBrake;
    }

    public void setParkingBrake(Integer parkingBrake) {
        this.parkingBrake = parkingBrake;
    }

    @Nullable
    public Boolean getPtoStatus() {
        return ptoStatus;
    }

    public void setPtoStatus(Boolean ptoStatus) {
        this.ptoStatus = ptoStatus;
    }

    @Nullable
    public Boolean getSeatBelt() {
        return seatBelt;
    }

    public void setSeatBelt(Boolean seatBelt) {
        this.seatBelt = seatBelt;
    }

    @Nullable
    public Double getThrottle() {
        return throttle;
    }

    public void setThrottle(Double throttle) {
        this.throttle = throttle;
    }

    /**
     * Nullable like the rest, even though it is the reading's own time, so code that sorts or
     * compares readings must allow null.
     */
    @Nullable
    public DateTime getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(DateTime timestamp) {
        this.timestamp = timestamp;
    }

    @Nullable
    public Double getTotalFuelUsed() {
        return totalFuelUsed;
    }

    public void setTotalFuelUsed(Double totalFuelUsed) {
        this.totalFuelUsed = totalFuelUsed;
    }

    @Nullable
    public Integer getTransCurrentGear() {
        return transCurrentGear;
    }

    public void setTransCurrentGear(Integer transCurrentGear) {
        this.transCurrentGear = transCurrentGear;
    }

    @Nullable
    public Double getTripOdometerKm() {
        return tripOdometerKm;
    }

    public void setTripOdometerKm(Double tripOdometerKm) {
        this.tripOdometerKm = tripOdometerKm;
    }

    @Nullable
    public Double getVehicleSpeedKph() {
        return vehicleSpeedKph;
    }

    public void setVehicleSpeedKph(Double vehicleSpeedKph) {
        this.vehicleSpeedKph = vehicleSpeedKph;
    }

    @Nullable
    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    /**
     * The time of the odometer value alone. It is null when that time is unknown, even if
     * odometerKm is set.
     */
    @Nullable
    public DateTime getOdometerKmTimestamp() {
        return odometerKmTimestamp;
    }

    public void setOdometerKmTimestamp(DateTime odometerKmTimestamp) {
        this.odometerKmTimestamp = odometerKmTimestamp;
    }

    @Nullable
    public DateTime getVehicleSpeedKphTimestamp() {
        return vehicleSpeedKphTimestamp;
    }

    public void setVehicleSpeedKphTimestamp(DateTime vehicleSpeedKphTimestamp) {
        this.vehicleSpeedKphTimestamp = vehicleSpeedKphTimestamp;
    }

    @Nullable
    public DateTime getEngineTotalHoursTimestamp() {
        return engineTotalHoursTimestamp;
    }

    public void setEngineTotalHoursTimestamp(DateTime engineTotalHoursTimestamp) {
        this.engineTotalHoursTimestamp = engineTotalHoursTimestamp;
    }

    @Nullable
    public DateTime getEngineSpeedRpmTimestamp() {
        return engineSpeedRpmTimestamp;
    }

    public void setEngineSpeedRpmTimestamp(DateTime engineSpeedRpmTimestamp) {
        this.engineSpeedRpmTimestamp = engineSpeedRpmTimestamp;
    }

    /**
     * One time for both coordinates, so a position set in two steps should update it once.
     */
    @Nullable
    public DateTime getLatlonTimestamp() {
        return latlonTimestamp;
    }

    public void setLatlonTimestamp(DateTime latlonTimestamp) {
        this.latlonTimestamp = latlonTimestamp;
    }

    @Nullable
    public Integer getHeading() {
        return heading;
    }

    public void setHeading(Integer heading) {
        this.heading = heading;
    }

    /**
     * This value, the fix accuracy and the heading are in-memory only, so readings loaded back
     * from the VbusData table have them as null.
     */
    @Nullable
    public Integer getSatellite() {
        return satellite;
    }

    public void setSatellite(Integer satellite) {
        this.satellite = satellite;
    }

    @Nullable
    public Integer getGpsFixAccuracy() {
        return gpsFixAccuracy;
    }

    public void setGpsFixAccuracy(Integer gpsFixAccuracy) {
        this.gpsFixAccuracy = gpsFixAccuracy;
    }

    @Nullable
    public Integer getFuelLevel() {
        return fuelLevel;
    }

    public void setFuelLevel(Integer fuelLevel) {
        this.fuelLevel = fuelLevel;
    }

    @Nullable
    public Double getTripFuelUsed() {
        return tripFuelUsed;
    }

    public void setTripFuelUsed(Double tripFuelUsed) {
        this.tripFuelUsed = tripFuelUsed;
    }

    @Nullable
    public Double getTripEngineHours() {
        return tripEngineHours;
    }

    public void setTripEngineHours(Double tripEngineHours) {
        this.tripEngineHours = tripEngineHours;
    }

    @Nullable
    public Double getHighResTripKm() {
        return highResTripKm;
    }

    public void setHighResTripKm(Double highResTripKm) {
        this.highResTripKm = highResTripKm;
    }

    @Nullable
    public Integer getTurnSignal() {
        return turnSignal;
    }

    public void setTurnSignal(Integer turnSignal) {
        this.turnSignal = turnSignal;
    }

    @Nullable
    public String getManagerName() {
        return managerName;
    }

    public void setManagerName(String managerName) {
        this.managerName = managerName;
    }

    @Nullable
    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    /**
     * Only the latest code is held; setting a new one replaces the previous code.
     */
    @Nullable
    public String getDtc() {
        return dtc;
    }

    public void setDtc(String dtc) {
        this.dtc = dtc;
    }

    @Nullable
    public DateTime getDtcTimestamp() {
        return dtcTimestamp;
    }

    public void setDtcTimestamp(DateTime dtcTimestamp) {
        this.dtcTimestamp = dtcTimestamp;
    }

    @Nullable
    public String getDeviceSerialNumber() {
        return deviceSerialNumber;
    }

    public void setDeviceSerialNumber(String deviceSerialNumber) {
        this.deviceSerialNumber = deviceSerialNumber;
    }

    /**
     * A field-by-field copy, stored and in-memory values alike, under the same ids.
     */
    public VbusData copy() {
        // Filled field by field rather than cloned, so the base Model values must be set
        // explicitly.
        VbusData copy = new VbusData();
        // The id, sid, version, change date and rest state belong to Model and are copied through
        // its accessors, so the copy matches the same stored row.
        copy.setId(getId());
        copy.setSid(getSid());
        copy.setVersionNum(getVersionNum());
        copy.setLastChangedDate(getLastChangedDate());
        copy.setRestState(getRestState());
        // Private fields of another instance of the same class can be written directly.
        copy.driverHistoryId = driverHistoryId;
        copy.userServerId = userServerId;
        copy.vehicleAssetId = vehicleAssetId;
        copy.batteryVoltage = batteryVoltage;
        copy.engineCoolantTempCelsius = engineCoolantTempCelsius;
        copy.engineOilPressurekPa = engineOilPressurekPa;
        copy.engineRpm = engineRpm;
        copy.engineTotalHours = engineTotalHours;
        copy.fuelEconomy = fuelEconomy;
        copy.fuelRate = fuelRate;
        copy.highResOdometerKm = highResOdometerKm;
        copy.ignition = ignition;
        copy.latitude = latitude;
        copy.longitude = longitude;
        copy.odometerKm = odometerKm;
        copy.parkingBrake = parkingBrake;
        copy.ptoStatus = ptoStatus;
        copy.seatBelt = seatBelt;
        copy.throttle = throttle;
        // Object fields are copied as references, so the copy and the original share the same
        // DateTime, String and boxed number objects.
        copy.timestamp = timestamp;
        copy.totalFuelUsed = totalFuelUsed;
        copy.transCurrentGear = transCurrentGear;
        copy.tripOdometerKm = tripOdometerKm;
        copy.vehicleSpeedKph = vehicleSpeedKph;
        copy.vin = vin;
        // The in-memory values are copied too, so a copy keeps its GPS, trip and device details.
        copy.odometerKmTimestamp = odometerKmTimestamp;
        copy.vehicleSpeedKphTimestamp = vehicleSpeedKphTimestamp;
        copy.engineTotalHoursTimestamp = engineTotalHoursTimestamp;
        copy.engineSpeedRpmTimestamp = engineSpeedRpmTimestamp;
        copy.latlonTimestamp = latlonTimestamp;
        copy.heading = heading;
        copy.satellite = satellite;
        copy.gpsFixAccuracy = gpsFixAccuracy;
        copy.fuelLevel = fuelLevel;
        copy.tripFuelUsed = tripFuelUsed;
        copy.tripEngineHours = tripEngineHours;
        copy.highResTripKm = highResTripKm;
        copy.turnSignal = turnSignal;
        copy.managerName = managerName;
        copy.firmwareVersion = firmwareVersion;
        copy.dtc = dtc;
        copy.dtcTimestamp = dtcTimestamp;
        copy.deviceSerialNumber = deviceSerialNumber;
        return copy;
    }
}
