/*
 * Builds an IComplianceTest via VtServiceModule.providesDataTransferComplianceTest from twelve
 * dependencies. Its inputs are account properties, preferences, CanDataTransferUtil, a
 * CoroutineDispatcherProvider, the user session, FmcsaApiRequest, NetworkUtils, the malfunction
 * database helper, a Handler, SyncHelper, vbus events and the application CoroutineScope. The
 * constructor and create() only store the twelve providers; get() resolves all of them in
 * parameter order and hands them over. No test instance is kept, and the static method rejects a
 * null result with NullPointerException.
 */
package com.solnonia.vtlib.di.modules;

import android.os.Handler;

import com.solnonia.datatransfer.transfer.CanDataTransferUtil;
import com.solnonia.vtlib.api.FmcsaApiRequest;
import com.solnonia.vtlib.compliance_tests.IComplianceTest;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.model.IUserSession;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.NetworkUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

/**
 * Holds no state besides its providers, so one factory can serve any number of get() calls.
 */
public final class VtServiceModule_ProvidesDataTransferComplianceTestFactory implements Factory<IComplianceTest> {
  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<VtDevicePreferences> prefsProvider;

  private final Provider<CanDataTransferUtil> canDataTransferUtilProvider;

  /**
   * Supplies coroutine dispatchers, held alongside the application scope below; the module method
   * receives both as separate arguments.
   */
  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  private final Provider<IUserSession> iUserSessionProvider;

  /**
   * FmcsaApiRequest and NetworkUtils reach the test together; the factory passes them on without
   * inspecting either.
   */
  private final Provider<FmcsaApiRequest> fmcsaApiRequestProvider;

  private final Provider<NetworkUtils> networkUtilsProvider;

  private final Provider<EldMalfunctionDbHelper> eldMalfunctionDbHelperProvider;

  /**
   * With both a Handler and coroutine objects injected, the built test receives two distinct ways
   * to schedule work.
   */
  private final Provider<Handler> handlerProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  /**
   * Stores references only; no provider is called here, so none of the twelve dependencies is
   * created until get().
   */
  public VtServiceModule_ProvidesDataTransferComplianceTestFactory(
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<VtDevicePreferences> prefsProvider,
      Provider<CanDataTransferUtil> canDataTransferUtilProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider,
      Provider<IUserSession> iUserSessionProvider,
      Provider<FmcsaApiRequest> fmcsaApiRequestProvider,
      Provider<NetworkUtils> networkUtilsProvider,
      Provider<EldMalfunctionDbHelper> eldMalfunctionDbHelperProvider,
      Provider<Handler> handlerProvider, Provider<SyncHelper> syncHelperProvider,
      Provider<VbusEvents> vbusEventsProvider, Provider<CoroutineScope> applicationScopeProvider) {
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.prefsProvider = prefsProvider;
    this.canDataTransferUtilProvider = canDataTransferUtilProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.iUserSessionProvider = iUserSessionProvider;
    this.fmcsaApiRequestProvider = fmcsaApiRequestProvider;
    this.networkUtilsProvider = networkUtilsProvider;
    this.eldMalfunctionDbHelperProvider = eldMalfunctionDbHelperProvider;
    this.handlerProvider = handlerProvider;
    this.syncHelperProvider = syncHelperProvider;
    this.vbusEventsProvider = vbusEventsProvider;
    this.applicationScopeProvider = applicationScopeProvider;
  }

  @Override
  public IComplianceTest get() {
    // Twelve get() calls run left to right in Java argument order, from
    // accountPropertyUtilProvider to applicationScopeProvider; if the fifth, iUserSessionProvider,
    // throws, the last seven are never resolved and no test is built.
    return providesDataTransferComplianceTest(accountPropertyUtilProvider.get(),
        prefsProvider.get(), canDataTransferUtilProvider.get(), dispatcherProvider.get(),
        iUserSessionProvider.get(), fmcsaApiRequestProvider.get(), networkUtilsProvider.get(),
        eldMalfunctionDbHelperProvider.get(), handlerProvider.get(), syncHelperProvider.get(),
        vbusEventsProvider.get(), applicationScopeProvider.get());
  }

  /**
   * Returns a new factory on each call; no shared instance exists because the factory depends on
   * the providers passed in.
   */
  public static VtServiceModule_ProvidesDataTransferComplianceTestFactory create(
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<VtDevicePreferences> prefsProvider,
      Provider<CanDataTransferUtil> canDataTransferUtilProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider,
      Provider<IUserSession> iUserSessionProvider,
      Provider<FmcsaApiRequest> fmcsaApiRequestProvider,
      Provider<NetworkUtils> networkUtilsProvider,
      Provider<EldMalfunctionDbHelper> eldMalfunctionDbHelperProvider,
      Provider<Handler> handlerProvider, Provider<SyncHelper> syncHelperProvider,
      Provider<VbusEvents> vbusEventsProvider, Provider<CoroutineScope> applicationScopeProvider) {
    return new VtServiceModule_ProvidesDataTransferComplianceTestFactory(
        accountPropertyUtilProvider, prefsProvider, canDataTransferUtilProvider, dispatcherProvider,
        iUserSessionProvider, fmcsaApiRequestProvider, networkUtilsProvider,
        eldMalfunctionDbHelperProvider, handlerProvider, syncHelperProvider, vbusEventsProvider,
        applicationScopeProvider);
  }

  /**
   * Direct entry point when all twelve objects are already built; it skips providers but keeps the
   * non-null check.
   */
  public static IComplianceTest providesDataTransferComplianceTest(
      AccountPropertyUtil accountPropertyUtil, VtDevicePreferences prefs,
      CanDataTransferUtil canDataTransferUtil, CoroutineDispatcherProvider dispatcher,
      IUserSession iUserSession, FmcsaApiRequest fmcsaApiRequest, NetworkUtils networkUtils,
      EldMalfunctionDbHelper eldMalfunctionDbHelper, Handler handler, SyncHelper syncHelper,
      VbusEvents vbusEvents, CoroutineScope applicationScope) {
    // checkNotNullFromProvides throws NullPointerException if the module method returns null.
    return Preconditions.checkNotNullFromProvides(VtServiceModule.providesDataTransferComplianceTest(
        accountPropertyUtil, prefs, canDataTransferUtil, dispatcher, iUserSession, fmcsaApiRequest,
        networkUtils, eldMalfunctionDbHelper, handler, syncHelper, vbusEvents, applicationScope));
  }
}
