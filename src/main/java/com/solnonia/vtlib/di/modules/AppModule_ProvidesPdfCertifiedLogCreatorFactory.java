/*
 * Assembles a PdfCertifiedLogCreator in AppModule from three creators (CanOutputFilePdfCreator,
 * DailyLogHtmlPdfCreator and DailyLogPdfCreator), a DvirUtil, an EldMalfunctionDbHelper and a
 * CoroutineDispatcherProvider. The six providers stay unresolved until get(), which reads them in
 * that order and hands the instances to the static method. That method forwards them to AppModule
 * and turns a null result into an exception. The produced type is the one
 * AppModule_ProvidesPdfCertifiedLogViewModelFactory takes as an input.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.form.pdfgenerate.CanOutputFilePdfCreator;
import com.solnonia.vtlib.form.pdfgenerate.DailyLogHtmlPdfCreator;
import com.solnonia.vtlib.form.pdfgenerate.DailyLogPdfCreator;
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogCreator;
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper;
import com.solnonia.vtlib.util.DvirUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidesPdfCertifiedLogCreatorFactory implements Factory<PdfCertifiedLogCreator> {
  /**
   * Three separate creator providers are held. The constructor, create() and the module method all
   * list them in the same order. Because their types differ, swapping two of them fails to compile
   * instead of silently mixing them up.
   */
  private final Provider<CanOutputFilePdfCreator> canOutputFilePdfCreatorProvider;

  private final Provider<DailyLogHtmlPdfCreator> dailyLogHtmlPdfCreatorProvider;

  private final Provider<DailyLogPdfCreator> dailyLogPdfCreatorProvider;

  private final Provider<DvirUtil> dvirUtilProvider;

  private final Provider<EldMalfunctionDbHelper> eldMalfunctionDbHelperProvider;

  private final Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider;

  /**
   * Stores the six providers without resolving them or checking them for null.
   */
  public AppModule_ProvidesPdfCertifiedLogCreatorFactory(
      Provider<CanOutputFilePdfCreator> canOutputFilePdfCreatorProvider,
      Provider<DailyLogHtmlPdfCreator> dailyLogHtmlPdfCreatorProvider,
      Provider<DailyLogPdfCreator> dailyLogPdfCreatorProvider, Provider<DvirUtil> dvirUtilProvider,
      Provider<EldMalfunctionDbHelper> eldMalfunctionDbHelperProvider,
      Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider) {
    this.canOutputFilePdfCreatorProvider = canOutputFilePdfCreatorProvider;
    this.dailyLogHtmlPdfCreatorProvider = dailyLogHtmlPdfCreatorProvider;
    this.dailyLogPdfCreatorProvider = dailyLogPdfCreatorProvider;
    this.dvirUtilProvider = dvirUtilProvider;
    this.eldMalfunctionDbHelperProvider = eldMalfunctionDbHelperProvider;
    this.coroutineDispatcherProviderProvider = coroutineDispatcherProviderProvider;
  }

  /**
   * Every call resolves all six providers again and reruns the module method. Any reuse of a
   * creator instance depends on scoping outside this class.
   */
  @Override
  public PdfCertifiedLogCreator get() {
    return providesPdfCertifiedLogCreator(canOutputFilePdfCreatorProvider.get(),
        dailyLogHtmlPdfCreatorProvider.get(), dailyLogPdfCreatorProvider.get(),
        dvirUtilProvider.get(), eldMalfunctionDbHelperProvider.get(),
        coroutineDispatcherProviderProvider.get());
  }

  public static AppModule_ProvidesPdfCertifiedLogCreatorFactory create(
      Provider<CanOutputFilePdfCreator> canOutputFilePdfCreatorProvider,
      Provider<DailyLogHtmlPdfCreator> dailyLogHtmlPdfCreatorProvider,
      Provider<DailyLogPdfCreator> dailyLogPdfCreatorProvider, Provider<DvirUtil> dvirUtilProvider,
      Provider<EldMalfunctionDbHelper> eldMalfunctionDbHelperProvider,
      Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider) {
    return new AppModule_ProvidesPdfCertifiedLogCreatorFactory(canOutputFilePdfCreatorProvider,
        dailyLogHtmlPdfCreatorProvider, dailyLogPdfCreatorProvider, dvirUtilProvider,
        eldMalfunctionDbHelperProvider, coroutineDispatcherProviderProvider);
  }

  /**
   * Can be called with existing instances to skip provider resolution. The arguments reach
   * AppModule unchanged and in order.
   */
  public static PdfCertifiedLogCreator providesPdfCertifiedLogCreator(
      CanOutputFilePdfCreator canOutputFilePdfCreator,
      DailyLogHtmlPdfCreator dailyLogHtmlPdfCreator, DailyLogPdfCreator dailyLogPdfCreator,
      DvirUtil dvirUtil, EldMalfunctionDbHelper eldMalfunctionDbHelper,
      CoroutineDispatcherProvider coroutineDispatcherProvider) {
    // checkNotNullFromProvides throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(AppModule.providesPdfCertifiedLogCreator(
        canOutputFilePdfCreator, dailyLogHtmlPdfCreator, dailyLogPdfCreator, dvirUtil,
        eldMalfunctionDbHelper, coroutineDispatcherProvider));
  }
}
