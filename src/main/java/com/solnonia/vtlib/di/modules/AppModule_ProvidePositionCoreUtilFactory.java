/*
 * Supplies PositionCoreUtil from eight inputs: a Context, the application coroutine scope,
 * ApplicationState, AccountPropertyUtil, EventFactory, an ActivityInitializerFactory, a
 * TerminalDao and the VbusEvents stream. The constructor only records the providers. get() asks
 * each one once, left to right, passes the values to AppModule.providePositionCoreUtil and returns
 * the result after a null check. The static providePositionCoreUtil lets code that already holds
 * the eight values skip the providers while keeping the same null check.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.room.dao.TerminalDao;
import com.solnonia.vtlib.services.service_position.PositionCoreUtil;
import com.solnonia.vtlib.util.AccountPropertyUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class AppModule_ProvidePositionCoreUtilFactory implements Factory<PositionCoreUtil> {
  private final Provider<Context> contextProvider;

  private final Provider<CoroutineScope> applicationCoroutineScopeProvider;

  private final Provider<ApplicationState> applicationStateProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<EventFactory> eventFactoryProvider;

  private final Provider<ActivityInitializerFactory> activityInitializerFactoryProvider;

  /**
   * TerminalDao is requested only inside get(), never during construction.
   */
  private final Provider<TerminalDao> terminalDaoProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  public AppModule_ProvidePositionCoreUtilFactory(Provider<Context> contextProvider,
      Provider<CoroutineScope> applicationCoroutineScopeProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<EventFactory> eventFactoryProvider,
      Provider<ActivityInitializerFactory> activityInitializerFactoryProvider,
      Provider<TerminalDao> terminalDaoProvider, Provider<VbusEvents> vbusEventsProvider) {
    // The constructor calls no provider, so building this factory does not create any of its eight
    // dependencies.
    this.contextProvider = contextProvider;
    this.applicationCoroutineScopeProvider = applicationCoroutineScopeProvider;
    this.applicationStateProvider = applicationStateProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.activityInitializerFactoryProvider = activityInitializerFactoryProvider;
    this.terminalDaoProvider = terminalDaoProvider;
    this.vbusEventsProvider = vbusEventsProvider;
  }

  @Override
  public PositionCoreUtil get() {
    // Because arguments are evaluated left to right, the Context is fetched first and VbusEvents
    // last. If a provider throws, the providers after it are not called and no PositionCoreUtil is
    // built.
    return providePositionCoreUtil(contextProvider.get(), applicationCoroutineScopeProvider.get(),
        applicationStateProvider.get(), accountPropertyUtilProvider.get(),
        eventFactoryProvider.get(), activityInitializerFactoryProvider.get(),
        terminalDaoProvider.get(), vbusEventsProvider.get());
  }

  /**
   * Works like the constructor but is static; each call returns a separate factory object.
   */
  public static AppModule_ProvidePositionCoreUtilFactory create(Provider<Context> contextProvider,
      Provider<CoroutineScope> applicationCoroutineScopeProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<EventFactory> eventFactoryProvider,
      Provider<ActivityInitializerFactory> activityInitializerFactoryProvider,
      Provider<TerminalDao> terminalDaoProvider, Provider<VbusEvents> vbusEventsProvider) {
    return new AppModule_ProvidePositionCoreUtilFactory(contextProvider,
        applicationCoroutineScopeProvider, applicationStateProvider, accountPropertyUtilProvider,
        eventFactoryProvider, activityInitializerFactoryProvider, terminalDaoProvider,
        vbusEventsProvider);
  }

  public static PositionCoreUtil providePositionCoreUtil(Context context,
      CoroutineScope applicationCoroutineScope, ApplicationState applicationState,
      AccountPropertyUtil accountPropertyUtil, EventFactory eventFactory,
      ActivityInitializerFactory activityInitializerFactory, TerminalDao terminalDao,
      VbusEvents vbusEvents) {
    // checkNotNullFromProvides turns a null return from AppModule into a NullPointerException, so
    // callers of get() always receive a non-null PositionCoreUtil.
    return Preconditions.checkNotNullFromProvides(AppModule.providePositionCoreUtil(context,
        applicationCoroutineScope, applicationState, accountPropertyUtil, eventFactory,
        activityInitializerFactory, terminalDao, vbusEvents));
  }
}
