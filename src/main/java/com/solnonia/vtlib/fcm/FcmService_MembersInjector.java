/*
 * Static setters, one per injected FcmService field, that each assign a single dependency. Each
 * must run before FcmService reads that field, because reading an unset lateinit property throws
 * UninitializedPropertyAccessException.
 */
package com.solnonia.vtlib.fcm;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.LoggedInUserDbHelper;
import com.solnonia.vtlib.room.dao.RequestDataMetricDao;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.AppUtils;
import com.solnonia.vtlib.util.UserUtils;

import kotlinx.coroutines.CoroutineScope;

public final class FcmService_MembersInjector {
    /**
     * FcmService resolves a message's userId to a device account through this, for both sync
     * messages and MULTIPLE_LOGIN warnings.
     */
    public static void injectAccountGeneral(FcmService instance, AccountGeneral accountGeneral) {
        instance.accountGeneral = accountGeneral;
    }

    public static void injectApplicationScope(FcmService instance, CoroutineScope applicationScope) {
        instance.applicationScope = applicationScope;
    }

    public static void injectAppUtils(FcmService instance, AppUtils appUtils) {
        instance.appUtils = appUtils;
    }

    /**
     * Read only for MULTIPLE_LOGIN messages, to find the warned user's session; without a session
     * no warning is sent.
     */
    public static void injectAppState(FcmService instance, ApplicationState appState) {
        instance.appState = appState;
    }

    public static void injectCrashlytics(FcmService instance, FirebaseCrashlytics crashlytics) {
        instance.crashlytics = crashlytics;
    }

    public static void injectDevicePrefs(FcmService instance, VtDevicePreferences devicePrefs) {
        instance.devicePrefs = devicePrefs;
    }

    /**
     * Gates sync messages: the account must be signed in here unless it is the unidentified-driver
     * account.
     */
    public static void injectLoggedInUserDbHelper(FcmService instance, LoggedInUserDbHelper loggedInUserDbHelper) {
        instance.loggedInUserDbHelper = loggedInUserDbHelper;
    }

    /**
     * Builds the session-bound initializer that sends the multiple-login warning.
     */
    public static void injectActivityInitializerFactory(FcmService instance, ActivityInitializerFactory activityInitializerFactory) {
        instance.activityInitializerFactory = activityInitializerFactory;
    }

    public static void injectRequestDataMetricDao(FcmService instance, RequestDataMetricDao requestDataMetricDao) {
        instance.requestDataMetricDao = requestDataMetricDao;
    }

    /**
     * Receives the incremental sync request built from the message's object type and ids.
     */
    public static void injectSyncHelper(FcmService instance, SyncHelper syncHelper) {
        instance.syncHelper = syncHelper;
    }

    /**
     * Supplies the full name shown in the multiple-login warning.
     */
    public static void injectUserUtils(FcmService instance, UserUtils userUtils) {
        instance.userUtils = userUtils;
    }
}
