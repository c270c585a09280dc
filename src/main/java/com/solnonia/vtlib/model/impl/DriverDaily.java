/*
 * Holds one log day's values as plain fields behind the IDriverDaily getters and setters, plus a
 * few rules of its own. Cycles are kept one per country, and getCycle and setCycle pick the field
 * by country. The day's span is derived from logDate and startTimeOfDay, and dailies sort by log
 * date alone. Some collection setters copy what they are given while others keep the caller's
 * list, and every collection getter returns the stored object itself, so edits made through a
 * getter reach this daily.
 */
package com.solnonia.vtlib.model.impl;

import com.solnonia.hos.model.IAsset;
import com.solnonia.hos.model.IDriverDaily;
import com.solnonia.hos.model.IUser;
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

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A driver's log for one day: the day's settings (cycle, carrier, home terminal, start of day),
 * the equipment and co-drivers of the day, its certification and the totals of its duty statuses.
 * The log day runs from the start time of day on the log date to the same time the next day.
 */
public class DriverDaily extends Model implements IDriverDaily {

    private long userServerId;
    /**
     * Text fields like this one start as empty strings, while the four version fields, pdfToken
     * and exceptionRemarks start null.
     */
    private String username = "";
    private String driverFullName = "";
    /**
     * Starts null, and toStartOfDay and compareTo need it set.
     */
    private LocalDate logDate;
    private IAsset vehicle;
    /**
     * Starts as an empty set; setExceptions replaces it with a copy.
     */
    private Set<RHosException> exceptions = new HashSet<>();
    /**
     * Each country has a default cycle, and getCycle returns it until setCycle or the country
     * setter replaces it.
     */
    private Cycle cycleUsa = Cycle.US70hr8days;
    private Cycle cycleCan = Cycle.Can70hr7daysSouth;
    private Cycle cycleMex = Cycle.Mexico;
    /**
     * The duty totals start null, and no code in this class fills them.
     */
    private Duration totalDrivingHours;
    private Duration totalSleeperHours;
    private Duration totalOffDutyHours;
    private Duration totalOnDutyNDHours;
    private Duration totalWaitingAtWellSiteHours;
    /**
     * Null until set, and toStartOfDay and toEndOfDay rely on it.
     */
    private LocalTime startTimeOfDay;
    private String homeTerminalAddress = "";
    private String mainOfficeAddress = "";
    private String androidSoftwareVersion;
    private String iosSoftwareVersion;
    private String androidOsVersion;
    private String iosOsVersion;
    /**
     * Starts false.
     */
    private boolean useGpsOdometer;
    private double canTotalPCDist;
    private DateTime canPCLimitReachedTs;
    /**
     * USA unless a setter changes it.
     */
    private OperatingZone operatingZone = OperatingZone.USA;
    private boolean manualLog;
    private CanOffDutyDeferDay canOffDutyDeferDay = CanOffDutyDeferDay.None;
    /**
     * The asset and co-driver lists start empty rather than null.
     */
    private List<IAsset> vehicleHistory = new ArrayList<>();
    private List<IAsset> trailerHistory = new ArrayList<>();
    private List<IAsset> trailersAttached = new ArrayList<>();
    private List<IUser> coDriverHistory = new ArrayList<>();
    private List<IUser> coDrivers = new ArrayList<>();
    private TimeZone homeTerminalTimeZone;
    /**
     * PROPERTY unless setCargo changes it.
     */
    private Cargo cargo = Cargo.PROPERTY;
    /** Filled from the DriverDailyDocument table when read (not a column, not sent to the server). */
    private transient List<DriverDailyDocument> logDocuments = new ArrayList<>();
    /**
     * Starts false with no certifyTimestamp; the two are set separately, and nothing here keeps
     * them in step.
     */
    private boolean certified;
    private DateTime certifyTimestamp;
    private String pdfToken;
    private String shippingDocsManifest = "";
    private String shippingDocsShipperCommodity = "";
    private String carrier = "";
    private String carrierDotNumber = "";
    private String exceptionRemarks;
    /**
     * Both unlisted-trailer lists start empty, and their setters keep the caller's list instead of
     * a copy.
     */
    private List<UnlistedTrailer> unlistedTrailerHistory = new ArrayList<>();
    private List<UnlistedTrailer> unlistedTrailersAttached = new ArrayList<>();

