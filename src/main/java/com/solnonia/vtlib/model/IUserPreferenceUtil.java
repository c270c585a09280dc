/*
 * Declares typed access to one user's preferences, grouped into rule setup, form values,
 * preference screen options and admin-controlled cycles. Most values come as getter and setter
 * pairs, but several are read-only here, while a few can only be set. Changes can be observed
 * through registered OnUserPreferenceChangeListener instances.
 */
package com.solnonia.vtlib.model;

import com.solnonia.hos.model.impl.OdometerUnits;
import com.solnonia.hos.model.impl.OffSbPairingMode;
import com.solnonia.hos.model.impl.YardMovesTerminationType;
import com.solnonia.hos_rules.model.Cargo;
import com.solnonia.hos_rules.model.Country;
import com.solnonia.hos_rules.model.Cycle;
import com.solnonia.hos_rules.model.OperatingZone;
import com.solnonia.hos_rules.model.RHosException;
import com.solnonia.hos_rules.model.StateCountry;
import com.solnonia.hos_rules.time.Duration;
import com.solnonia.hos_rules.time.LocalTime;
import com.solnonia.hos_rules.time.TimeZone;
import com.solnonia.vtlib.form.model.InspectorType;
import com.solnonia.vtlib.form.pdfgenerate.AbstractPdfCreator;
import com.solnonia.vtlib.model.impl.LockScreenStyle;

import java.util.List;
import java.util.Set;

/**
 * Accessor for user preferences, where all accesses are specifically declared.
 */
public interface IUserPreferenceUtil {

    /**
     * Takes no arguments and returns nothing, so any state it resets is up to the implementation.
     */
    void reinitialize();

    //
    //  CHANGE LISTENERS
    //

    void registerUserPreferenceChangeListener(OnUserPreferenceChangeListener listener);
    /**
     * Pairs with the register method above; a listener should be removed with the same instance
     * that was registered.
     */
    void unregisterUserPreferenceChangeListener(OnUserPreferenceChangeListener listener);

    //
    //  RHOS SETUP
    //

    Cycle getCycle();
    /**
     * Besides the current cycle there are per-country cycles. The USA and Canada cycles have
     * setters, while getCycleMex is read-only.
     */
    void setCycle(Cycle value);
    Cycle getCycleUsa();
    void setCycleUsa(Cycle value);
    Cycle getCycleCan();
    void setCycleCan(Cycle value);
    Cycle getCycleMex();
    /**
     * getCdlIssuingState has no setter in this interface.
     */
    StateCountry getCdlIssuingState();
    OperatingZone getOperatingZone();
    void setOperatingZone(OperatingZone value);
    long getCarrierId();
    void setCarrierId(long value);
    /**
     * Available exceptions are read-only. The chosen exceptions are set through a Set of any
     * RHosException subtype, but are read back as Set<RHosException>.
     */
    Set<RHosException> getAvailableExceptions();
    Set<RHosException> getHosExceptions();
    void setHosExceptions(Set<? extends RHosException> value);
    /**
     * Latitude and longitude are stored as separate doubles with separate setters, so changing one
     * does not change the other.
     */
    double getExceptionLatitude();
    void setExceptionLatitude(double value);
    double getExceptionLongitude();
    void setExceptionLongitude(double value);
    /**
     * The 34-hour restart flag is read-only here.
     */
    boolean getUse34HourRestart();
    boolean getLogUncaughtExceptions();
    void setLogUncaughtExceptions(boolean value);
    boolean getShowPersonalConveyance();
    boolean getShowYardMoves();
    boolean getShowJobSiteActivity();
    /**
     * This boolean pairing flag is separate from getOffSbPairingMode, which is read-only and has
     * its own type.
     */
    boolean getWillPairOffSbPeriods();
    void setWillPairOffSbPeriods(boolean value);
    /**
     * The getter and setter for the Vbus update interval are declared apart, and both use an int.
     */
    int getVbusUpdateInterval();
    boolean getAllowCarrierChange();
    /**
     * The threshold has a setter, while the flag saying whether it may be changed,
     * getCanSetAobrdSpeedThreshold, is read-only.
     */
    int getAobrdSpeedThreshold();
    void setAobrdSpeedThreshold(int value);
    /**
     * The break length is a Duration, and whether to set a break alarm is a separate flag.
     */
    Duration getBreakDuration();
    void setBreakDuration(Duration obj);
    boolean getShouldSetBreakAlarm();
    void setShouldSetBreakAlarm(boolean value);
    boolean getShouldPerformIntrastateCheck();
    void setShouldPerformIntrastateCheck(boolean value);
    /**
     * The driver signature is a String with a getter and setter, whereas the mechanic signature
     * further down can only be set.
     */
    String getDriverSignature();
    void setDriverSignature(String value);
    boolean getCanSetAobrdSpeedThreshold();
    boolean getVbusDataSyncEnabled();
    /**
     * Driver editing is read-only, while editing of driving time has its own setter.
     */
    boolean isDriverEditingEnabled();
    void setEditDrivingTimeEnabled(boolean value);
    boolean isEditDrivingTimeEnabled();
    /**
     * The user's server id is read-only, unlike the vehicle asset id just below.
     */
    long getUserServerId();
    long getVehicleAssetId();
    void setVehicleAssetId(long value);
    /**
     * Trailer ids are set and read as a List<Long>.
     */
    List<Long> getAttachedTrailerIds();
    void setAttachedTrailerIds(List<Long> trailerIds);
    void setVbusUpdateInterval(int value);
    OdometerUnits getOdometerUnits();
    void setOdometerUnits(OdometerUnits value);
    String getPin();
    void setPin(String value);
    String getCdlNumber();
    boolean getEmailLogsOnCertify();
    void setEmailLogsOnCertify(boolean value);
    String getPdfReceiverEmail();
    void setPdfReceiverEmail(String value);
    String getPdfSenderEmail();
    void setPdfSenderEmail(String value);
    /**
     * The PDF mode type is declared inside AbstractPdfCreator.
     */
    AbstractPdfCreator.PdfGenerationMode getPdfGenerationMode();
    void setPdfGenerationMode(AbstractPdfCreator.PdfGenerationMode value);
    /**
     * Pairs with isShowAllEvents below.
     */
    void setShowAllEvents(boolean value);
    /**
     * Only a setter is declared for the server password change flag.
     */
    void setServerPasswordChange(boolean value);
    boolean isShowAllEvents();
    /**
     * Street, city, state and zip each have their own setter. The full address below is read-only,
     * so it cannot be set directly.
     */
    String getHomeTerminalStreet();
    void setHomeTerminalStreet(String value);
    String getHomeTerminalCity();
    void setHomeTerminalCity(String value);
    String getHomeTerminalState();
    void setHomeTerminalState(String value);
    String getHomeTerminalZip();
    void setHomeTerminalZip(String value);
    TimeZone getHomeTerminalTimeZone();
    void setHomeTerminalTimeZone(TimeZone value);
    String getHomeTerminalFullAddress();
    /**
     * Start time of day is a LocalTime with no date attached.
     */
    LocalTime getStartTimeOfDay();
    void setStartTimeOfDay(LocalTime value);
    /**
     * getCountry has no setter here.
     */
    Country getCountry();

