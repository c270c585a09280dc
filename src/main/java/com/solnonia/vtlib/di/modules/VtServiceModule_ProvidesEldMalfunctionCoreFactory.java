/*
 * Builds a MalfunctionCore for Dagger from the context, a Handler, the user session, a whole Set
 * of IComplianceTest objects, the device preferences and the SharedPreferences. create() wraps six
 * providers. Each get() draws one value from each provider, in the constructor's parameter order,
 * and passes them to VtServiceModule.providesEldMalfunctionCore by way of the static method below.
 * That static method can also be called directly when the arguments are already at hand, and it
 * turns a null module result into an exception.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.solnonia.vtlib.compliance_tests.IComplianceTest;
import com.solnonia.vtlib.model.IUserSession;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.services.service_malfunction.MalfunctionCore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.Set;

import javax.inject.Provider;

public final class VtServiceModule_ProvidesEldMalfunctionCoreFactory implements Factory<MalfunctionCore> {
  private final Provider<Context> contextProvider;

  private final Provider<Handler> handlerProvider;

  private final Provider<IUserSession> iUserSessionProvider;

  /**
   * Yields the set as one value, so the core receives whatever tests the set holds when get()
   * runs; an empty set is passed on as is.
   */
  private final Provider<Set<IComplianceTest>> complianceTestsProvider;

  private final Provider<VtDevicePreferences> devicePrefsProvider;

  private final Provider<SharedPreferences> prefsProvider;

  public VtServiceModule_ProvidesEldMalfunctionCoreFactory(Provider<Context> contextProvider,
      Provider<Handler> handlerProvider, Provider<IUserSession> iUserSessionProvider,
      Provider<Set<IComplianceTest>> complianceTestsProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<SharedPreferences> prefsProvider) {
    this.contextProvider = contextProvider;
    this.handlerProvider = handlerProvider;
    this.iUserSessionProvider = iUserSessionProvider;
    this.complianceTestsProvider = complianceTestsProvider;
    this.devicePrefsProvider = devicePrefsProvider;
    this.prefsProvider = prefsProvider;
  }

  @Override
  public MalfunctionCore get() {
    return providesEldMalfunctionCore(contextProvider.get(), handlerProvider.get(),
        iUserSessionProvider.get(), complianceTestsProvider.get(), devicePrefsProvider.get(),
        prefsProvider.get());
  }

  public static VtServiceModule_ProvidesEldMalfunctionCoreFactory create(
      Provider<Context> contextProvider, Provider<Handler> handlerProvider,
      Provider<IUserSession> iUserSessionProvider,
      Provider<Set<IComplianceTest>> complianceTestsProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<SharedPreferences> prefsProvider) {
    return new VtServiceModule_ProvidesEldMalfunctionCoreFactory(contextProvider, handlerProvider,
        iUserSessionProvider, complianceTestsProvider, devicePrefsProvider, prefsProvider);
  }

  public static MalfunctionCore providesEldMalfunctionCore(Context context, Handler handler,
      IUserSession iUserSession, Set<IComplianceTest> complianceTests,
      VtDevicePreferences devicePrefs, SharedPreferences prefs) {
    // checkNotNullFromProvides throws NullPointerException when the module returns null, rather
    // than letting a null core reach the graph.
    return Preconditions.checkNotNullFromProvides(VtServiceModule.providesEldMalfunctionCore(
        context, handler, iUserSession, complianceTests, devicePrefs, prefs));
  }
}