    /**
     * Canada and Mexico have fields of their own, and USA or any other Country value gets
     * cycleUsa; a null country makes the switch throw NullPointerException.
     */
    @Override
    public Cycle getCycle(Country country) {
        switch (country) {
            case Canada:
                return cycleCan;
            case Mexico:
                return cycleMex;
            default:
                return cycleUsa;
        }
    }

    /** Sets the cycle of the cycle's own country. */
    @Override
    public void setCycle(Cycle cycle) {
        // Only the one field picked by the cycle's country changes, so the other two cycles keep
        // their values, and a country other than Canada or Mexico lands in cycleUsa.
        switch (cycle.getCountry()) {
            case Canada:
                cycleCan = cycle;
                break;
            case Mexico:
                cycleMex = cycle;
                break;
            default:
                cycleUsa = cycle;
        }
    }

    @Override
    public DateTime toStartOfDay() {
        // The log date is combined with the start time through LocalDate.toDateTime; logDate must
        // be set or this throws NullPointerException.
        return logDate.toDateTime(startTimeOfDay);
    }

    @Override
    public DateTime toEndOfDay() {
        // The end is one calendar day after the start, so a day that starts at 06:00 on its log
        // date ends at 06:00 on the next date and spans two dates.
        return toStartOfDay().plusDays(1);
    }

    @Override
    public int compareTo(IDriverDaily other) {
        // Only the log dates are compared, so two dailies of the same date, even for different
        // drivers, compare as 0.
        return logDate.compareTo(other.getLogDate());
    }

    @Override
    public long getUserServerId() {
        return userServerId;
    }

    @Override
    public void setUserServerId(long userServerId) {
        this.userServerId = userServerId;
    }

    @Override
    public String getUsername() {
        return username;
    }

    @Override
    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public String getDriverFullName() {
        return driverFullName;
    }

    @Override
    public void setDriverFullName(String driverFullName) {
        this.driverFullName = driverFullName;
    }

    @Override
    public LocalDate getLogDate() {
        return logDate;
    }

    @Override
    public void setLogDate(LocalDate logDate) {
        this.logDate = logDate;
    }

    @Override
    public IAsset getVehicle() {
        return vehicle;
    }

    @Override
    public void setVehicle(IAsset vehicle) {
        this.vehicle = vehicle;
    }

    @Override
    public Set<RHosException> getExceptions() {
        // The stored set itself is returned, so adding to it changes this daily.
        return exceptions;
    }

    @Override
    public void setExceptions(Set<? extends RHosException> exceptions) {
        // The copy keeps later changes to the caller's set away from this daily, and exceptions
        // equal to each other collapse into one entry.
        this.exceptions = new HashSet<>(exceptions);
    }

    @Override
    public Cycle getCycleUsa() {
        return cycleUsa;
    }

    @Override
    public void setCycleUsa(Cycle cycleUsa) {
        this.cycleUsa = cycleUsa;
    }

    @Override
    public Cycle getCycleCan() {
        return cycleCan;
    }

    @Override
    public void setCycleCan(Cycle cycleCan) {
        this.cycleCan = cycleCan;
    }

    @Override
    public Cycle getCycleMex() {
        return cycleMex;
    }

    @Override
    public void setCycleMex(Cycle cycleMex) {
        this.cycleMex = cycleMex;
    }

    @Override
    public Duration getTotalDrivingHours() {
        return totalDrivingHours;
    }

    @Override
    public void setTotalDrivingHours(Duration totalDrivingHours) {
        this.totalDrivingHours = totalDrivingHours;
    }

    @Override
    public Duration getTotalSleeperHours() {
        return totalSleeperHours;
    }

    @Override
    public void setTotalSleeperHours(Duration totalSleeperHours) {
        this.totalSleeperHours = totalSleeperHours;
    }

    @Override
    public Duration getTotalOffDutyHours() {
        return totalOffDutyHours;
    }

    @Override
    public void setTotalOffDutyHours(Duration totalOffDutyHours) {
        this.totalOffDutyHours = totalOffDutyHours;
    }

    @Override
    public Duration getTotalOnDutyNDHours() {
        return totalOnDutyNDHours;
    }

    @Override
    public void setTotalOnDutyNDHours(Duration totalOnDutyNDHours) {
        this.totalOnDutyNDHours = totalOnDutyNDHours;
    }

