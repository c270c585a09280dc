/*
 * Defines one driver's log for one day as readable and writable properties. It covers the driver
 * and carrier, vehicle and trailer assignments and their histories, co-drivers, per-status
 * duration totals, cycles by country, certification, exceptions, app and OS versions, and stored
 * documents. Implementations are also ordered against each other through Comparable and marked
 * Serializable for Java serialization. The interface sets no call order: each setter replaces one
 * property, and the two day-boundary methods take no arguments.
 */
package com.solnonia.hos.model;

import com.solnonia.hos_rules.model.CanOffDutyDeferDay;
import com.solnonia.hos_rules.model.Cargo;
import com.solnonia.hos_rules.model.Country;
import com.solnonia.hos_rules.model.Cycle;
import com.solnonia.hos_rules.model.OperatingZone;
import com.solnonia.hos_rules.model.RHosException;
import com.solnonia.hos_rules.time.DateTime;
import com.solnonia.hos_rules.time.Duration;
import com.solnonia.hos_rules.time.LocalDate;
import com.solnonia.hos_rules.time.LocalTime;
import com.solnonia.hos_rules.time.TimeZone;
import com.solnonia.vtlib.model.impl.DriverDailyDocument;
import com.solnonia.vtlib.model.impl.UnlistedTrailer;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

/**
 * Driver daily log. Represents a daily aggregation of all the pertinent
 * day-specific usage.
 */

public interface IDriverDaily extends Comparable<IDriverDaily>, IModel, Serializable
{
    void setUserServerId(long userServerId);

    long getUserServerId();

    /**
     * Unlike the other list setters, this one takes exactly List<IAsset>, so a list typed with a
     * subtype of IAsset has to be converted first.
     */
    void setTrailersAttached(List<IAsset> trailersAttached);

    String getUsername();

    void setUsername(String username);

    String getDriverFullName();

    void setDriverFullName(String driverFullName);

    LocalDate getLogDate();

    void setLogDate(LocalDate logDate);

    IAsset getVehicle();

    void setVehicle(IAsset vehicle);

    Set<RHosException> getExceptions();

    /**
     * Accepts a set of any RHosException subtype, while the getter returns Set<RHosException>, so
     * an implementation that keeps the argument must expose it as the base type.
     */
    void setExceptions(Set<? extends RHosException> exceptions);

    Cycle getCycleUsa();

    void setCycleUsa(Cycle cycle);

    Cycle getCycleCan();

    void setCycleCan(Cycle cycle);

    Cycle getCycleMex();

    void setCycleMex(Cycle cycle);

    /**
     * Selects the cycle for a country, alongside the three fixed getters. setCycle takes no
     * country, so which of the slots it fills is up to the implementation.
     */
    Cycle getCycle(Country country);

    void setCycle(Cycle cycle);

    /**
     * Each pair holds one duty status's total for the day. Nothing in the interface makes the five
     * totals add up to a day or match the histories.
     */
    Duration getTotalDrivingHours();

    void setTotalDrivingHours(Duration duration);

    Duration getTotalSleeperHours();

    void setTotalSleeperHours(Duration duration);

    Duration getTotalOffDutyHours();

    void setTotalOffDutyHours(Duration duration);

    Duration getTotalOnDutyNDHours();

    void setTotalOnDutyNDHours(Duration duration);

    Duration getTotalWaitingAtWellSiteHours();

    void setTotalWaitingAtWellSiteHours(Duration duration);

    LocalTime getStartTimeOfDay();

    void setStartTimeOfDay(LocalTime startTimeOfDay);

    String getHomeTerminalAddress();

    void setHomeTerminalAddress(String homeTerminalAddress);

    String getMainOfficeAddress();

    void setMainOfficeAddress(String mainOfficeAddress);

    String getAndroidSoftwareVersion();

    void setAndroidSoftwareVersion(String androidSoftwareVersion);

    String getIosSoftwareVersion();

    void setIosSoftwareVersion(String iosSoftwareVersion);

    String getAndroidOsVersion();

    void setAndroidOsVersion(String androidOsVersion);

    String getIosOsVersion();

    void setIosOsVersion(String iosOsVersion);

    boolean getUseGpsOdometer();

    void setUseGpsOdometer(boolean useGpsOdometer);

    double getCanTotalPCDist();

    void setCanTotalPCDist(double canTotalPCDist);

    DateTime getCanPCLimitReachedTs();

    void setCanPCLimitReachedTs(DateTime canPCLimitReachedTs);

    OperatingZone getOperatingZone();

    void setOperatingZone(OperatingZone operatingZone);

    boolean getManualLog();

    void setManualLog(boolean manualLog);

    CanOffDutyDeferDay getCanOffDutyDeferDay();

    void setCanOffDutyDeferDay(CanOffDutyDeferDay canOffDutyDeferDay);

    List<IAsset> getVehicleHistory();

    /**
     * The history setters accept lists of any IAsset or IUser subtype, while the getters return
     * the base-typed list.
     */
    void setVehicleHistory(List<? extends IAsset> vehicleHistory);

    List<IAsset> getTrailerHistory();

    void setTrailerHistory(List<? extends IAsset> trailerHistory);

    List<IAsset> getTrailersAttached();

    List<IUser> getCoDriverHistory();

    void setCoDriverHistory(List<? extends IUser> coDriverHistory);

    List<IUser> getCoDrivers();

    void setCoDrivers(List<? extends IUser> coDrivers);

    TimeZone getHomeTerminalTimeZone();

    void setHomeTerminalTimeZone(TimeZone homeTerminalTimeZone);

    Cargo getCargo();

    void setCargo(Cargo cargo);

    boolean getCertified();

    void setCertified(boolean certified);

    DateTime getCertifyTimestamp();

    /**
     * The certified flag and this timestamp are set separately, and the interface does not keep
     * them in step.
     */
    void setCertifyTimestamp(DateTime certifyTimestamp);

    String getPdfToken();

    void setPdfToken(String pdfToken);

    /**
     * Takes no argument, so the start and end instants can depend only on the daily's own state.
     */
    DateTime toStartOfDay();

    DateTime toEndOfDay();

    String getShippingDocsManifest();

    void setShippingDocsManifest(String shippingDocsManifest);

    String getShippingDocsShipperCommodity();

    void setShippingDocsShipperCommodity(String shippingDocsShipperCommodity);

    String getCarrier();

    void setCarrier(String carrier);

    String getCarrierDotNumber();

    void setCarrierDotNumber(String carrierDotNumber);

    String getExceptionRemarks();

    void setExceptionRemarks(String exceptionRemarks);

    /**
     * Unlisted trailers use the concrete UnlistedTrailer type and have their own lists, apart from
     * the IAsset trailer lists.
     */
    List<UnlistedTrailer> getUnlistedTrailerHistory();

    void setUnlistedTrailerHistory(List<UnlistedTrailer> unlistedTrailerHistory);

    List<UnlistedTrailer> getUnlistedTrailersAttached();

    void setUnlistedTrailersAttached(List<UnlistedTrailer> unlistedTrailersAttached);

    /**
     * The documents stored for this day (its generated log PDF among them).
     */
    List<DriverDailyDocument> getLogDocuments();
}
