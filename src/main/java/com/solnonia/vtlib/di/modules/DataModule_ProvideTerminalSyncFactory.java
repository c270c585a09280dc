/*
 * Builds a TerminalSync from six collaborators: a Context, two account helpers, a terminal API
 * request, the terminal DAO and the request-metric DAO. Each collaborator comes from its own
 * Provider, held in a final field that the constructor or create sets once. On each get() the six
 * providers are asked in turn. Their results go to the static provideTerminalSync, which delegates
 * to DataModule and rejects a null.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.api.TerminalApiRequest;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.room.dao.RequestMetricDao;
import com.solnonia.vtlib.room.dao.TerminalDao;
import com.solnonia.vtlib.sync.TerminalSync;
import com.solnonia.vtlib.util.AccountPropertyUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideTerminalSyncFactory implements Factory<TerminalSync> {
  /**
   * Providers are stored instead of values, so each dependency is looked up only when get() runs,
   * not when the factory is built.
   */
  private final Provider<Context> contextProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<TerminalApiRequest> terminalApiRequestProvider;

  private final Provider<TerminalDao> terminalDaoProvider;

  private final Provider<RequestMetricDao> requestMetricDaoProvider;

  public DataModule_ProvideTerminalSyncFactory(Provider<Context> contextProvider,
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<TerminalApiRequest> terminalApiRequestProvider,
      Provider<TerminalDao> terminalDaoProvider,
      Provider<RequestMetricDao> requestMetricDaoProvider) {
    this.contextProvider = contextProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.terminalApiRequestProvider = terminalApiRequestProvider;
    this.terminalDaoProvider = terminalDaoProvider;
    this.requestMetricDaoProvider = requestMetricDaoProvider;
  }

  @Override
  public TerminalSync get() {
    // Java evaluates arguments left to right, so the providers are asked in parameter order. If
    // one of them throws, the later ones are never called and no TerminalSync is built.
    return provideTerminalSync(contextProvider.get(), accountGeneralProvider.get(),
        accountPropertyUtilProvider.get(), terminalApiRequestProvider.get(),
        terminalDaoProvider.get(), requestMetricDaoProvider.get());
  }

  public static DataModule_ProvideTerminalSyncFactory create(Provider<Context> contextProvider,
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<TerminalApiRequest> terminalApiRequestProvider,
      Provider<TerminalDao> terminalDaoProvider,
      Provider<RequestMetricDao> requestMetricDaoProvider) {
    // Only wraps the constructor. The argument order must match the constructor's, because several
    // parameters differ only by their type argument.
    return new DataModule_ProvideTerminalSyncFactory(contextProvider, accountGeneralProvider,
        accountPropertyUtilProvider, terminalApiRequestProvider, terminalDaoProvider,
        requestMetricDaoProvider);
  }

  public static TerminalSync provideTerminalSync(Context context, AccountGeneral accountGeneral,
      AccountPropertyUtil accountPropertyUtil, TerminalApiRequest terminalApiRequest,
      TerminalDao terminalDao, RequestMetricDao requestMetricDao) {
    // Callers that already hold all six instances can call this directly and skip the providers. A
    // null from DataModule ends in a NullPointerException instead of being returned.
    return Preconditions.checkNotNullFromProvides(DataModule.provideTerminalSync(context,
        accountGeneral, accountPropertyUtil, terminalApiRequest, terminalDao, requestMetricDao));
  }
}
