package com.solnonia.vtlib.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;

import com.dorderix.hos.mobile_interface.shared.enumsAndHelpers.AppType;
import com.solnonia.hos_rules.time.DateTime;
import com.solnonia.hos_rules.time.Duration;
import com.solnonia.hos_rules.time.LocalDate;
import com.solnonia.vtlib.R;
import com.solnonia.vtlib.model.IUserSession;
import com.solnonia.vtlib.model.impl.VtLanguage;
import com.solnonia.vtlib.vbus.managers.VbusRequiredVars;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Settings of the device rather than of a driver, kept in the app's default shared preferences:
 * debug switches, languages, the integrating host app, the selected vehicle of the unidentified
 * driver, and a few per-driver reminders keyed by the driver's server id.
 */
public class VtDevicePreferences {

    private static final String KEY_APP_TYPE_INTEGRATION = "app_type_integration";
    private static final String KEY_ROADSIDE_LANGUAGE = "roadside_screen_language";
    private static final String KEY_ROADSIDE_MODE = "roadside_inspection_mode";
    private static final String KEY_SOLNONIA_ACCOUNT_ID = "solnonia_account_id";
    private static final String KEY_VBUS_PREVIOUSLY_STARTED = "vbus_previously_started";
    private static final String KEY_SELECTED_VEHICLE = "asset_id_from_selected_vehicle";
    private static final String KEY_VEHICLE_NONE_SELECTED = "vehicle_none_selected_";
    private static final String KEY_PC_WARNING = "show_pc_warning_dialog_";
    private static final String KEY_YM_WARNING = "show_ym_warning_dialog_";
    private static final String KEY_PRE_TRIP_ALERT_DATE = "pre_trip_not_performed_alert_date_";
    private static final String KEY_CARGO_SECUREMENT_TIMESTAMP = "last_cargo_securement_displayed";
    private static final String KEY_EVENT_SEQUENCE_ID = "event_sequence_identifier";
    private static final String KEY_IFTA_ENABLED = "ifta_enabled";
    private static final String KEY_NIGHT_MODE = "night_mode";
    private static final String KEY_DAY_NIGHT_AUTO = "day_night_mode_auto";

    /** Largest size, in pixels, that photos and signatures are scaled down to. */
    private static final int IMAGE_MAX_PIXELS = 1_000_000;

    private final Context context;
    private final SharedPreferences prefs;

    public VtDevicePreferences(Context context, String packageName, SharedPreferences sharedPreferences) {
        this.context = context.getApplicationContext();
        this.prefs = sharedPreferences;
    }

    /** Debug features are on in a debuggable build or when the debug preference is set. */
    public boolean isDebugMode() {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 || isDebugModeInternal();
    }

    public boolean isDebugModeInternal() {
        return prefs.getBoolean(context.getString(R.string.preference_is_debug_mode_key), false);
    }

    public void setShowDebuggingPreference(boolean show) {
        prefs.edit().putBoolean(context.getString(R.string.preference_show_debugging_features_key), show).apply();
    }

    /** The language of the device, when the app is translated into it. */
    public VtLanguage getAppVtLanguage() {
        return VtLanguage.fromLocale(context, Locale.getDefault());
    }

    /** The language the roadside inspection screens and reports use; the app's until chosen. */
    public VtLanguage getRoadsideScreenVtLanguage() {
        String name = prefs.getString(KEY_ROADSIDE_LANGUAGE, null);
        return name == null ? getAppVtLanguage() : VtLanguage.valueOf(name);
    }

    public void setRoadsideScreenVtLanguage(VtLanguage language) {
        prefs.edit().putString(KEY_ROADSIDE_LANGUAGE, language.name()).apply();
    }

    public boolean isRoadsideInspectionMode() {
        return prefs.getBoolean(KEY_ROADSIDE_MODE, false);
    }

    public void setRoadsideInspectionMode(boolean roadsideInspectionMode) {
        prefs.edit().putBoolean(KEY_ROADSIDE_MODE, roadsideInspectionMode).apply();
    }

    /** The host app that drives this app through the broadcast API, NONE when it runs alone. */
    public AppType getAppTypeIntegration() {
        return AppType.valueOf(prefs.getString(KEY_APP_TYPE_INTEGRATION, AppType.NONE.name()));
    }

    public void setAppTypeIntegration(AppType appType) {
        prefs.edit().putString(KEY_APP_TYPE_INTEGRATION, appType.name()).apply();
    }

    public int getImageCompressionQuality() {
        return IMAGE_MAX_PIXELS;
    }

    /** How long a vehicle must stand still before its driver is asked to leave driving. */
    public Duration getVehicleStationaryTimeoutSeconds() {
        return com.solnonia.hos_rules.time.DurationKt.Duration(isDebugModeInternal() ? 60_000L : 5 * 60_000L);
    }

    /** How often an intermediate log is recorded while driving. */
    public Duration getIntermediateEventFrequency() {
        return com.solnonia.hos_rules.time.DurationKt.Duration(isDebugModeInternal() ? 5 * 60_000L : 60 * 60_000L);
    }

    public int getThemeResId() {
        return R.style.AppTheme;
    }

    public int getFontStyleResId() {
        return R.style.FontStyleNormal;
    }