    //
    //  FORM STUFF
    //

    Cargo getCargo();
    void setCargo(Cargo value);
    String getShippingDocsShipperCommodity();
    void setShippingDocsShipperCommodity(String value);
    String getShipmentDocsManifest();
    void setShipmentDocsManifest(String value);
    /**
     * The inspector type is read-only.
     */
    InspectorType getInspectorType();
    boolean isOffRoad();
    void setOffRoad(boolean value);
    boolean getTollRoad();
    void setTollRoad(boolean value);
    /**
     * Only a setter is declared for the mechanic signature.
     */
    void setMechanicSignature(String value);

    //
    //  PREFERENCE SCREEN
    //

    boolean getAllowCycleChange();
    /**
     * Keeping the screen on has its setter further down, and isStayAwake is a separate read-only
     * flag.
     */
    boolean getKeepScreenOn();
    boolean getShowDriverLogs();
    boolean getShowWorkOrderActivity();
    /**
     * Unlike the debug flag for Command Alkon, this visibility flag is read-only.
     */
    boolean getShowCommandAlkonActivity();
    boolean getShowDebuggingFeatures();
    /**
     * Pairs with isDebugCommandAlkon, which is declared further down.
     */
    void setDebugCommandAlkon(boolean value);
    boolean getWorkOrderDisplayAllUsers();
    void setWorkOrderDisplayAllUsers(boolean value);
    boolean getWorkOrderDisplayClosed();
    void setWorkOrderDisplayClosed(boolean value);
    /**
     * The grid edit increment is a plain int.
     */
    int getGridViewEditIncrementMin();
    void setGridViewEditIncrementMin(int value);
    boolean isUse5thLineForException();
    void setUse5thLineForException(boolean value);
    boolean isDebugCommandAlkon();
    /**
     * Read-only, unlike the boolean pairing flag in the rule setup group.
     */
    OffSbPairingMode getOffSbPairingMode();
    void setDisplayTimeWithSeconds(boolean value);
    boolean isDisplayTimeWithSeconds();
    boolean isStayAwake();
    /**
     * Whether the lock screen is disabled and which LockScreenStyle it uses are set independently
     * of each other.
     */
    boolean isLockScreenDisabled();
    void setLockScreenDisabled(boolean value);
    LockScreenStyle getLockScreenStyle();
    void setLockScreenStyle(LockScreenStyle value);
    YardMovesTerminationType getYardMovesTerminationType();
    boolean isExemptDriver();
    void setKeepScreenOn(boolean value);
    /**
     * Pairs with isCargoSecurementEnabled on the next line.
     */
    void setCargoSecurementEnabled(boolean value);
    boolean isCargoSecurementEnabled();

    //
    //  DEVICE ADMIN USER PREFS
    //

    Set<Cycle> getAvailableCycles();

}
