/*
 * Supplies a CanDataTransferUtil by gathering eleven dependencies and passing them to
 * AppModule.providesCanDataTransferUtil, whose result must not be null. Construction and create()
 * only store the providers. When get() runs, ten of them are resolved into instances. The provider
 * for drivers who have driven a vehicle is passed on unresolved, so how AppModule uses it decides
 * when that request is built. Each get() call asks the module again, and this class does no
 * caching.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solnonia.datatransfer.transfer.CanDataTransferUtil;
import com.solnonia.vtlib.api.DriversWhoHaveDrivenVehicleApiRequest;
import com.solnonia.vtlib.api.FmcsaApiRequest;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogCreator;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.UserUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvidesCanDataTransferUtilFactory implements Factory<CanDataTransferUtil> {
  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<Context> appContextProvider;

  private final Provider<ApplicationState> applicationStateProvider;

  private final Provider<FirebaseCrashlytics> crashlyticsProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  // Unlike the other fields, this provider is handed on as it is rather than resolved, which
  // matches the Provider parameter of the static method below.
  private final Provider<DriversWhoHaveDrivenVehicleApiRequest> driversWhoHaveDrivenVehicleApiRequestProvider;

  private final Provider<FmcsaApiRequest> fmcsaApiRequestProvider;

  private final Provider<PdfCertifiedLogCreator> pdfCertifiedLogCreatorProvider;

  private final Provider<UserUtils> userUtilsProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  public AppModule_ProvidesCanDataTransferUtilFactory(
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<Context> appContextProvider, Provider<ApplicationState> applicationStateProvider,
      Provider<FirebaseCrashlytics> crashlyticsProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider,
      Provider<DriversWhoHaveDrivenVehicleApiRequest> driversWhoHaveDrivenVehicleApiRequestProvider,
      Provider<FmcsaApiRequest> fmcsaApiRequestProvider,
      Provider<PdfCertifiedLogCreator> pdfCertifiedLogCreatorProvider,
      Provider<UserUtils> userUtilsProvider, Provider<VbusEvents> vbusEventsProvider) {
    // Only stores references, and none of the eleven providers is called during construction.
    this.accountGeneralProvider = accountGeneralProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.appContextProvider = appContextProvider;
    this.applicationStateProvider = applicationStateProvider;
    this.crashlyticsProvider = crashlyticsProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.driversWhoHaveDrivenVehicleApiRequestProvider = driversWhoHaveDrivenVehicleApiRequestProvider;
    this.fmcsaApiRequestProvider = fmcsaApiRequestProvider;
    this.pdfCertifiedLogCreatorProvider = pdfCertifiedLogCreatorProvider;
    this.userUtilsProvider = userUtilsProvider;
    this.vbusEventsProvider = vbusEventsProvider;
  }

  @Override
  public CanDataTransferUtil get() {
    // The seventh argument is the provider itself, not the result of calling get(), so no
    // DriversWhoHaveDrivenVehicleApiRequest is created here. The other ten values are resolved in
    // parameter order, and if any of them throws, the module call is skipped.
    return providesCanDataTransferUtil(accountGeneralProvider.get(), accountPropertyUtilProvider.get(), appContextProvider.get(), applicationStateProvider.get(), crashlyticsProvider.get(), dispatcherProvider.get(), driversWhoHaveDrivenVehicleApiRequestProvider, fmcsaApiRequestProvider.get(), pdfCertifiedLogCreatorProvider.get(), userUtilsProvider.get(), vbusEventsProvider.get());
  }

  // Equivalent to the constructor and takes the same eleven providers in the same order.
  public static AppModule_ProvidesCanDataTransferUtilFactory create(
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<Context> appContextProvider, Provider<ApplicationState> applicationStateProvider,
      Provider<FirebaseCrashlytics> crashlyticsProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider,
      Provider<DriversWhoHaveDrivenVehicleApiRequest> driversWhoHaveDrivenVehicleApiRequestProvider,
      Provider<FmcsaApiRequest> fmcsaApiRequestProvider,
      Provider<PdfCertifiedLogCreator> pdfCertifiedLogCreatorProvider,
      Provider<UserUtils> userUtilsProvider, Provider<VbusEvents> vbusEventsProvider) {
    return new AppModule_ProvidesCanDataTransferUtilFactory(accountGeneralProvider, accountPropertyUtilProvider, appContextProvider, applicationStateProvider, crashlyticsProvider, dispatcherProvider, driversWhoHaveDrivenVehicleApiRequestProvider, fmcsaApiRequestProvider, pdfCertifiedLogCreatorProvider, userUtilsProvider, vbusEventsProvider);
  }

  // Takes resolved values for ten dependencies but a Provider for the drivers request, so a caller
  // using this method directly must still supply a Provider in that position.
  public static CanDataTransferUtil providesCanDataTransferUtil(AccountGeneral accountGeneral,
      AccountPropertyUtil accountPropertyUtil, Context appContext,
      ApplicationState applicationState, FirebaseCrashlytics crashlytics,
      CoroutineDispatcherProvider dispatcher,
      Provider<DriversWhoHaveDrivenVehicleApiRequest> driversWhoHaveDrivenVehicleApiRequest,
      FmcsaApiRequest fmcsaApiRequest, PdfCertifiedLogCreator pdfCertifiedLogCreator,
      UserUtils userUtils, VbusEvents vbusEvents) {
    // A null from the module becomes a NullPointerException here instead of reaching the code that
    // asked for a CanDataTransferUtil.
    return Preconditions.checkNotNullFromProvides(AppModule.providesCanDataTransferUtil(accountGeneral, accountPropertyUtil, appContext, applicationState, crashlytics, dispatcher, driversWhoHaveDrivenVehicleApiRequest, fmcsaApiRequest, pdfCertifiedLogCreator, userUtils, vbusEvents));
  }
}