    public boolean isNightMode() {
        return prefs.getBoolean(KEY_NIGHT_MODE, false);
    }

    public boolean isDayNightModeAutoEnabled() {
        return prefs.getBoolean(KEY_DAY_NIGHT_AUTO, false);
    }

    public long getSolnoniaAccountId() {
        return prefs.getLong(KEY_SOLNONIA_ACCOUNT_ID, 0L);
    }

    public void setSolnoniaAccountId(long accountId) {
        prefs.edit().putLong(KEY_SOLNONIA_ACCOUNT_ID, accountId).apply();
    }

    public boolean isVbusPreviouslyStarted() {
        return prefs.getBoolean(KEY_VBUS_PREVIOUSLY_STARTED, false);
    }

    public void setVbusPreviouslyStarted(boolean started) {
        prefs.edit().putBoolean(KEY_VBUS_PREVIOUSLY_STARTED, started).apply();
    }

    /** The vehicle the unidentified driver is on, null when none is selected. */
    public Long getAssetIdFromSelectedVehicle() {
        return prefs.contains(KEY_SELECTED_VEHICLE) ? prefs.getLong(KEY_SELECTED_VEHICLE, 0L) : null;
    }

    public void setAssetIdFromSelectedVehicle(Long assetId) {
        if (assetId == null) {
            prefs.edit().remove(KEY_SELECTED_VEHICLE).apply();
        } else {
            prefs.edit().putLong(KEY_SELECTED_VEHICLE, assetId).apply();
        }
    }

    /** Whether the driver chose to drive with no vehicle, rather than not having chosen yet. */
    public boolean isVehicleNoneSelected(long userServerId) {
        return prefs.getBoolean(KEY_VEHICLE_NONE_SELECTED + userServerId, false);
    }

    public void setVehicleNoneSelected(long userServerId, boolean noneSelected) {
        prefs.edit().putBoolean(KEY_VEHICLE_NONE_SELECTED + userServerId, noneSelected).apply();
    }

    public boolean showPersonalConveyanceWarningDialog(IUserSession userSession) {
        return prefs.getBoolean(KEY_PC_WARNING + userSession.getUserServerId(), false);
    }

    public void setShowPersonalConveyanceWarningDialog(IUserSession userSession, boolean show) {
        prefs.edit().putBoolean(KEY_PC_WARNING + userSession.getUserServerId(), show).apply();
    }

    public boolean showYardMovesWarningDialog(IUserSession userSession) {
        return prefs.getBoolean(KEY_YM_WARNING + userSession.getUserServerId(), false);
    }

    public void setShowYardMovesWarningDialog(IUserSession userSession, boolean show) {
        prefs.edit().putBoolean(KEY_YM_WARNING + userSession.getUserServerId(), show).apply();
    }

    /** The day the driver was last reminded of a missing pre-trip inspection. */
    public LocalDate getLastPreTripNotPerfWarningAlertDate(IUserSession userSession) {
        String date = prefs.getString(KEY_PRE_TRIP_ALERT_DATE + userSession.getUserServerId(), null);
        return date == null ? com.solnonia.hos_rules.time.LocalDateKt.LocalDate(0L) : com.solnonia.hos_rules.time.LocalDateKt.LocalDate(date);
    }

    public void setLastPreTripNotPerfWarningAlertDate(IUserSession userSession, LocalDate date) {
        prefs.edit().putString(KEY_PRE_TRIP_ALERT_DATE + userSession.getUserServerId(), date.toString()).apply();
    }

    public DateTime getLastCargoSecurementDisplayedTimestamp() {
        return com.solnonia.hos_rules.time.DateTimeKt.DateTime(prefs.getLong(KEY_CARGO_SECUREMENT_TIMESTAMP, 0L));
    }

    public void setLastCargoSecurementDisplayedTimestamp(DateTime timestamp) {
        prefs.edit().putLong(KEY_CARGO_SECUREMENT_TIMESTAMP, timestamp.getMillis()).apply();
    }

    /** The next ELD event sequence number of this device (ELD records number events per device). */
    public long getEventSequenceIdentifier() {
        return prefs.getLong(KEY_EVENT_SEQUENCE_ID, 1L);
    }

    public void setEventSequenceIdentifier(long eventSequenceIdentifier) {
        prefs.edit().putLong(KEY_EVENT_SEQUENCE_ID, eventSequenceIdentifier).apply();
    }

    public boolean getIftaEnabled() {
        return prefs.getBoolean(KEY_IFTA_ENABLED, false);
    }

    public void setIftaEnabled(boolean iftaEnabled) {
        prefs.edit().putBoolean(KEY_IFTA_ENABLED, iftaEnabled).apply();
    }

    /** The readings a connected vehicle-bus device must report (all of them by default). */
    public EnumSet<VbusRequiredVars> getVbusRequiredVars() {
        Set<String> names = prefs.getStringSet(context.getString(R.string.preference_required_vars_key), null);
        if (names == null) {
            return EnumSet.allOf(VbusRequiredVars.class);
        }
        EnumSet<VbusRequiredVars> result = EnumSet.noneOf(VbusRequiredVars.class);
        for (String name : new HashSet<>(names)) {
            result.add(VbusRequiredVars.valueOf(name));
        }
        return result;
    }
}
