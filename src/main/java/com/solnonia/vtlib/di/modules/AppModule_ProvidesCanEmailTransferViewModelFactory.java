/*
 * Builds the ViewModel used for CAN e-mail transfer on request from a Dagger graph, handing the
 * construction itself to AppModule.providesCanEmailTransferViewModel. The graph calls create()
 * once with nine providers. After that, each get() pulls one value from every provider and passes
 * the nine values to the static providesCanEmailTransferViewModel. That method calls the module
 * and rejects a null result. Callers receive the base ViewModel type, so they must cast to reach
 * any subclass methods.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import androidx.lifecycle.ViewModel;

import com.solnonia.datatransfer.transfer.CanDataTransferUtil;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper;
import com.solnonia.vtlib.util.NetworkUtils;
import com.solnonia.vtlib.util.UserUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class AppModule_ProvidesCanEmailTransferViewModelFactory implements Factory<ViewModel> {
  /**
   * Providers are kept instead of resolved values, so nothing is requested from the graph until
   * get() runs, and each get() requests all nine again. Each field is written once in the
   * constructor and only read afterwards.
   */
  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<ApplicationState> applicationStateProvider;

  private final Provider<CoroutineScope> applicationCoroutineScopeProvider;

  private final Provider<Context> contextProvider;

  private final Provider<CanDataTransferUtil> canDataTransferUtilProvider;

  private final Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider;

  private final Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider;

  private final Provider<NetworkUtils> networkUtilsProvider;

  private final Provider<UserUtils> userUtilsProvider;

  /**
   * Parameter order is the same in the constructor, create(), get() and the static method. All
   * nine types differ, so if two arguments are swapped by mistake the code fails to compile rather
   * than wiring the wrong dependency.
   */
  public AppModule_ProvidesCanEmailTransferViewModelFactory(
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<CoroutineScope> applicationCoroutineScopeProvider, Provider<Context> contextProvider,
      Provider<CanDataTransferUtil> canDataTransferUtilProvider,
      Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider,
      Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider,
      Provider<NetworkUtils> networkUtilsProvider, Provider<UserUtils> userUtilsProvider) {
    this.accountGeneralProvider = accountGeneralProvider;
    this.applicationStateProvider = applicationStateProvider;
    this.applicationCoroutineScopeProvider = applicationCoroutineScopeProvider;
    this.contextProvider = contextProvider;
    this.canDataTransferUtilProvider = canDataTransferUtilProvider;
    this.coroutineDispatcherProviderProvider = coroutineDispatcherProviderProvider;
    this.driverHistoryDbHelperProvider = driverHistoryDbHelperProvider;
    this.networkUtilsProvider = networkUtilsProvider;
    this.userUtilsProvider = userUtilsProvider;
  }

  /**
   * No result is cached here. Two calls to get() mean two module calls, and whether the instances
   * match depends on the module and the providers' own bindings.
   */
  @Override
  public ViewModel get() {
    // Java evaluates the arguments left to right, so the account provider is asked first and the
    // user-utils provider last. If any provider throws, the later providers and the module are not
    // called.
    return providesCanEmailTransferViewModel(accountGeneralProvider.get(),
        applicationStateProvider.get(), applicationCoroutineScopeProvider.get(),
        contextProvider.get(), canDataTransferUtilProvider.get(),
        coroutineDispatcherProviderProvider.get(), driverHistoryDbHelperProvider.get(),
        networkUtilsProvider.get(), userUtilsProvider.get());
  }

  /**
   * Equivalent to calling the constructor directly. It exists so the graph can build the factory
   * through a static call.
   */
  public static AppModule_ProvidesCanEmailTransferViewModelFactory create(
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<CoroutineScope> applicationCoroutineScopeProvider, Provider<Context> contextProvider,
      Provider<CanDataTransferUtil> canDataTransferUtilProvider,
      Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider,
      Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider,
      Provider<NetworkUtils> networkUtilsProvider, Provider<UserUtils> userUtilsProvider) {
    return new AppModule_ProvidesCanEmailTransferViewModelFactory(accountGeneralProvider,
        applicationStateProvider, applicationCoroutineScopeProvider, contextProvider,
        canDataTransferUtilProvider, coroutineDispatcherProviderProvider,
        driverHistoryDbHelperProvider, networkUtilsProvider, userUtilsProvider);
  }

  /**
   * Usable without any providers when a caller already holds all nine values.
   */
  public static ViewModel providesCanEmailTransferViewModel(AccountGeneral accountGeneral,
      ApplicationState applicationState, CoroutineScope applicationCoroutineScope, Context context,
      CanDataTransferUtil canDataTransferUtil,
      CoroutineDispatcherProvider coroutineDispatcherProvider,
      DriverHistoryDbHelper driverHistoryDbHelper, NetworkUtils networkUtils, UserUtils userUtils) {
    // checkNotNullFromProvides throws NullPointerException if the module returns null, so get()
    // either returns a non-null ViewModel or throws.
    return Preconditions.checkNotNullFromProvides(AppModule.providesCanEmailTransferViewModel(
        accountGeneral, applicationState, applicationCoroutineScope, context, canDataTransferUtil,
        coroutineDispatcherProvider, driverHistoryDbHelper, networkUtils, userUtils));
  }
}