    @Override
    public Duration getTotalWaitingAtWellSiteHours() {
        return totalWaitingAtWellSiteHours;
    }

    @Override
    public void setTotalWaitingAtWellSiteHours(Duration totalWaitingAtWellSiteHours) {
        this.totalWaitingAtWellSiteHours = totalWaitingAtWellSiteHours;
    }

    @Override
    public LocalTime getStartTimeOfDay() {
        return startTimeOfDay;
    }

    @Override
    public void setStartTimeOfDay(LocalTime startTimeOfDay) {
        this.startTimeOfDay = startTimeOfDay;
    }

    @Override
    public String getHomeTerminalAddress() {
        return homeTerminalAddress;
    }

    @Override
    public void setHomeTerminalAddress(String homeTerminalAddress) {
        this.homeTerminalAddress = homeTerminalAddress;
    }

    @Override
    public String getMainOfficeAddress() {
        return mainOfficeAddress;
    }

    @Override
    public void setMainOfficeAddress(String mainOfficeAddress) {
        this.mainOfficeAddress = mainOfficeAddress;
    }

    @Override
    public String getAndroidSoftwareVersion() {
        return androidSoftwareVersion;
    }

    @Override
    public void setAndroidSoftwareVersion(String androidSoftwareVersion) {
        this.androidSoftwareVersion = androidSoftwareVersion;
    }

    @Override
    public String getIosSoftwareVersion() {
        return iosSoftwareVersion;
    }

    @Override
    public void setIosSoftwareVersion(String iosSoftwareVersion) {
        this.iosSoftwareVersion = iosSoftwareVersion;
    }

    @Override
    public String getAndroidOsVersion() {
        return androidOsVersion;
    }

    @Override
    public void setAndroidOsVersion(String androidOsVersion) {
        this.androidOsVersion = androidOsVersion;
    }

    @Override
    public String getIosOsVersion() {
        return iosOsVersion;
    }

    @Override
    public void setIosOsVersion(String iosOsVersion) {
        this.iosOsVersion = iosOsVersion;
    }

    @Override
    public boolean getUseGpsOdometer() {
        return useGpsOdometer;
    }

    @Override
    public void setUseGpsOdometer(boolean useGpsOdometer) {
        this.useGpsOdometer = useGpsOdometer;
    }

    @Override
    public double getCanTotalPCDist() {
        return canTotalPCDist;
    }

    @Override
    public void setCanTotalPCDist(double canTotalPCDist) {
        this.canTotalPCDist = canTotalPCDist;
    }

    @Override
    public DateTime getCanPCLimitReachedTs() {
        return canPCLimitReachedTs;
    }

    @Override
    public void setCanPCLimitReachedTs(DateTime canPCLimitReachedTs) {
        this.canPCLimitReachedTs = canPCLimitReachedTs;
    }

    @Override
    public OperatingZone getOperatingZone() {
        return operatingZone;
    }

    @Override
    public void setOperatingZone(OperatingZone operatingZone) {
        this.operatingZone = operatingZone;
    }

    @Override
    public boolean getManualLog() {
        return manualLog;
    }

    @Override
    public void setManualLog(boolean manualLog) {
        this.manualLog = manualLog;
    }

    @Override
    public CanOffDutyDeferDay getCanOffDutyDeferDay() {
        return canOffDutyDeferDay;
    }

    @Override
    public void setCanOffDutyDeferDay(CanOffDutyDeferDay canOffDutyDeferDay) {
        this.canOffDutyDeferDay = canOffDutyDeferDay;
    }

    @Override
    public List<IAsset> getVehicleHistory() {
        // The stored list itself is returned, not a copy.
        return vehicleHistory;
    }

    @Override
    public void setVehicleHistory(List<? extends IAsset> vehicleHistory) {
        // The history is copied into a new ArrayList, so the caller's list and this daily stay
        // independent.
        this.vehicleHistory = new ArrayList<>(vehicleHistory);
    }

    @Override
    public List<IAsset> getTrailerHistory() {
        return trailerHistory;
    }

    @Override
    public void setTrailerHistory(List<? extends IAsset> trailerHistory) {
        this.trailerHistory = new ArrayList<>(trailerHistory);
    }

