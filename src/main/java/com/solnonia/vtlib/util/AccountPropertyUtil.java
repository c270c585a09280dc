/*
 * Reads carrier account settings by name from the rows that AccountPropertyDbHelper returns, and
 * turns each text value into a typed result with a fixed fallback. Every public getter goes
 * through getValue, which loads all rows not marked DELETING into a name-to-value map once and
 * serves later reads from it. A content observer on the account property URI bumps generation and
 * drops the map on any change. A load that overlaps such a change is used for its own call but not
 * kept. Failures to parse numbers, durations and JSON are reported to Crashlytics and give the
 * fallback, and setDisplayStreetAddress writes a row back marked DIRTY.
 */
package com.solnonia.vtlib.util;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solnonia.hos.model.impl.OffSbPairingMode;
import com.solnonia.hos.model.impl.RestState;
import com.solnonia.hos_rules.model.RHosException;
import com.solnonia.hos_rules.time.Duration;
import com.solnonia.hos_rules.time.DurationKt;
import com.solnonia.vtlib.model.impl.AccountProperty;
import com.solnonia.vtlib.model.impl.CarrierInformation;
import com.solnonia.vtlib.model.impl.EditReason;
import com.solnonia.vtlib.model.impl.EmailServiceProvider;
import com.solnonia.vtlib.provider.VtContract;
import com.solnonia.vtlib.provider.helper.AccountPropertyDbHelper;
import com.solnonia.vtlib.services.service_vbus.VbusDevice;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The carrier's account-wide settings, read from the AccountProperty table (synced from the
 * server) by name. A property the server has not sent, or that does not parse, gives its default.
 * Lists and maps are JSON; durations are milliseconds. The values are cached until the table
 * changes.
 */
public class AccountPropertyUtil {

    private final AccountPropertyDbHelper accountPropertyDbHelper;
    private final FirebaseCrashlytics firebaseCrashlytics;
    private final Gson gson;
    /**
     * Name-to-value snapshot of the table; null means the next getValue reloads it. It is volatile
     * so that a map set on one thread is seen by readers on others.
     */
    private volatile Map<String, String> cache;
    /**
     * Counts the table changes the observer has seen; getValue compares it before and after a load
     * to tell whether its map is already out of date.
     */
    private volatile int generation;

    public AccountPropertyUtil(Context context, AccountPropertyDbHelper accountPropertyDbHelper,
                               FirebaseCrashlytics firebaseCrashlytics, Gson gson) {
        this.accountPropertyDbHelper = accountPropertyDbHelper;
        this.firebaseCrashlytics = firebaseCrashlytics;
        this.gson = gson;
        // Passing true also reports changes to URIs below the content URI, such as single rows.
        // The callback runs on the main looper's thread, so invalidation and loads on other
        // threads meet only through the lock and the volatile fields.
        context.getContentResolver().registerContentObserver(
                VtContract.DbAccountProperty.Companion.getACCOUNT_PROPERTY_CONTENT_URI(), true,
                new ContentObserver(new Handler(Looper.getMainLooper())) {
                    @Override
                    public void onChange(boolean selfChange, Uri uri) {
                        // Bumping generation and clearing cache under the same lock that getValue
                        // uses to install its map keeps a load that straddled this change from
                        // being stored.
                        synchronized (AccountPropertyUtil.this) {
                            generation++;
                            cache = null;
                        }
                    }
                });
    }

    /**
     * Returns the raw text for name, or null when no live row has it. It reads the cached map when
     * present; otherwise it reads every row, which several threads may do at once, each building
     * its own map.
     */
    private String getValue(String name) {
        Map<String, String> values = cache;
        if (values == null) {
            // Taken before the rows are read: if the observer fires while they load, generation
            // moves past gen and the map is not cached.
            int gen = generation;
            values = new HashMap<>();
            for (AccountProperty property : accountPropertyDbHelper.getAll()) {
                // Rows pending deletion are treated as absent, so their getters fall back to
                // defaults.
                if (property.getRestState() != RestState.DELETING) {
                    // If two rows share a name, the one the helper returns later wins.
                    values.put(property.getName(), property.getValue());
                }
            }
            synchronized (this) {
                // Example: gen is 3, a sync changes the table mid-load and generation becomes 4;
                // this map is returned once but left uncached, so the next call reloads.
                if (gen == generation) cache = values;
            }
        }
        return values.get(name);
    }

