/*
 * Supplies a DvirDbHelper to Dagger by gathering a Context, a form helper, three signature-media
 * helpers and an AccountGeneral from their providers and handing them to
 * DataModule.provideDvirDbHelper. The constructor and create only store the six providers. get
 * resolves all six each time it is called, because nothing in this class keeps the result. The
 * static provideDvirDbHelper wraps the module call in a null check, so a null result fails right
 * away instead of entering the object graph.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.provider.form_helper.DvirDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirMechanicSignatureMediaDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirReviewingDriverSignatureMediaDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirSignatureMediaDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideDvirDbHelperFactory implements Factory<DvirDbHelper> {
  /**
   * None of the provider fields is read in the constructor, so building this factory creates no
   * dependency; they are resolved only when get runs.
   */
  private final Provider<Context> contextProvider;

  private final Provider<DvirFormDbHelper> dvirFormDbHelperProvider;

  private final Provider<DvirSignatureMediaDbHelper> dvirSignatureMediaDbHelperProvider;

  private final Provider<DvirMechanicSignatureMediaDbHelper> dvirMechanicSignatureMediaDbHelperProvider;

  private final Provider<DvirReviewingDriverSignatureMediaDbHelper> dvirReviewingDriverSignatureMediaDbHelperProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  public DataModule_ProvideDvirDbHelperFactory(Provider<Context> contextProvider,
      Provider<DvirFormDbHelper> dvirFormDbHelperProvider,
      Provider<DvirSignatureMediaDbHelper> dvirSignatureMediaDbHelperProvider,
      Provider<DvirMechanicSignatureMediaDbHelper> dvirMechanicSignatureMediaDbHelperProvider,
      Provider<DvirReviewingDriverSignatureMediaDbHelper> dvirReviewingDriverSignatureMediaDbHelperProvider,
      Provider<AccountGeneral> accountGeneralProvider) {
    this.contextProvider = contextProvider;
    this.dvirFormDbHelperProvider = dvirFormDbHelperProvider;
    this.dvirSignatureMediaDbHelperProvider = dvirSignatureMediaDbHelperProvider;
    this.dvirMechanicSignatureMediaDbHelperProvider = dvirMechanicSignatureMediaDbHelperProvider;
    this.dvirReviewingDriverSignatureMediaDbHelperProvider = dvirReviewingDriverSignatureMediaDbHelperProvider;
    this.accountGeneralProvider = accountGeneralProvider;
  }

  @Override
  public DvirDbHelper get() {
    // Java evaluates arguments left to right, so the context provider is queried first and the
    // account provider last. Whether each call returns a new or a reused instance is up to that
    // provider's binding, not this method.
    return provideDvirDbHelper(contextProvider.get(), dvirFormDbHelperProvider.get(), dvirSignatureMediaDbHelperProvider.get(), dvirMechanicSignatureMediaDbHelperProvider.get(), dvirReviewingDriverSignatureMediaDbHelperProvider.get(), accountGeneralProvider.get());
  }

  /**
   * Static equivalent of the constructor that checks nothing. A null provider passed here is
   * accepted and only fails later, when get calls it.
   */
  public static DataModule_ProvideDvirDbHelperFactory create(Provider<Context> contextProvider,
      Provider<DvirFormDbHelper> dvirFormDbHelperProvider,
      Provider<DvirSignatureMediaDbHelper> dvirSignatureMediaDbHelperProvider,
      Provider<DvirMechanicSignatureMediaDbHelper> dvirMechanicSignatureMediaDbHelperProvider,
      Provider<DvirReviewingDriverSignatureMediaDbHelper> dvirReviewingDriverSignatureMediaDbHelperProvider,
      Provider<AccountGeneral> accountGeneralProvider) {
    return new DataModule_ProvideDvirDbHelperFactory(contextProvider, dvirFormDbHelperProvider, dvirSignatureMediaDbHelperProvider, dvirMechanicSignatureMediaDbHelperProvider, dvirReviewingDriverSignatureMediaDbHelperProvider, accountGeneralProvider);
  }

  /**
   * Lets a caller that already holds all six dependencies build the helper without a factory
   * instance; the arguments are forwarded unchanged and in the same order.
   */
  public static DvirDbHelper provideDvirDbHelper(Context context,
      DvirFormDbHelper dvirFormDbHelper,
      DvirSignatureMediaDbHelper dvirSignatureMediaDbHelper,
      DvirMechanicSignatureMediaDbHelper dvirMechanicSignatureMediaDbHelper,
      DvirReviewingDriverSignatureMediaDbHelper dvirReviewingDriverSignatureMediaDbHelper,
      AccountGeneral accountGeneral) {
    // checkNotNullFromProvides throws a NullPointerException if DataModule returns null; otherwise
    // it returns that same instance untouched.
    return Preconditions.checkNotNullFromProvides(DataModule.provideDvirDbHelper(context, dvirFormDbHelper, dvirSignatureMediaDbHelper, dvirMechanicSignatureMediaDbHelper, dvirReviewingDriverSignatureMediaDbHelper, accountGeneral));
  }
}
