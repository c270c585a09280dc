/*
 * Builds a ViewModel through AppModule.providesOffDutyDeferralViewModel from ApplicationState,
 * DriverDailyUtil, EventFactory, an application CoroutineScope and VbusEvents. The constructor
 * stores their providers, and get() resolves them in that order before the module call. The static
 * provides method checks the result for null before returning it.
 */
package com.solnonia.vtlib.di.modules;

import androidx.lifecycle.ViewModel;

import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.util.DriverDailyUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

/**
 * The binding type is the ViewModel base class, so code receiving it sees no subtype members
 * without a cast.
 */
public final class AppModule_ProvidesOffDutyDeferralViewModelFactory implements Factory<ViewModel> {
  private final Provider<ApplicationState> applicationStateProvider;

  private final Provider<DriverDailyUtil> driverDailyUtilProvider;

  private final Provider<EventFactory> eventFactoryProvider;

  /**
   * The scope is supplied from outside. This class neither creates it nor cancels it.
   */
  private final Provider<CoroutineScope> applicationCoroutineScopeProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  public AppModule_ProvidesOffDutyDeferralViewModelFactory(
      Provider<ApplicationState> applicationStateProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider,
      Provider<EventFactory> eventFactoryProvider,
      Provider<CoroutineScope> applicationCoroutineScopeProvider,
      Provider<VbusEvents> vbusEventsProvider) {
    this.applicationStateProvider = applicationStateProvider;
    this.driverDailyUtilProvider = driverDailyUtilProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.applicationCoroutineScopeProvider = applicationCoroutineScopeProvider;
    this.vbusEventsProvider = vbusEventsProvider;
  }

  /**
   * Each call resolves all five providers again and calls the module method again. No instance is
   * kept here.
   */
  @Override
  public ViewModel get() {
    return providesOffDutyDeferralViewModel(applicationStateProvider.get(),
        driverDailyUtilProvider.get(), eventFactoryProvider.get(),
        applicationCoroutineScopeProvider.get(), vbusEventsProvider.get());
  }

  /**
   * Equivalent to the constructor, with the arguments in the same positional order.
   */
  public static AppModule_ProvidesOffDutyDeferralViewModelFactory create(
      Provider<ApplicationState> applicationStateProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider,
      Provider<EventFactory> eventFactoryProvider,
      Provider<CoroutineScope> applicationCoroutineScopeProvider,
      Provider<VbusEvents> vbusEventsProvider) {
    return new AppModule_ProvidesOffDutyDeferralViewModelFactory(applicationStateProvider,
        driverDailyUtilProvider, eventFactoryProvider, applicationCoroutineScopeProvider,
        vbusEventsProvider);
  }

  public static ViewModel providesOffDutyDeferralViewModel(ApplicationState applicationState,
      DriverDailyUtil driverDailyUtil, EventFactory eventFactory,
      CoroutineScope applicationCoroutineScope, VbusEvents vbusEvents) {
    // Throws NullPointerException if AppModule returns null, rather than passing null on to
    // consumers.
    return Preconditions.checkNotNullFromProvides(AppModule.providesOffDutyDeferralViewModel(
        applicationState, driverDailyUtil, eventFactory, applicationCoroutineScope, vbusEvents));
  }
}