    private boolean getBoolean(String name, boolean defaultValue) {
        String value = getValue(name);
        // Only the text true, in any letter case, gives true; any other stored text gives false,
        // not the default. For example, driverEditingEnabled stored as yes reads false although
        // its default is true.
        return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
    }

    private int getInt(String name, int defaultValue) {
        try {
            String value = getValue(name);
            // Surrounding spaces are trimmed, so " 14 " gives 14; text outside the int range, such
            // as 3000000000, throws and falls back.
            return value == null ? defaultValue : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            firebaseCrashlytics.recordException(e);
            return defaultValue;
        }
    }

    private double getDouble(String name, double defaultValue) {
        try {
            String value = getValue(name);
            // Double.parseDouble also accepts forms like 1e3 (1000.0), as well as NaN and
            // Infinity, and those are returned rather than falling back.
            return value == null ? defaultValue : Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            firebaseCrashlytics.recordException(e);
            return defaultValue;
        }
    }

    private Duration getDuration(String name, long defaultMillis) {
        String value = getValue(name);
        // Starts at the default and is replaced only by a successful parse, so a bad value keeps
        // the default after being reported.
        long millis = defaultMillis;
        try {
            if (value != null) millis = Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            firebaseCrashlytics.recordException(e);
        }
        // Values are milliseconds: a stored 90000 gives a 90-second duration.
        return DurationKt.Duration(millis);
    }

    private <T> T getJson(String name, Type type, T defaultValue) {
        String value = getValue(name);
        if (value == null) return defaultValue;
        try {
            // Gson may return null, for example for the JSON literal null, and that also gives the
            // default.
            T result = gson.fromJson(value, type);
            return result == null ? defaultValue : result;
        } catch (RuntimeException e) {
            firebaseCrashlytics.recordException(e);
            return defaultValue;
        }
    }


    public boolean getUseHighResolutionLocations() {
        return getBoolean("useHighResolutionLocations", false);
    }

    public boolean getDisplayStreetAddress() {
        return getBoolean("displayStreetAddress", false);
    }

    public boolean getDriverEditingEnabled() {
        return getBoolean("driverEditingEnabled", true);
    }

    public boolean isTeamDrivingSupported() {
        return getBoolean("teamDrivingSupported", false);
    }

    public boolean isHosBreakCountUpTimer() {
        return getBoolean("hosBreakCountUpTimer", false);
    }

    public boolean getTerminalYmTransitionEnabled() {
        return getBoolean("terminalYmTransitionEnabled", false);
    }

    public boolean getShowYardMoves() {
        return getBoolean("showYardMoves", true);
    }

    public boolean getShowPersonalConveyance() {
        return getBoolean("showPersonalConveyance", true);
    }

    public boolean getEnableOnDutyNDTimeStampRefund() {
        return getBoolean("enableOnDutyNDTimeStampRefund", false);
    }

    public boolean getCanEditCarrierInformation() {
        return getBoolean("canEditCarrierInformation", false);
    }

    public boolean getShowDvirCamera() {
        return getBoolean("showDvirCamera", true);
    }

    public boolean getShowDocuments() {
        return getBoolean("showDocuments", true);
    }

    public boolean getHideBorderCrossingRemarks() {
        return getBoolean("hideBorderCrossingRemarks", false);
    }

    public boolean getForceSwitchVehicleOnLogin() {
        return getBoolean("forceSwitchVehicleOnLogin", false);
    }

    public boolean getDvirInspectAllEquipment() {
        return getBoolean("dvirInspectAllEquipment", false);
    }

    public boolean getCreateVbusConnectionRemark() {
        return getBoolean("createVbusConnectionRemark", false);
    }

    public boolean getAobrdPerformAutoOnDuty() {
        return getBoolean("aobrdPerformAutoOnDuty", false);
    }

    public boolean getAllowDriverManageEquipment() {
        return getBoolean("allowDriverManageEquipment", true);
    }

    public boolean getAllowCycleChange() {
        return getBoolean("allowCycleChange", true);
    }

    public boolean getUseHistoryPredefinedAnnotation() {
        return getBoolean("useHistoryPredefinedAnnotation", true);
    }

    public boolean getUseHistoryFreeAnnotation() {
        return getBoolean("useHistoryFreeAnnotation", true);
    }

    public boolean getUseGpsToVerifyStationary() {
        return getBoolean("useGpsToVerifyStationary", false);
    }

