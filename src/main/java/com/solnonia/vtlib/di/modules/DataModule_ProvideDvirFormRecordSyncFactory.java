/*
 * Supplies DvirFormRecordSync objects built from six dependencies: a Context, AccountGeneral,
 * AccountPropertyUtil, a DvirFormApiRequest, a DvirFormRecordDbHelper and a RequestMetricDao. The
 * factory stores one provider per dependency and does no work until get(). get() resolves all six
 * in constructor order and hands them to DataModule.provideDvirFormRecordSync through the static
 * method. Because resolution is deferred, building the factory never touches the record helper or
 * the metric DAO, and any error from their providers surfaces at the first get().
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.api.DvirFormApiRequest;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.provider.form_helper.DvirFormRecordDbHelper;
import com.solnonia.vtlib.room.dao.RequestMetricDao;
import com.solnonia.vtlib.sync.DvirFormRecordSync;
import com.solnonia.vtlib.util.AccountPropertyUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideDvirFormRecordSyncFactory implements Factory<DvirFormRecordSync> {
  private final Provider<Context> contextProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<DvirFormApiRequest> dvirFormApiRequestProvider;

  private final Provider<DvirFormRecordDbHelper> dvirFormRecordDbHelperProvider;

  private final Provider<RequestMetricDao> requestMetricDaoProvider;

  /**
   * The parameter order here must match what create passes, since create forwards its arguments
   * unchanged.
   */
  public DataModule_ProvideDvirFormRecordSyncFactory(Provider<Context> contextProvider,
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<DvirFormApiRequest> dvirFormApiRequestProvider,
      Provider<DvirFormRecordDbHelper> dvirFormRecordDbHelperProvider,
      Provider<RequestMetricDao> requestMetricDaoProvider) {
    this.contextProvider = contextProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.dvirFormApiRequestProvider = dvirFormApiRequestProvider;
    this.dvirFormRecordDbHelperProvider = dvirFormRecordDbHelperProvider;
    this.requestMetricDaoProvider = requestMetricDaoProvider;
  }

  @Override
  public DvirFormRecordSync get() {
    // Provider calls run left to right before the module method runs. If one throws, the providers
    // after it are never asked.
    return provideDvirFormRecordSync(contextProvider.get(), accountGeneralProvider.get(),
        accountPropertyUtilProvider.get(), dvirFormApiRequestProvider.get(),
        dvirFormRecordDbHelperProvider.get(), requestMetricDaoProvider.get());
  }

  public static DataModule_ProvideDvirFormRecordSyncFactory create(
      Provider<Context> contextProvider, Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<DvirFormApiRequest> dvirFormApiRequestProvider,
      Provider<DvirFormRecordDbHelper> dvirFormRecordDbHelperProvider,
      Provider<RequestMetricDao> requestMetricDaoProvider) {
    return new DataModule_ProvideDvirFormRecordSyncFactory(contextProvider, accountGeneralProvider,
        accountPropertyUtilProvider, dvirFormApiRequestProvider, dvirFormRecordDbHelperProvider,
        requestMetricDaoProvider);
  }

  public static DvirFormRecordSync provideDvirFormRecordSync(Context context,
      AccountGeneral accountGeneral, AccountPropertyUtil accountPropertyUtil,
      DvirFormApiRequest dvirFormApiRequest, DvirFormRecordDbHelper dvirFormRecordDbHelper,
      RequestMetricDao requestMetricDao) {
    // A null sync object from the module becomes a NullPointerException here rather than being
    // injected.
    return Preconditions.checkNotNullFromProvides(DataModule.provideDvirFormRecordSync(context,
        accountGeneral, accountPropertyUtil, dvirFormApiRequest, dvirFormRecordDbHelper,
        requestMetricDao));
  }
}
