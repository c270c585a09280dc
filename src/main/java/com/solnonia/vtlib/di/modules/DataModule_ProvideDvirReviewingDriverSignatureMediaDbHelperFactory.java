/*
 * Same single-dependency pattern as the mechanic signature factory, but for
 * DvirReviewingDriverSignatureMediaDbHelper. The Context is pulled from its provider only when get
 * runs and is passed straight to DataModule's provide method.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.provider.form_helper.DvirReviewingDriverSignatureMediaDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideDvirReviewingDriverSignatureMediaDbHelperFactory implements Factory<DvirReviewingDriverSignatureMediaDbHelper> {
  private final Provider<Context> contextProvider;

  public DataModule_ProvideDvirReviewingDriverSignatureMediaDbHelperFactory(
      Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DvirReviewingDriverSignatureMediaDbHelper get() {
    // Every call resolves the context again and asks the module for a helper; reuse depends only
    // on how the binding is scoped.
    return provideDvirReviewingDriverSignatureMediaDbHelper(contextProvider.get());
  }

  public static DataModule_ProvideDvirReviewingDriverSignatureMediaDbHelperFactory create(
      Provider<Context> contextProvider) {
    return new DataModule_ProvideDvirReviewingDriverSignatureMediaDbHelperFactory(contextProvider);
  }

  public static DvirReviewingDriverSignatureMediaDbHelper provideDvirReviewingDriverSignatureMediaDbHelper(
      Context context) {
    // Fails with a NullPointerException if DataModule returns null, so consumers never receive a
    // null helper.
    return Preconditions.checkNotNullFromProvides(DataModule.provideDvirReviewingDriverSignatureMediaDbHelper(context));
  }
}
