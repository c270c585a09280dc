/*
 * Supplies AppUtils from eight inputs: a Context, the application coroutine scope, a CheckUtil,
 * VtDevicePreferences, EquipmentUtil, EventFactory, FirebaseCrashlytics and the VbusEvents stream.
 * get() draws one value from each provider in that order and lets AppModule.providesAppUtils build
 * the object; this factory adds only a null check. The factories here for the authenticator,
 * ApplicationState and BroadcastHandlerFactory each take an input of the AppUtils type.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solnonia.hvat.workorder.CheckUtil;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.util.AppUtils;
import com.solnonia.vtlib.util.EquipmentUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class AppModule_ProvidesAppUtilsFactory implements Factory<AppUtils> {
  private final Provider<Context> contextProvider;

  private final Provider<CoroutineScope> applicationCoroutineScopeProvider;

  private final Provider<CheckUtil> checkUtilProvider;

  private final Provider<VtDevicePreferences> vtDevicePreferencesProvider;

  private final Provider<EquipmentUtil> equipmentUtilProvider;

  private final Provider<EventFactory> eventFactoryProvider;

  private final Provider<FirebaseCrashlytics> firebaseCrashlyticsProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  public AppModule_ProvidesAppUtilsFactory(Provider<Context> contextProvider,
      Provider<CoroutineScope> applicationCoroutineScopeProvider,
      Provider<CheckUtil> checkUtilProvider,
      Provider<VtDevicePreferences> vtDevicePreferencesProvider,
      Provider<EquipmentUtil> equipmentUtilProvider, Provider<EventFactory> eventFactoryProvider,
      Provider<FirebaseCrashlytics> firebaseCrashlyticsProvider,
      Provider<VbusEvents> vbusEventsProvider) {
    // The constructor only assigns fields and calls no provider, so building this factory cannot
    // fail because a dependency is unavailable.
    this.contextProvider = contextProvider;
    this.applicationCoroutineScopeProvider = applicationCoroutineScopeProvider;
    this.checkUtilProvider = checkUtilProvider;
    this.vtDevicePreferencesProvider = vtDevicePreferencesProvider;
    this.equipmentUtilProvider = equipmentUtilProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.firebaseCrashlyticsProvider = firebaseCrashlyticsProvider;
    this.vbusEventsProvider = vbusEventsProvider;
  }

  @Override
  public AppUtils get() {
    // Makes eight provider lookups per call, evaluated left to right; an exception from any of
    // them ends the call before AppModule runs.
    return providesAppUtils(contextProvider.get(), applicationCoroutineScopeProvider.get(),
        checkUtilProvider.get(), vtDevicePreferencesProvider.get(), equipmentUtilProvider.get(),
        eventFactoryProvider.get(), firebaseCrashlyticsProvider.get(), vbusEventsProvider.get());
  }

  /**
   * Returns a new factory on each call. The argument order must match the constructor's, because
   * all parameters are passed by position.
   */
  public static AppModule_ProvidesAppUtilsFactory create(Provider<Context> contextProvider,
      Provider<CoroutineScope> applicationCoroutineScopeProvider,
      Provider<CheckUtil> checkUtilProvider,
      Provider<VtDevicePreferences> vtDevicePreferencesProvider,
      Provider<EquipmentUtil> equipmentUtilProvider, Provider<EventFactory> eventFactoryProvider,
      Provider<FirebaseCrashlytics> firebaseCrashlyticsProvider,
      Provider<VbusEvents> vbusEventsProvider) {
    return new AppModule_ProvidesAppUtilsFactory(contextProvider, applicationCoroutineScopeProvider,
        checkUtilProvider, vtDevicePreferencesProvider, equipmentUtilProvider, eventFactoryProvider,
        firebaseCrashlyticsProvider, vbusEventsProvider);
  }

  /**
   * A direct path that skips the providers, for callers that already hold the eight values; it
   * applies the same null check as get().
   */
  public static AppUtils providesAppUtils(Context context, CoroutineScope applicationCoroutineScope,
      CheckUtil checkUtil, VtDevicePreferences vtDevicePreferences, EquipmentUtil equipmentUtil,
      EventFactory eventFactory, FirebaseCrashlytics firebaseCrashlytics, VbusEvents vbusEvents) {
    // Throws NullPointerException if AppModule.providesAppUtils returns null.
    return Preconditions.checkNotNullFromProvides(AppModule.providesAppUtils(context,
        applicationCoroutineScope, checkUtil, vtDevicePreferences, equipmentUtil, eventFactory,
        firebaseCrashlytics, vbusEvents));
  }
}