    @Override
    public List<IAsset> getTrailersAttached() {
        // The stored list is returned as is.
        return trailersAttached;
    }

    @Override
    public void setTrailersAttached(List<IAsset> trailersAttached) {
        // Unlike the history setters, this keeps the caller's list itself, so later changes to
        // that list show up in this daily and the other way round.
        this.trailersAttached = trailersAttached;
    }

    @Override
    public List<IUser> getCoDriverHistory() {
        return coDriverHistory;
    }

    @Override
    public void setCoDriverHistory(List<? extends IUser> coDriverHistory) {
        // Copied into a new list, like the vehicle history.
        this.coDriverHistory = new ArrayList<>(coDriverHistory);
    }

    @Override
    public List<IUser> getCoDrivers() {
        return coDrivers;
    }

    @Override
    public void setCoDrivers(List<? extends IUser> coDrivers) {
        // Copied into a new list, so the caller's list can change afterwards without touching this
        // daily.
        this.coDrivers = new ArrayList<>(coDrivers);
    }

    @Override
    public TimeZone getHomeTerminalTimeZone() {
        return homeTerminalTimeZone;
    }

    @Override
    public void setHomeTerminalTimeZone(TimeZone homeTerminalTimeZone) {
        this.homeTerminalTimeZone = homeTerminalTimeZone;
    }

    @Override
    public Cargo getCargo() {
        return cargo;
    }

    @Override
    public void setCargo(Cargo cargo) {
        this.cargo = cargo;
    }

    @Override
    public boolean getCertified() {
        return certified;
    }

    @Override
    public void setCertified(boolean certified) {
        this.certified = certified;
    }

    @Override
    public DateTime getCertifyTimestamp() {
        return certifyTimestamp;
    }

    @Override
    public void setCertifyTimestamp(DateTime certifyTimestamp) {
        this.certifyTimestamp = certifyTimestamp;
    }

    @Override
    public String getPdfToken() {
        return pdfToken;
    }

    @Override
    public void setPdfToken(String pdfToken) {
        this.pdfToken = pdfToken;
    }

    @Override
    public String getShippingDocsManifest() {
        return shippingDocsManifest;
    }

    @Override
    public void setShippingDocsManifest(String shippingDocsManifest) {
        this.shippingDocsManifest = shippingDocsManifest;
    }

    @Override
    public String getShippingDocsShipperCommodity() {
        return shippingDocsShipperCommodity;
    }

    @Override
    public void setShippingDocsShipperCommodity(String shippingDocsShipperCommodity) {
        this.shippingDocsShipperCommodity = shippingDocsShipperCommodity;
    }

    @Override
    public String getCarrier() {
        return carrier;
    }

    @Override
    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    @Override
    public String getCarrierDotNumber() {
        return carrierDotNumber;
    }

    @Override
    public void setCarrierDotNumber(String carrierDotNumber) {
        this.carrierDotNumber = carrierDotNumber;
    }

    @Override
    public String getExceptionRemarks() {
        return exceptionRemarks;
    }

    @Override
    public void setExceptionRemarks(String exceptionRemarks) {
        this.exceptionRemarks = exceptionRemarks;
    }

    @Override
    public List<UnlistedTrailer> getUnlistedTrailerHistory() {
        return unlistedTrailerHistory;
    }

    @Override
    public void setUnlistedTrailerHistory(List<UnlistedTrailer> unlistedTrailerHistory) {
        // Keeps the caller's list itself, so that list and this daily share every later change.
        this.unlistedTrailerHistory = unlistedTrailerHistory;
    }

    @Override
    public List<UnlistedTrailer> getUnlistedTrailersAttached() {
        return unlistedTrailersAttached;
    }

    @Override
    public void setUnlistedTrailersAttached(List<UnlistedTrailer> unlistedTrailersAttached) {
        // Keeps the caller's list itself, like the other unlisted-trailer setter.
        this.unlistedTrailersAttached = unlistedTrailersAttached;
    }

    @Override
    public List<DriverDailyDocument> getLogDocuments() {
        // The list is returned as stored, and as a transient field it is skipped by Java
        // serialization and, under default settings, by Gson.
        return logDocuments;
    }

    public void setLogDocuments(List<DriverDailyDocument> logDocuments) {
        // Keeps the caller's list itself, with no copy.
        this.logDocuments = logDocuments;
    }
}
