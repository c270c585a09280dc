/*
 * Builds the PositionComplianceTest for Dagger from seven dependencies: an application
 * CoroutineScope, the ApplicationState, the user session, the malfunction database helper, the
 * device preferences, the VbusEvents stream and the SyncHelper. The other compliance-test
 * factories in this package are typed to IComplianceTest, but this one is typed to the concrete
 * PositionComplianceTest, so the graph can inject it by that class. create() stores the seven
 * providers. get() resolves them and calls VtServiceModule.providesPositionComplianceTest through
 * the static method below, which throws if the module returns null.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.compliance_tests.PositionComplianceTest;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.model.IUserSession;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class VtServiceModule_ProvidesPositionComplianceTestFactory implements Factory<PositionComplianceTest> {
  /**
   * The scope comes first in the constructor, create(), get() and the static method, so it is
   * resolved before any other dependency.
   */
  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<ApplicationState> applicationStateProvider;

  private final Provider<IUserSession> iUserSessionProvider;

  private final Provider<EldMalfunctionDbHelper> eldMalfunctionDbHelperProvider;

  private final Provider<VtDevicePreferences> prefsProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  public VtServiceModule_ProvidesPositionComplianceTestFactory(
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<IUserSession> iUserSessionProvider,
      Provider<EldMalfunctionDbHelper> eldMalfunctionDbHelperProvider,
      Provider<VtDevicePreferences> prefsProvider, Provider<VbusEvents> vbusEventsProvider,
      Provider<SyncHelper> syncHelperProvider) {
    this.applicationScopeProvider = applicationScopeProvider;
    this.applicationStateProvider = applicationStateProvider;
    this.iUserSessionProvider = iUserSessionProvider;
    this.eldMalfunctionDbHelperProvider = eldMalfunctionDbHelperProvider;
    this.prefsProvider = prefsProvider;
    this.vbusEventsProvider = vbusEventsProvider;
    this.syncHelperProvider = syncHelperProvider;
  }

  @Override
  public PositionComplianceTest get() {
    // Each call resolves all seven providers anew and runs the module method again; this factory
    // does not keep a previous test.
    return providesPositionComplianceTest(applicationScopeProvider.get(),
        applicationStateProvider.get(), iUserSessionProvider.get(),
        eldMalfunctionDbHelperProvider.get(), prefsProvider.get(), vbusEventsProvider.get(),
        syncHelperProvider.get());
  }

  public static VtServiceModule_ProvidesPositionComplianceTestFactory create(
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<IUserSession> iUserSessionProvider,
      Provider<EldMalfunctionDbHelper> eldMalfunctionDbHelperProvider,
      Provider<VtDevicePreferences> prefsProvider, Provider<VbusEvents> vbusEventsProvider,
      Provider<SyncHelper> syncHelperProvider) {
    return new VtServiceModule_ProvidesPositionComplianceTestFactory(applicationScopeProvider,
        applicationStateProvider, iUserSessionProvider, eldMalfunctionDbHelperProvider,
        prefsProvider, vbusEventsProvider, syncHelperProvider);
  }

  /**
   * Static, so a caller holding already resolved values can build the test without a factory
   * object.
   */
  public static PositionComplianceTest providesPositionComplianceTest(
      CoroutineScope applicationScope, ApplicationState applicationState, IUserSession iUserSession,
      EldMalfunctionDbHelper eldMalfunctionDbHelper, VtDevicePreferences prefs,
      VbusEvents vbusEvents, SyncHelper syncHelper) {
    // A null from the module becomes a NullPointerException here, so injection sites never see a
    // null test.
    return Preconditions.checkNotNullFromProvides(VtServiceModule.providesPositionComplianceTest(
        applicationScope, applicationState, iUserSession, eldMalfunctionDbHelper, prefs, vbusEvents,
        syncHelper));
  }
}
