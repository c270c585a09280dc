/*
 * Static setters that hand DriverAuthenticationDialog seven dependencies: account and
 * account-property helpers, the credential validator, device preferences, the server
 * authenticator, the user-preference database helper and user utilities. Each does one plain
 * assignment with no null check, and all must run before the dialog reads those fields.
 */
package com.solnonia.drivertraq.dialogs;

import com.solnonia.drivertraq.util.CredentialValidator;
import com.solnonia.vtlib.authentication.authenticator.SolnoNiaServerAuthenticator;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.UserUtils;

/**
 * Each method is static and takes the dialog as a parameter, so it works on an instance built
 * elsewhere; the fields it writes therefore have to be visible to this class rather than private.
 */
public final class DriverAuthenticationDialog_MembersInjector {
    public static void injectAccountGeneral(DriverAuthenticationDialog instance, AccountGeneral accountGeneral) {
        instance.accountGeneral = accountGeneral;
    }

    public static void injectAccountPropertyUtil(DriverAuthenticationDialog instance, AccountPropertyUtil accountPropertyUtil) {
        instance.accountPropertyUtil = accountPropertyUtil;
    }

    public static void injectCredentialValidator(DriverAuthenticationDialog instance, CredentialValidator credentialValidator) {
        instance.credentialValidator = credentialValidator;
    }

    public static void injectDevicePrefs(DriverAuthenticationDialog instance, VtDevicePreferences devicePrefs) {
        instance.devicePrefs = devicePrefs;
    }

    public static void injectServerAuthenticator(DriverAuthenticationDialog instance, SolnoNiaServerAuthenticator serverAuthenticator) {
        instance.serverAuthenticator = serverAuthenticator;
    }

    public static void injectUserPrefsDbHelper(DriverAuthenticationDialog instance, UserPreferenceDbHelper userPrefsDbHelper) {
        instance.userPrefsDbHelper = userPrefsDbHelper;
    }

    public static void injectUserUtils(DriverAuthenticationDialog instance, UserUtils userUtils) {
        instance.userUtils = userUtils;
    }
}
