/*
 * Builds the WorkManager WorkerFactory from ten dependencies: account objects, preferences, two
 * API requests, a RemoveAccountTask, a database helper, a DAO, a SyncHelper and dispatchers.
 * Providers are kept until get(). get() resolves all ten and passes them to the static
 * providesWorkerFactory, which delegates to AppModule.providesWorkerFactory and throws on null.
 * Every dependency is resolved before the module is called, so creating the WorkerFactory builds
 * all ten objects even if the workers later use only some of them.
 */
package com.solnonia.vtlib.di.modules;

import android.accounts.AccountManager;

import androidx.work.WorkerFactory;

import com.solnonia.vtlib.api.MessagingTokenApiRequest;
import com.solnonia.vtlib.api.MyUserApiRequest;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.VbusDataDbHelper;
import com.solnonia.vtlib.room.dao.WebPageCacheInfoDao;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.work.workers.RemoveAccountTask;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Typed as Factory<WorkerFactory>, so the rest of the code receives an androidx.work WorkerFactory
 * without knowing which concrete class the module returns.
 */
public final class AppModule_ProvidesWorkerFactoryFactory implements Factory<WorkerFactory> {
  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<VtDevicePreferences> vtDevicePreferencesProvider;

  private final Provider<MessagingTokenApiRequest> messagingTokenApiRequestProvider;

  private final Provider<MyUserApiRequest> myUserApiRequestProvider;

  private final Provider<RemoveAccountTask> removeAccountTaskProvider;

  private final Provider<VbusDataDbHelper> vbusDataDbHelperProvider;

  private final Provider<WebPageCacheInfoDao> webPageCacheInfoDaoProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  private final Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider;

  /**
   * Stores the ten providers and resolves none of them. Failures in building the DAO, the database
   * helper or the API requests appear only when get() runs.
   */
  public AppModule_ProvidesWorkerFactoryFactory(Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<VtDevicePreferences> vtDevicePreferencesProvider,
      Provider<MessagingTokenApiRequest> messagingTokenApiRequestProvider,
      Provider<MyUserApiRequest> myUserApiRequestProvider,
      Provider<RemoveAccountTask> removeAccountTaskProvider,
      Provider<VbusDataDbHelper> vbusDataDbHelperProvider,
      Provider<WebPageCacheInfoDao> webPageCacheInfoDaoProvider,
      Provider<SyncHelper> syncHelperProvider,
      Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider) {
    this.accountGeneralProvider = accountGeneralProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.vtDevicePreferencesProvider = vtDevicePreferencesProvider;
    this.messagingTokenApiRequestProvider = messagingTokenApiRequestProvider;
    this.myUserApiRequestProvider = myUserApiRequestProvider;
    this.removeAccountTaskProvider = removeAccountTaskProvider;
    this.vbusDataDbHelperProvider = vbusDataDbHelperProvider;
    this.webPageCacheInfoDaoProvider = webPageCacheInfoDaoProvider;
    this.syncHelperProvider = syncHelperProvider;
    this.coroutineDispatcherProviderProvider = coroutineDispatcherProviderProvider;
  }

  @Override
  public WorkerFactory get() {
    // Resolves all ten providers in parameter order on every call. An exception from any one of
    // them stops the call before the module method is reached.
    return providesWorkerFactory(accountGeneralProvider.get(), accountManagerProvider.get(),
        vtDevicePreferencesProvider.get(), messagingTokenApiRequestProvider.get(),
        myUserApiRequestProvider.get(), removeAccountTaskProvider.get(),
        vbusDataDbHelperProvider.get(), webPageCacheInfoDaoProvider.get(), syncHelperProvider.get(),
        coroutineDispatcherProviderProvider.get());
  }

  /**
   * Static counterpart of the constructor. The arguments are forwarded by position, so the two
   * parameter lists must stay in the same order.
   */
  public static AppModule_ProvidesWorkerFactoryFactory create(
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<VtDevicePreferences> vtDevicePreferencesProvider,
      Provider<MessagingTokenApiRequest> messagingTokenApiRequestProvider,
      Provider<MyUserApiRequest> myUserApiRequestProvider,
      Provider<RemoveAccountTask> removeAccountTaskProvider,
      Provider<VbusDataDbHelper> vbusDataDbHelperProvider,
      Provider<WebPageCacheInfoDao> webPageCacheInfoDaoProvider,
      Provider<SyncHelper> syncHelperProvider,
      Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider) {
    return new AppModule_ProvidesWorkerFactoryFactory(accountGeneralProvider,
        accountManagerProvider, vtDevicePreferencesProvider, messagingTokenApiRequestProvider,
        myUserApiRequestProvider, removeAccountTaskProvider, vbusDataDbHelperProvider,
        webPageCacheInfoDaoProvider, syncHelperProvider, coroutineDispatcherProviderProvider);
  }

  /**
   * Lets a caller that already has the ten resolved objects build the WorkerFactory without
   * providers.
   */
  public static WorkerFactory providesWorkerFactory(AccountGeneral accountGeneral,
      AccountManager accountManager, VtDevicePreferences vtDevicePreferences,
      MessagingTokenApiRequest messagingTokenApiRequest, MyUserApiRequest myUserApiRequest,
      RemoveAccountTask removeAccountTask, VbusDataDbHelper vbusDataDbHelper,
      WebPageCacheInfoDao webPageCacheInfoDao, SyncHelper syncHelper,
      CoroutineDispatcherProvider coroutineDispatcherProvider) {
    // Throws a NullPointerException if the module returns a null WorkerFactory. Otherwise the
    // result passes through unchanged.
    return Preconditions.checkNotNullFromProvides(AppModule.providesWorkerFactory(accountGeneral,
        accountManager, vtDevicePreferences, messagingTokenApiRequest, myUserApiRequest,
        removeAccountTask, vbusDataDbHelper, webPageCacheInfoDao, syncHelper,
        coroutineDispatcherProvider));
  }
}
