/*
 * Static setters that write each of the fragment's six @Inject fields directly. The fields are
 * lateinit, so all must be set before use: onCreateView reads okHttpHelper, and signIn reads
 * networkUtils, applicationScope, dispatcherProvider and the presenter.
 */
package com.solnonia.vtlib.authentication;

import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.util.NetworkUtils;

import kotlinx.coroutines.CoroutineScope;

public final class AuthenticatorFragment_MembersInjector {
    public static void injectApplicationScope(AuthenticatorFragment instance, CoroutineScope applicationScope) {
        instance.applicationScope = applicationScope;
    }

    public static void injectDispatcherProvider(AuthenticatorFragment instance, CoroutineDispatcherProvider dispatcherProvider) {
        instance.dispatcherProvider = dispatcherProvider;
    }

    /**
     * The presenter set here receives every login, licence acceptance and decline from the screen.
     */
    public static void injectAuthenticatorPresenter(AuthenticatorFragment instance, AuthenticatorContract.Presenter authenticatorPresenter) {
        instance.authenticatorPresenter = authenticatorPresenter;
    }

    public static void injectDevicePrefs(AuthenticatorFragment instance, VtDevicePreferences devicePrefs) {
        instance.devicePrefs = devicePrefs;
    }

    public static void injectNetworkUtils(AuthenticatorFragment instance, NetworkUtils networkUtils) {
        instance.networkUtils = networkUtils;
    }

    /**
     * okHttpHelper also holds the server address that signIn overwrites.
     */
    public static void injectOkHttpHelper(AuthenticatorFragment instance, OkHttpHelper okHttpHelper) {
        instance.okHttpHelper = okHttpHelper;
    }
}
