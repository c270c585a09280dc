/*
 * Builds, for Dagger, the IComplianceTest that VtServiceModule.providesPowerComplianceTest_b makes
 * from eight inputs: the user session, a Handler, the malfunction and driver-history database
 * helpers, the device preferences, the SyncHelper, the VbusEvents stream and an application
 * CoroutineScope. The factory is bound to the interface type, so the object comes out only as
 * IComplianceTest. create() takes the eight providers and get() resolves them left to right in
 * that order. The static method forwards the values and refuses a null result.
 */
package com.solnonia.vtlib.di.modules;

import android.os.Handler;

import com.solnonia.vtlib.compliance_tests.IComplianceTest;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.model.IUserSession;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper;
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class VtServiceModule_ProvidesPowerComplianceTest_bFactory implements Factory<IComplianceTest> {
  private final Provider<IUserSession> iUserSessionProvider;

  private final Provider<Handler> handlerProvider;

  private final Provider<EldMalfunctionDbHelper> eldMalfunctionDbHelperProvider;

  private final Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider;

  private final Provider<VtDevicePreferences> prefsProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  /**
   * The scope is the last argument here, whereas the position test factory takes it first. Keep
   * each factory's own order when calling create() or the static method directly.
   */
  private final Provider<CoroutineScope> applicationScopeProvider;

  /**
   * Only stores the providers; nothing is resolved until get(), so creating the factory asks the
   * graph for nothing.
   */
  public VtServiceModule_ProvidesPowerComplianceTest_bFactory(
      Provider<IUserSession> iUserSessionProvider, Provider<Handler> handlerProvider,
      Provider<EldMalfunctionDbHelper> eldMalfunctionDbHelperProvider,
      Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider,
      Provider<VtDevicePreferences> prefsProvider, Provider<SyncHelper> syncHelperProvider,
      Provider<VbusEvents> vbusEventsProvider, Provider<CoroutineScope> applicationScopeProvider) {
    this.iUserSessionProvider = iUserSessionProvider;
    this.handlerProvider = handlerProvider;
    this.eldMalfunctionDbHelperProvider = eldMalfunctionDbHelperProvider;
    this.driverHistoryDbHelperProvider = driverHistoryDbHelperProvider;
    this.prefsProvider = prefsProvider;
    this.syncHelperProvider = syncHelperProvider;
    this.vbusEventsProvider = vbusEventsProvider;
    this.applicationScopeProvider = applicationScopeProvider;
  }

  @Override
  public IComplianceTest get() {
    // One get() triggers eight provider lookups before the module runs; if a provider fails, the
    // build is aborted before the module method is called.
    return providesPowerComplianceTest_b(iUserSessionProvider.get(), handlerProvider.get(),
        eldMalfunctionDbHelperProvider.get(), driverHistoryDbHelperProvider.get(),
        prefsProvider.get(), syncHelperProvider.get(), vbusEventsProvider.get(),
        applicationScopeProvider.get());
  }

  public static VtServiceModule_ProvidesPowerComplianceTest_bFactory create(
      Provider<IUserSession> iUserSessionProvider, Provider<Handler> handlerProvider,
      Provider<EldMalfunctionDbHelper> eldMalfunctionDbHelperProvider,
      Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider,
      Provider<VtDevicePreferences> prefsProvider, Provider<SyncHelper> syncHelperProvider,
      Provider<VbusEvents> vbusEventsProvider, Provider<CoroutineScope> applicationScopeProvider) {
    return new VtServiceModule_ProvidesPowerComplianceTest_bFactory(iUserSessionProvider,
        handlerProvider, eldMalfunctionDbHelperProvider, driverHistoryDbHelperProvider,
        prefsProvider, syncHelperProvider, vbusEventsProvider, applicationScopeProvider);
  }

  /**
   * Can be called without a factory instance when all eight values are already resolved; its
   * argument order matches the fields.
   */
  public static IComplianceTest providesPowerComplianceTest_b(IUserSession iUserSession,
      Handler handler, EldMalfunctionDbHelper eldMalfunctionDbHelper,
      DriverHistoryDbHelper driverHistoryDbHelper, VtDevicePreferences prefs, SyncHelper syncHelper,
      VbusEvents vbusEvents, CoroutineScope applicationScope) {
    // A null from the module raises NullPointerException here rather than entering the graph.
    return Preconditions.checkNotNullFromProvides(VtServiceModule.providesPowerComplianceTest_b(
        iUserSession, handler, eldMalfunctionDbHelper, driverHistoryDbHelper, prefs, syncHelper,
        vbusEvents, applicationScope));
  }
}
