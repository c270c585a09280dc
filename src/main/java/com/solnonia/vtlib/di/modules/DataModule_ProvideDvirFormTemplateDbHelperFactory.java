/*
 * Supplies DvirFormTemplateDbHelper objects from a Context, a DvirAreaDbHelper and a
 * DvirFormMediaDbHelper. The factory keeps a provider for each and asks them for values only in
 * get(). get() then passes the values on through the static provideDvirFormTemplateDbHelper to
 * DataModule.provideDvirFormTemplateDbHelper. That static method also serves callers that already
 * hold all three dependencies.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.provider.form_helper.DvirAreaDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormMediaDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormTemplateDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideDvirFormTemplateDbHelperFactory implements Factory<DvirFormTemplateDbHelper> {
  private final Provider<Context> contextProvider;

  /**
   * Deferred like the others: the area helper is obtained on each get(), not when the factory is
   * constructed.
   */
  private final Provider<DvirAreaDbHelper> dvirAreaDbHelperProvider;

  private final Provider<DvirFormMediaDbHelper> dvirFormMediaDbHelperProvider;

  public DataModule_ProvideDvirFormTemplateDbHelperFactory(Provider<Context> contextProvider,
      Provider<DvirAreaDbHelper> dvirAreaDbHelperProvider,
      Provider<DvirFormMediaDbHelper> dvirFormMediaDbHelperProvider) {
    this.contextProvider = contextProvider;
    this.dvirAreaDbHelperProvider = dvirAreaDbHelperProvider;
    this.dvirFormMediaDbHelperProvider = dvirFormMediaDbHelperProvider;
  }

  @Override
  public DvirFormTemplateDbHelper get() {
    // The three providers are queried once per call, in the order written, before the module
    // method is invoked.
    return provideDvirFormTemplateDbHelper(contextProvider.get(), dvirAreaDbHelperProvider.get(),
        dvirFormMediaDbHelperProvider.get());
  }

  public static DataModule_ProvideDvirFormTemplateDbHelperFactory create(
      Provider<Context> contextProvider, Provider<DvirAreaDbHelper> dvirAreaDbHelperProvider,
      Provider<DvirFormMediaDbHelper> dvirFormMediaDbHelperProvider) {
    return new DataModule_ProvideDvirFormTemplateDbHelperFactory(contextProvider,
        dvirAreaDbHelperProvider, dvirFormMediaDbHelperProvider);
  }

  public static DvirFormTemplateDbHelper provideDvirFormTemplateDbHelper(Context context,
      DvirAreaDbHelper dvirAreaDbHelper, DvirFormMediaDbHelper dvirFormMediaDbHelper) {
    // Rejects a null module result with NullPointerException, so a template helper returned from
    // here is never null.
    return Preconditions.checkNotNullFromProvides(DataModule.provideDvirFormTemplateDbHelper(
        context, dvirAreaDbHelper, dvirFormMediaDbHelper));
  }
}
