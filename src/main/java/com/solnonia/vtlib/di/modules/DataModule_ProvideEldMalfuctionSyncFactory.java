/*
 * Supplies EldMalfunctionSync objects from a Context, AccountGeneral, AccountPropertyUtil, an
 * EldMalfunctionApiRequest, an EldMalfunctionDbHelper and a RequestMetricDao. The factory holds
 * one provider per dependency and resolves all six, in constructor order, only when get() is
 * called. It then passes them to DataModule.provideEldMalfuctionSync through the static
 * provideEldMalfuctionSync. Because nothing is resolved at construction, a failing dependency
 * provider shows up at the first get(), not when the factory is created.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.api.EldMalfunctionApiRequest;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper;
import com.solnonia.vtlib.room.dao.RequestMetricDao;
import com.solnonia.vtlib.sync.EldMalfunctionSync;
import com.solnonia.vtlib.util.AccountPropertyUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideEldMalfuctionSyncFactory implements Factory<EldMalfunctionSync> {
  private final Provider<Context> contextProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<EldMalfunctionApiRequest> eldMalfunctionApiRequestProvider;

  /**
   * Kept as a provider, so the malfunction DB helper is obtained per get() call rather than
   * captured once.
   */
  private final Provider<EldMalfunctionDbHelper> eldMalfunctionDbHelperProvider;

  private final Provider<RequestMetricDao> requestMetricDaoProvider;

  /**
   * create passes its six arguments through unchanged, so this parameter order and the one in
   * create must stay aligned.
   */
  public DataModule_ProvideEldMalfuctionSyncFactory(Provider<Context> contextProvider,
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<EldMalfunctionApiRequest> eldMalfunctionApiRequestProvider,
      Provider<EldMalfunctionDbHelper> eldMalfunctionDbHelperProvider,
      Provider<RequestMetricDao> requestMetricDaoProvider) {
    this.contextProvider = contextProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.eldMalfunctionApiRequestProvider = eldMalfunctionApiRequestProvider;
    this.eldMalfunctionDbHelperProvider = eldMalfunctionDbHelperProvider;
    this.requestMetricDaoProvider = requestMetricDaoProvider;
  }

  @Override
  public EldMalfunctionSync get() {
    // Arguments are evaluated left to right. If one provider throws, the rest are skipped and the
    // module method is not called.
    return provideEldMalfuctionSync(contextProvider.get(), accountGeneralProvider.get(),
        accountPropertyUtilProvider.get(), eldMalfunctionApiRequestProvider.get(),
        eldMalfunctionDbHelperProvider.get(), requestMetricDaoProvider.get());
  }

  public static DataModule_ProvideEldMalfuctionSyncFactory create(Provider<Context> contextProvider,
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<EldMalfunctionApiRequest> eldMalfunctionApiRequestProvider,
      Provider<EldMalfunctionDbHelper> eldMalfunctionDbHelperProvider,
      Provider<RequestMetricDao> requestMetricDaoProvider) {
    return new DataModule_ProvideEldMalfuctionSyncFactory(contextProvider, accountGeneralProvider,
        accountPropertyUtilProvider, eldMalfunctionApiRequestProvider,
        eldMalfunctionDbHelperProvider, requestMetricDaoProvider);
  }

  public static EldMalfunctionSync provideEldMalfuctionSync(Context context,
      AccountGeneral accountGeneral, AccountPropertyUtil accountPropertyUtil,
      EldMalfunctionApiRequest eldMalfunctionApiRequest,
      EldMalfunctionDbHelper eldMalfunctionDbHelper, RequestMetricDao requestMetricDao) {
    // Converts a null module result into a NullPointerException, so get() either returns a sync
    // object or throws.
    return Preconditions.checkNotNullFromProvides(DataModule.provideEldMalfuctionSync(context,
        accountGeneral, accountPropertyUtil, eldMalfunctionApiRequest, eldMalfunctionDbHelper,
        requestMetricDao));
  }
}
