/*
 * Builds, for Dagger, the IComplianceTest made by
 * VtServiceModule.providesSynchronizationComplianceTest_c from seven inputs: the user session, a
 * Handler, the malfunction database helper, the device preferences, the SyncHelper, the VbusEvents
 * stream and an application CoroutineScope. It takes the same inputs as the power test factory,
 * without the driver-history helper. create() stores the seven providers and get() resolves them
 * in constructor order. The static method forwards them and throws if the module hands back null.
 */
package com.solnonia.vtlib.di.modules;

import android.os.Handler;

import com.solnonia.vtlib.compliance_tests.IComplianceTest;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.model.IUserSession;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class VtServiceModule_ProvidesSynchronizationComplianceTest_cFactory implements Factory<IComplianceTest> {
  private final Provider<IUserSession> iUserSessionProvider;

  private final Provider<Handler> handlerProvider;

  private final Provider<EldMalfunctionDbHelper> eldMalfunctionDbHelperProvider;

  private final Provider<VtDevicePreferences> prefsProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  /**
   * This provider is last in every parameter list of this class; the same order is kept across the
   * constructor, create(), get() and the static method.
   */
  private final Provider<CoroutineScope> applicationScopeProvider;

  /**
   * Stores the providers only; no value is requested until get() runs.
   */
  public VtServiceModule_ProvidesSynchronizationComplianceTest_cFactory(
      Provider<IUserSession> iUserSessionProvider, Provider<Handler> handlerProvider,
      Provider<EldMalfunctionDbHelper> eldMalfunctionDbHelperProvider,
      Provider<VtDevicePreferences> prefsProvider, Provider<SyncHelper> syncHelperProvider,
      Provider<VbusEvents> vbusEventsProvider, Provider<CoroutineScope> applicationScopeProvider) {
    this.iUserSessionProvider = iUserSessionProvider;
    this.handlerProvider = handlerProvider;
    this.eldMalfunctionDbHelperProvider = eldMalfunctionDbHelperProvider;
    this.prefsProvider = prefsProvider;
    this.syncHelperProvider = syncHelperProvider;
    this.vbusEventsProvider = vbusEventsProvider;
    this.applicationScopeProvider = applicationScopeProvider;
  }

  @Override
  public IComplianceTest get() {
    // Every call fetches all seven values again and runs the module method again; this class keeps
    // no earlier result.
    return providesSynchronizationComplianceTest_c(iUserSessionProvider.get(),
        handlerProvider.get(), eldMalfunctionDbHelperProvider.get(), prefsProvider.get(),
        syncHelperProvider.get(), vbusEventsProvider.get(), applicationScopeProvider.get());
  }

  public static VtServiceModule_ProvidesSynchronizationComplianceTest_cFactory create(
      Provider<IUserSession> iUserSessionProvider, Provider<Handler> handlerProvider,
      Provider<EldMalfunctionDbHelper> eldMalfunctionDbHelperProvider,
      Provider<VtDevicePreferences> prefsProvider, Provider<SyncHelper> syncHelperProvider,
      Provider<VbusEvents> vbusEventsProvider, Provider<CoroutineScope> applicationScopeProvider) {
    return new VtServiceModule_ProvidesSynchronizationComplianceTest_cFactory(iUserSessionProvider,
        handlerProvider, eldMalfunctionDbHelperProvider, prefsProvider, syncHelperProvider,
        vbusEventsProvider, applicationScopeProvider);
  }

  /**
   * Static entry point that skips the providers when the caller already holds the seven values.
   */
  public static IComplianceTest providesSynchronizationComplianceTest_c(IUserSession iUserSession,
      Handler handler, EldMalfunctionDbHelper eldMalfunctionDbHelper, VtDevicePreferences prefs,
      SyncHelper syncHelper, VbusEvents vbusEvents, CoroutineScope applicationScope) {
    // checkNotNullFromProvides turns a null module result into a NullPointerException.
    return Preconditions.checkNotNullFromProvides(VtServiceModule.providesSynchronizationComplianceTest_c(
        iUserSession, handler, eldMalfunctionDbHelper, prefs, syncHelper, vbusEvents,
        applicationScope));
  }
}
