/*
 * Static setters that each store one dependency into the matching field of a
 * LoginTaskActivityDialog; the class holds no state and every method just assigns its argument.
 * The fields must be filled before onCreate launches login, since login reads them straight away.
 */
package com.solnonia.hos_integration.dialogs;

import com.solnonia.drivertraq.util.CredentialValidator;
import com.solnonia.vtlib.authentication.util.AccountCreator;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory;
import com.solnonia.vtlib.di.factories.BroadcastHandlerFactory;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.LoggedInUserDbHelper;
import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.AppUtils;
import com.solnonia.vtlib.util.NetworkUtils;
import com.solnonia.vtlib.util.UserUtils;

import kotlinx.coroutines.CoroutineScope;

/**
 * No instances are needed; all members are static.
 */
public final class LoginTaskActivityDialog_MembersInjector {
    /**
     * The account creator performs the server sign-in and then creates the device account.
     */
    public static void injectAccountCreator(LoginTaskActivityDialog instance, AccountCreator accountCreator) {
        instance.accountCreator = accountCreator;
    }

    /**
     * Its account lookup decides whether a name is known on this device.
     */
    public static void injectAccountGeneral(LoginTaskActivityDialog instance, AccountGeneral accountGeneral) {
        instance.accountGeneral = accountGeneral;
    }

    public static void injectAcctPropUtils(LoginTaskActivityDialog instance, AccountPropertyUtil acctPropUtils) {
        instance.acctPropUtils = acctPropUtils;
    }

    /**
     * Stored as given; this injector does not create the scope.
     */
    public static void injectApplicationScope(LoginTaskActivityDialog instance, CoroutineScope applicationScope) {
        instance.applicationScope = applicationScope;
    }

    public static void injectAppUtils(LoginTaskActivityDialog instance, AppUtils appUtils) {
        instance.appUtils = appUtils;
    }

    /**
     * The activity reads its session store through this factory on each use.
     */
    public static void injectBroadcastHandlerFactory(LoginTaskActivityDialog instance, BroadcastHandlerFactory broadcastHandlerFactory) {
        instance.broadcastHandlerFactory = broadcastHandlerFactory;
    }

    /**
     * Checks the password or PIN when the driver is already signed in or the request is SSO.
     */
    public static void injectCredentialValidator(LoginTaskActivityDialog instance, CredentialValidator credentialValidator) {
        instance.credentialValidator = credentialValidator;
    }

    public static void injectDevicePrefs(LoginTaskActivityDialog instance, VtDevicePreferences devicePrefs) {
        instance.devicePrefs = devicePrefs;
    }

    /**
     * Its IO dispatcher runs opening the session and the server sign-in.
     */
    public static void injectDispatcherProvider(LoginTaskActivityDialog instance, CoroutineDispatcherProvider dispatcherProvider) {
        instance.dispatcherProvider = dispatcherProvider;
    }

    public static void injectActivityInitializerFactory(LoginTaskActivityDialog instance, ActivityInitializerFactory activityInitializerFactory) {
        instance.activityInitializerFactory = activityInitializerFactory;
    }

    public static void injectLoggedInUserDbHelper(LoginTaskActivityDialog instance, LoggedInUserDbHelper loggedInUserDbHelper) {
        instance.loggedInUserDbHelper = loggedInUserDbHelper;
    }

    /**
     * Decides whether a server sign-in is tried at all.
     */
    public static void injectNetworkUtils(LoginTaskActivityDialog instance, NetworkUtils networkUtils) {
        instance.networkUtils = networkUtils;
    }

    public static void injectUserPrefsDbHelper(LoginTaskActivityDialog instance, UserPreferenceDbHelper userPrefsDbHelper) {
        instance.userPrefsDbHelper = userPrefsDbHelper;
    }

    public static void injectUserUtils(LoginTaskActivityDialog instance, UserUtils userUtils) {
        instance.userUtils = userUtils;
    }
}