    public boolean getSwitchVehicleEnabled() {
        return getBoolean("switchVehicleEnabled", true);
    }

    public boolean getSsoEnabled() {
        return getBoolean("ssoEnabled", false);
    }

    public boolean getShowTrailerReminder() {
        return getBoolean("showTrailerReminder", false);
    }

    public boolean getShowTollRoadOption() {
        return getBoolean("showTollRoadOption", false);
    }

    public boolean getShowOffRoadOption() {
        return getBoolean("showOffRoadOption", false);
    }

    public boolean getShowInspectionCheckAllButton() {
        return getBoolean("showInspectionCheckAllButton", true);
    }

    public boolean getShowDvirInCertifiedLog() {
        return getBoolean("showDvirInCertifiedLog", false);
    }

    public boolean getPartnerAppNavEnabled() {
        return getBoolean("partnerAppNavEnabled", false);
    }

    public boolean isShortHaulLoggingDisabled() {
        return getBoolean("shortHaulLoggingDisabled", false);
    }

    public boolean getDvirPreTripReminderRemark() {
        return getBoolean("dvirPreTripReminderRemark", false);
    }

    public boolean getDvirPreTripReminderDialogWarning() {
        return getBoolean("dvirPreTripReminderDialogWarning", false);
    }

    public boolean getAobrdStartOfDayEventsEnabled() {
        return getBoolean("aobrdStartOfDayEventsEnabled", false);
    }

    public boolean getAnnotateDrivingFeatureEnabled() {
        return getBoolean("annotateDrivingFeatureEnabled", false);
    }

    public boolean getAllowDutyBackdatedToStopTime() {
        return getBoolean("allowDutyBackdatedToStopTime", false);
    }

    public int getHosSyncDays() {
        return getInt("hosSyncDays", 14);
    }

    public int getAobrdSpeedThreshold() {
        return getInt("aobrdSpeedThreshold", 5);
    }

    public int getHosLogDays() {
        return getInt("hosLogDays", 8);
    }

    public int getRpmDebounceCount() {
        return getInt("rpmDebounceCount", 3);
    }

    public int getHistoryMaxNumber() {
        return getInt("historyMaxNumber", 1);
    }

    public int getDriverStatusCacheSize() {
        return getInt("driverStatusCacheSize", 100);
    }

    public double getEldSpeedThresholdKm() {
        return getDouble("eldSpeedThresholdKm", 8.0);
    }

    public double getRpmPowerThreshold() {
        return getDouble("rpmPowerThreshold", 400.0);
    }

    public double getYardMovesSpeedThresholdKph() {
        return getDouble("yardMovesSpeedThresholdKph", 32.0);
    }

    public String getEldProvider() {
        String value = getValue("eldProvider");
        // An absent value gives an empty string, so callers never see null; stored text is
        // returned untrimmed.
        return value == null ? "" : value;
    }

    public String getEldIdentifier() {
        String value = getValue("eldIdentifier");
        return value == null ? "" : value;
    }

    public String getPartnerAppNavAction() {
        String value = getValue("partnerAppNavAction");
        return value == null ? "" : value;
    }

    public Duration getEngineSyncDiagDuration() {
        // Defaults are in milliseconds with a long literal: 5 * 1000L is 5000, five seconds.
        return getDuration("engineSyncDiagDuration", 5 * 1000L);
    }

    public Duration getEngineSyncDiagCanDuration() {
        return getDuration("engineSyncDiagCanDuration", 30 * 1000L);
    }

    public Duration getLockscreenDuration() {
        return getDuration("lockscreenDuration", 60 * 1000L);
    }

    public Duration getDriverStatusUpdateFrequency() {
        // 5 * 60 * 1000L is 300000 ms, five minutes.
        return getDuration("driverStatusUpdateFrequency", 5 * 60 * 1000L);
    }

    public List<EditReason> getHistoryEditReasons() {
        // The anonymous TypeToken subclass carries the full List<EditReason> type to Gson, which a
        // plain class literal would lose.
        return getJson("historyEditReasons", new TypeToken<List<EditReason>>() {}.getType(), Collections.<EditReason>emptyList());
    }

    public List<EditReason> getHistoryListOffDuty() {
        return getJson("historyListOffDuty", new TypeToken<List<EditReason>>() {}.getType(), Collections.<EditReason>emptyList());
    }

