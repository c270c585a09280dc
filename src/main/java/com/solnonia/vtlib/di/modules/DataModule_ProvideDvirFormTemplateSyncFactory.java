/*
 * Supplies DvirFormTemplateSync objects from a Context, AccountGeneral, AccountPropertyUtil, a
 * DvirFormApiRequest, a DvirFormTemplateDbHelper and a RequestMetricDao. The six dependencies are
 * stored as providers, and each get() resolves them in constructor order. It then forwards them to
 * DataModule.provideDvirFormTemplateSync by way of the static method. Callers holding the six
 * objects already can use that static method directly, bypassing the providers but keeping the
 * null check.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.api.DvirFormApiRequest;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.provider.form_helper.DvirFormTemplateDbHelper;
import com.solnonia.vtlib.room.dao.RequestMetricDao;
import com.solnonia.vtlib.sync.DvirFormTemplateSync;
import com.solnonia.vtlib.util.AccountPropertyUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideDvirFormTemplateSyncFactory implements Factory<DvirFormTemplateSync> {
  private final Provider<Context> contextProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<DvirFormApiRequest> dvirFormApiRequestProvider;

  /**
   * Stored as a provider, so the template helper is created or looked up only when get() runs, not
   * at construction.
   */
  private final Provider<DvirFormTemplateDbHelper> dvirFormTemplateDbHelperProvider;

  private final Provider<RequestMetricDao> requestMetricDaoProvider;

  /**
   * create forwards its arguments here in the same order, so both parameter lists have to change
   * together.
   */
  public DataModule_ProvideDvirFormTemplateSyncFactory(Provider<Context> contextProvider,
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<DvirFormApiRequest> dvirFormApiRequestProvider,
      Provider<DvirFormTemplateDbHelper> dvirFormTemplateDbHelperProvider,
      Provider<RequestMetricDao> requestMetricDaoProvider) {
    this.contextProvider = contextProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.dvirFormApiRequestProvider = dvirFormApiRequestProvider;
    this.dvirFormTemplateDbHelperProvider = dvirFormTemplateDbHelperProvider;
    this.requestMetricDaoProvider = requestMetricDaoProvider;
  }

  @Override
  public DvirFormTemplateSync get() {
    // Evaluation is left to right. An exception from an earlier provider means the later ones,
    // including the metric DAO provider, are never called.
    return provideDvirFormTemplateSync(contextProvider.get(), accountGeneralProvider.get(),
        accountPropertyUtilProvider.get(), dvirFormApiRequestProvider.get(),
        dvirFormTemplateDbHelperProvider.get(), requestMetricDaoProvider.get());
  }

  public static DataModule_ProvideDvirFormTemplateSyncFactory create(
      Provider<Context> contextProvider, Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<DvirFormApiRequest> dvirFormApiRequestProvider,
      Provider<DvirFormTemplateDbHelper> dvirFormTemplateDbHelperProvider,
      Provider<RequestMetricDao> requestMetricDaoProvider) {
    return new DataModule_ProvideDvirFormTemplateSyncFactory(contextProvider,
        accountGeneralProvider, accountPropertyUtilProvider, dvirFormApiRequestProvider,
        dvirFormTemplateDbHelperProvider, requestMetricDaoProvider);
  }

  public static DvirFormTemplateSync provideDvirFormTemplateSync(Context context,
      AccountGeneral accountGeneral, AccountPropertyUtil accountPropertyUtil,
      DvirFormApiRequest dvirFormApiRequest, DvirFormTemplateDbHelper dvirFormTemplateDbHelper,
      RequestMetricDao requestMetricDao) {
    // A null result from the module method raises NullPointerException here instead of reaching
    // the code that asked for the sync object.
    return Preconditions.checkNotNullFromProvides(DataModule.provideDvirFormTemplateSync(context,
        accountGeneral, accountPropertyUtil, dvirFormApiRequest, dvirFormTemplateDbHelper,
        requestMetricDao));
  }
}
