/*
 * Produces a ViewModel through AppModule.providesPdfCertifiedLogViewModel from ApplicationState,
 * FirebaseCrashlytics, EventFactory, PdfCertifiedLogCreator and VbusEvents. The providers are
 * stored at construction and resolved in that order inside get(). The static method wraps the
 * module call in a null check. Its FirebaseCrashlytics and PdfCertifiedLogCreator inputs are the
 * same types built by the Crashlytics and PdfCertifiedLogCreator factories in this package.
 */
package com.solnonia.vtlib.di.modules;

import androidx.lifecycle.ViewModel;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogCreator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Bound as the ViewModel base type, so callers need a cast to reach subtype members.
 */
public final class AppModule_ProvidesPdfCertifiedLogViewModelFactory implements Factory<ViewModel> {
  private final Provider<ApplicationState> applicationStateProvider;

  private final Provider<FirebaseCrashlytics> firebaseCrashlyticsProvider;

  private final Provider<EventFactory> eventFactoryProvider;

  private final Provider<PdfCertifiedLogCreator> pdfCertifiedLogCreatorProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  /**
   * Only assigns fields; no provider is called here.
   */
  public AppModule_ProvidesPdfCertifiedLogViewModelFactory(
      Provider<ApplicationState> applicationStateProvider,
      Provider<FirebaseCrashlytics> firebaseCrashlyticsProvider,
      Provider<EventFactory> eventFactoryProvider,
      Provider<PdfCertifiedLogCreator> pdfCertifiedLogCreatorProvider,
      Provider<VbusEvents> vbusEventsProvider) {
    this.applicationStateProvider = applicationStateProvider;
    this.firebaseCrashlyticsProvider = firebaseCrashlyticsProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.pdfCertifiedLogCreatorProvider = pdfCertifiedLogCreatorProvider;
    this.vbusEventsProvider = vbusEventsProvider;
  }

  /**
   * Each call resolves all five providers and calls the module method again. If a provider throws,
   * the later providers and the module method are skipped.
   */
  @Override
  public ViewModel get() {
    return providesPdfCertifiedLogViewModel(applicationStateProvider.get(),
        firebaseCrashlyticsProvider.get(), eventFactoryProvider.get(),
        pdfCertifiedLogCreatorProvider.get(), vbusEventsProvider.get());
  }

  /**
   * Gives the same result as the constructor, and the parameters are positional.
   */
  public static AppModule_ProvidesPdfCertifiedLogViewModelFactory create(
      Provider<ApplicationState> applicationStateProvider,
      Provider<FirebaseCrashlytics> firebaseCrashlyticsProvider,
      Provider<EventFactory> eventFactoryProvider,
      Provider<PdfCertifiedLogCreator> pdfCertifiedLogCreatorProvider,
      Provider<VbusEvents> vbusEventsProvider) {
    return new AppModule_ProvidesPdfCertifiedLogViewModelFactory(applicationStateProvider,
        firebaseCrashlyticsProvider, eventFactoryProvider, pdfCertifiedLogCreatorProvider,
        vbusEventsProvider);
  }

  public static ViewModel providesPdfCertifiedLogViewModel(ApplicationState applicationState,
      FirebaseCrashlytics firebaseCrashlytics, EventFactory eventFactory,
      PdfCertifiedLogCreator pdfCertifiedLogCreator, VbusEvents vbusEvents) {
    // A null ViewModel from AppModule causes a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(AppModule.providesPdfCertifiedLogViewModel(
        applicationState, firebaseCrashlytics, eventFactory, pdfCertifiedLogCreator, vbusEvents));
  }
}
