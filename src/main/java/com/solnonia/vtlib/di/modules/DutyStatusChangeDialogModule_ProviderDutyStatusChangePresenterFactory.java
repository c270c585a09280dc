/*
 * Supplies the duty-status-change presenter. It takes a view, a model, an EventFactory and the
 * ApplicationComponent from four providers and passes them to
 * DutyStatusChangeDialogModule.providerDutyStatusChangePresenter. Each get() asks all four
 * providers, so a model provider backed by the module method gives every new presenter its own
 * DutyStatusChangeModel. A null presenter from the module is rejected with an exception.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.dialogs.duty_status_change_dialog.DutyStatusChangeContract;
import com.solnonia.drivertraq.dialogs.duty_status_change_dialog.DutyStatusChangeModel;
import com.solnonia.vtlib.di.components.ApplicationComponent;
import com.solnonia.vtlib.events.EventFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DutyStatusChangeDialogModule_ProviderDutyStatusChangePresenterFactory implements Factory<DutyStatusChangeContract.Presenter> {
  /**
   * The view provider must be supplied by the enclosing component, because the module does not
   * provide it.
   */
  private final Provider<DutyStatusChangeContract.View> viewProvider;

  private final Provider<DutyStatusChangeModel> modelProvider;

  private final Provider<EventFactory> eventFactoryProvider;

  private final Provider<ApplicationComponent> appComponentProvider;

  public DutyStatusChangeDialogModule_ProviderDutyStatusChangePresenterFactory(
      Provider<DutyStatusChangeContract.View> viewProvider,
      Provider<DutyStatusChangeModel> modelProvider, Provider<EventFactory> eventFactoryProvider,
      Provider<ApplicationComponent> appComponentProvider) {
    this.viewProvider = viewProvider;
    this.modelProvider = modelProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.appComponentProvider = appComponentProvider;
  }

  @Override
  public DutyStatusChangeContract.Presenter get() {
    // Providers are asked in argument order: view, model, event factory, then component. An
    // exception from one skips the rest.
    return providerDutyStatusChangePresenter(viewProvider.get(), modelProvider.get(),
        eventFactoryProvider.get(), appComponentProvider.get());
  }

  public static DutyStatusChangeDialogModule_ProviderDutyStatusChangePresenterFactory create(
      Provider<DutyStatusChangeContract.View> viewProvider,
      Provider<DutyStatusChangeModel> modelProvider, Provider<EventFactory> eventFactoryProvider,
      Provider<ApplicationComponent> appComponentProvider) {
    // Only wraps the constructor. Keep the argument order the same as the constructor's.
    return new DutyStatusChangeDialogModule_ProviderDutyStatusChangePresenterFactory(viewProvider,
        modelProvider, eventFactoryProvider, appComponentProvider);
  }

  public static DutyStatusChangeContract.Presenter providerDutyStatusChangePresenter(
      DutyStatusChangeContract.View view, DutyStatusChangeModel model, EventFactory eventFactory,
      ApplicationComponent appComponent) {
    // Callers holding all four instances can build a presenter directly. A null from the module
    // raises NullPointerException.
    return Preconditions.checkNotNullFromProvides(DutyStatusChangeDialogModule.providerDutyStatusChangePresenter(
        view, model, eventFactory, appComponent));
  }
}
