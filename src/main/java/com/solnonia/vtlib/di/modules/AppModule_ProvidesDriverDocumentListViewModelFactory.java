/*
 * Supplies a driver document list view model, typed only as the base ViewModel, from the
 * application state, a DriverDailyDocumentDao and the application coroutine scope. get() resolves
 * the three providers in that order and passes them to
 * AppModule.providesDriverDocumentListViewModel, with a null check on the result. The static
 * method serves callers that already hold the three values.
 */
package com.solnonia.vtlib.di.modules;

import androidx.lifecycle.ViewModel;

import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.room.dao.DriverDailyDocumentDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

/**
 * The factory produces a plain ViewModel, so anyone using its result must cast it to reach
 * view-model-specific members.
 */
public final class AppModule_ProvidesDriverDocumentListViewModelFactory implements Factory<ViewModel> {
  private final Provider<ApplicationState> applicationStateProvider;

  private final Provider<DriverDailyDocumentDao> driverDailyDocumentDaoProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  public AppModule_ProvidesDriverDocumentListViewModelFactory(
      Provider<ApplicationState> applicationStateProvider,
      Provider<DriverDailyDocumentDao> driverDailyDocumentDaoProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    this.applicationStateProvider = applicationStateProvider;
    this.driverDailyDocumentDaoProvider = driverDailyDocumentDaoProvider;
    this.applicationScopeProvider = applicationScopeProvider;
  }

  @Override
  public ViewModel get() {
    // A fresh call to the module method happens on every get(); whether that means a fresh view
    // model depends on AppModule, not on this factory.
    return providesDriverDocumentListViewModel(applicationStateProvider.get(),
        driverDailyDocumentDaoProvider.get(), applicationScopeProvider.get());
  }

  public static AppModule_ProvidesDriverDocumentListViewModelFactory create(
      Provider<ApplicationState> applicationStateProvider,
      Provider<DriverDailyDocumentDao> driverDailyDocumentDaoProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    return new AppModule_ProvidesDriverDocumentListViewModelFactory(applicationStateProvider,
        driverDailyDocumentDaoProvider, applicationScopeProvider);
  }

  public static ViewModel providesDriverDocumentListViewModel(ApplicationState applicationState,
      DriverDailyDocumentDao driverDailyDocumentDao, CoroutineScope applicationScope) {
    return Preconditions.checkNotNullFromProvides(AppModule.providesDriverDocumentListViewModel(
        applicationState, driverDailyDocumentDao, applicationScope));
  }
}