    public List<EditReason> getHistoryListSleeper() {
        return getJson("historyListSleeper", new TypeToken<List<EditReason>>() {}.getType(), Collections.<EditReason>emptyList());
    }

    public List<EditReason> getHistoryListOnDuty() {
        return getJson("historyListOnDuty", new TypeToken<List<EditReason>>() {}.getType(), Collections.<EditReason>emptyList());
    }

    public List<CarrierInformation> getCarrierInformationList() {
        return getJson("carrierInformationList", new TypeToken<List<CarrierInformation>>() {}.getType(),
                Collections.<CarrierInformation>emptyList());
    }

    /** The HOS dashboard's buttons as the carrier arranged them. */
    public HosConfiguredButtons getHosButtons() {
        // A new HosConfiguredButtons is built as the fallback on every call, so callers never
        // share one default instance.
        return getJson("hosButtons", HosConfiguredButtons.class, new HosConfiguredButtons());
    }

    /** Whether a CalAmp device is used only once the vehicle's eldEsn names it (an activated device). */
    public boolean getCalampActivationEnabled() {
        return getBoolean("calampActivationEnabled", false);
    }

    /** Vehicle-bus values of a CalAmp CMF device, by name, and the variable number each comes in. */
    public Map<String, Integer> getCalampCmfVariableMap() {
        return getJson("calampCmfVariableMap", new TypeToken<Map<String, Integer>>() {}.getType(),
                Collections.<String, Integer>emptyMap());
    }

    /** The exceptions drivers of this account may claim, all of them by default. */
    public Set<RHosException> getExceptionsToShowForThisAccount() {
        // A null fallback tells an absent or unreadable value apart from an empty list: absent
        // gives every exception, while [] gives none.
        List<String> names = getJson("exceptionsToShowForThisAccount", new TypeToken<List<String>>() {}.getType(), null);
        if (names == null) return EnumSet.allOf(RHosException.class);
        Set<RHosException> result = EnumSet.noneOf(RHosException.class);
        for (String name : names) {
            // Names must match a constant exactly, case included; unknown names are skipped
            // without being reported.
            RHosException exception = EnumUtils.getEnum(RHosException.class, name, null);
            if (exception != null) result.add(exception);
        }
        return result;
    }

    public EmailServiceProvider getEmailServiceProvider() {
        EmailServiceProvider provider = EnumUtils.getEnum(EmailServiceProvider.class, getValue("emailServiceProvider"), null);
        // Absent text, or a name that matches no constant, gives SERVER.
        return provider == null ? EmailServiceProvider.SERVER : provider;
    }

    public OffSbPairingMode getOffSbPairingMode() {
        OffSbPairingMode mode = EnumUtils.getEnum(OffSbPairingMode.class, getValue("offSbPairingMode"), null);
        // Same lookup as above, falling back to PAIRING_ALLOWED.
        return mode == null ? OffSbPairingMode.PAIRING_ALLOWED : mode;
    }

    /**
     * The FMCSA registration id of the ELD, looked up by its ELD identifier and then by the
     * device model; empty when the account has none.
     */
    public String getEldRegistrationId(VbusDevice device, String eldIdentifier) {
        Map<String, String> ids = getJson("eldRegistrationIds", new TypeToken<Map<String, String>>() {}.getType(),
                Collections.<String, String>emptyMap());
        // The ELD identifier key takes priority. When that identifier is null or not in the map,
        // the device's enum name is tried, and when both fail the result is empty.
        String id = eldIdentifier == null ? null : ids.get(eldIdentifier);
        if (id == null) id = ids.get(device.name());
        return id == null ? "" : id;
    }

    /**
     * Changes the account's choice on this device and marks it for upload with the next account
     * property sync.
     */
    public void setDisplayStreetAddress(boolean displayStreetAddress) {
        AccountProperty property = accountPropertyDbHelper.getByName("displayStreetAddress");
        // With no row yet, one is created locally and then inserted by updateOrInsert.
        if (property == null) property = new AccountProperty("displayStreetAddress", null);
        property.setValue(Boolean.toString(displayStreetAddress));
        // DIRTY marks the row as changed on the device so that the sync sends it up.
        property.setRestState(RestState.DIRTY);
        accountPropertyDbHelper.updateOrInsert(property);
        // Dropping the map makes the next getter reload and see the new value without waiting for
        // the observer.
        cache = null;
    }
}
