/*
 * Supplies a PdfUtil by resolving a Context on each get() call and passing it to
 * AppModule.providesPdfUtil, which rejects a null result.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.form.pdfgenerate.PdfUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidesPdfUtilFactory implements Factory<PdfUtil> {
  private final Provider<Context> contextProvider;

  public AppModule_ProvidesPdfUtilFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  /**
   * No instance is cached; each call asks the context provider again and builds through AppModule.
   */
  @Override
  public PdfUtil get() {
    return providesPdfUtil(contextProvider.get());
  }

  public static AppModule_ProvidesPdfUtilFactory create(Provider<Context> contextProvider) {
    return new AppModule_ProvidesPdfUtilFactory(contextProvider);
  }

  public static PdfUtil providesPdfUtil(Context context) {
    PdfUtil instance = AppModule.providesPdfUtil(context);
    // A null from AppModule surfaces here as a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance);
  }
}
