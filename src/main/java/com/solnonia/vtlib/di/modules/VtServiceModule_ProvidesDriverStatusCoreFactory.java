/*
 * Builds a DriverStatusCore: each get() resolves eight providers, among them a DriverStatusSender,
 * both preference bindings, the user session, vbus events and a Handler, and passes them to
 * VtServiceModule.providesDriverStatusCore. The constructor and create() only store providers, and
 * nothing is cached. The static method lets callers supply ready objects while keeping the
 * non-null check.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.model.IUserSession;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.services.service_driver_status.DriverStatusCore;
import com.solnonia.vtlib.services.service_driver_status.DriverStatusSender;
import com.solnonia.vtlib.util.AccountPropertyUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class VtServiceModule_ProvidesDriverStatusCoreFactory implements Factory<DriverStatusCore> {
  private final Provider<Context> contextProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<VtDevicePreferences> prefsProvider;

  /**
   * The sender is an injected binding, resolved per get() like the others.
   */
  private final Provider<DriverStatusSender> senderProvider;

  /**
   * Plain SharedPreferences, distinct from the VtDevicePreferences binding above; both are passed
   * on.
   */
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<IUserSession> sessionProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  private final Provider<Handler> handlerProvider;

  /**
   * Stores the eight providers without calling any of them.
   */
  public VtServiceModule_ProvidesDriverStatusCoreFactory(Provider<Context> contextProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<VtDevicePreferences> prefsProvider, Provider<DriverStatusSender> senderProvider,
      Provider<SharedPreferences> sharedPreferencesProvider, Provider<IUserSession> sessionProvider,
      Provider<VbusEvents> vbusEventsProvider, Provider<Handler> handlerProvider) {
    this.contextProvider = contextProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.prefsProvider = prefsProvider;
    this.senderProvider = senderProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.sessionProvider = sessionProvider;
    this.vbusEventsProvider = vbusEventsProvider;
    this.handlerProvider = handlerProvider;
  }

  @Override
  public DriverStatusCore get() {
    // Providers resolve left to right, context first and Handler last; a throwing provider aborts
    // the build before providesDriverStatusCore runs.
    return providesDriverStatusCore(contextProvider.get(), accountPropertyUtilProvider.get(),
        prefsProvider.get(), senderProvider.get(), sharedPreferencesProvider.get(),
        sessionProvider.get(), vbusEventsProvider.get(), handlerProvider.get());
  }

  /**
   * Each call wraps the given providers in a new factory.
   */
  public static VtServiceModule_ProvidesDriverStatusCoreFactory create(
      Provider<Context> contextProvider, Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<VtDevicePreferences> prefsProvider, Provider<DriverStatusSender> senderProvider,
      Provider<SharedPreferences> sharedPreferencesProvider, Provider<IUserSession> sessionProvider,
      Provider<VbusEvents> vbusEventsProvider, Provider<Handler> handlerProvider) {
    return new VtServiceModule_ProvidesDriverStatusCoreFactory(contextProvider,
        accountPropertyUtilProvider, prefsProvider, senderProvider, sharedPreferencesProvider,
        sessionProvider, vbusEventsProvider, handlerProvider);
  }

  /**
   * Usable without a factory when all eight objects exist; a null result from the module method
   * still raises NullPointerException.
   */
  public static DriverStatusCore providesDriverStatusCore(Context context,
      AccountPropertyUtil accountPropertyUtil, VtDevicePreferences prefs, DriverStatusSender sender,
      SharedPreferences sharedPreferences, IUserSession session, VbusEvents vbusEvents,
      Handler handler) {
    // Because of this check, get() either returns a non-null DriverStatusCore or throws.
    return Preconditions.checkNotNullFromProvides(VtServiceModule.providesDriverStatusCore(context,
        accountPropertyUtil, prefs, sender, sharedPreferences, session, vbusEvents, handler));
  }
}
