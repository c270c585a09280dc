/*
 * Builds a DvirUtil by resolving fifteen dependency providers and handing them to
 * AppModule.providesDvirUtil. The constructor or the static create method stores the providers.
 * Each get() call resolves twelve of them and passes the other three (account properties,
 * application state and the DVIR API request) on as unresolved Provider objects, so the module
 * method decides when and whether those are looked up. The static providesDvirUtil is the path
 * used by get() and by any direct caller, and it turns a null result into an exception.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.api.DvirApiRequest;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.form_helper.DvirAreaDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirPointDbHelper;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.AppUtils;
import com.solnonia.vtlib.util.DvirUtil;
import com.solnonia.vtlib.util.EmailUtil;
import com.solnonia.vtlib.util.UserUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidesDvirUtilFactory implements Factory<DvirUtil> {
  /**
   * Each field holds a provider, not a value, and the constructor only assigns them, so building
   * this factory creates none of the dependencies; that work waits until get().
   */
  private final Provider<Context> contextProvider;

  private final Provider<EmailUtil> emailUtilProvider;

  private final Provider<UserUtils> userUtilsProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  private final Provider<DvirAreaDbHelper> dvirAreaDbHelperProvider;

  private final Provider<DvirDbHelper> dvirDbHelperProvider;

  private final Provider<DvirFormDbHelper> dvirFormDbHelperProvider;

  private final Provider<DvirPointDbHelper> dvirPointDbHelperProvider;

  private final Provider<VtDevicePreferences> devicePrefsProvider;

  /**
   * This field, appStateProvider and dvirApiRequestProvider are passed to AppModule as Provider
   * objects, so get() never calls get() on them; each lookup happens inside the module method when
   * it asks for the value.
   */
  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<ApplicationState> appStateProvider;

  private final Provider<AppUtils> appUtilsProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  private final Provider<DvirApiRequest> dvirApiRequestProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  /**
   * Assignment only, with no provider called, so any cost or failure in the dependencies is
   * deferred to get(). The parameter order is the same one create and the static provides method
   * use.
   */
  public AppModule_ProvidesDvirUtilFactory(Provider<Context> contextProvider,
      Provider<EmailUtil> emailUtilProvider, Provider<UserUtils> userUtilsProvider,
      Provider<SyncHelper> syncHelperProvider,
      Provider<DvirAreaDbHelper> dvirAreaDbHelperProvider,
      Provider<DvirDbHelper> dvirDbHelperProvider,
      Provider<DvirFormDbHelper> dvirFormDbHelperProvider,
      Provider<DvirPointDbHelper> dvirPointDbHelperProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<ApplicationState> appStateProvider, Provider<AppUtils> appUtilsProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider,
      Provider<DvirApiRequest> dvirApiRequestProvider, Provider<VbusEvents> vbusEventsProvider) {
    this.contextProvider = contextProvider;
    this.emailUtilProvider = emailUtilProvider;
    this.userUtilsProvider = userUtilsProvider;
    this.syncHelperProvider = syncHelperProvider;
    this.dvirAreaDbHelperProvider = dvirAreaDbHelperProvider;
    this.dvirDbHelperProvider = dvirDbHelperProvider;
    this.dvirFormDbHelperProvider = dvirFormDbHelperProvider;
    this.dvirPointDbHelperProvider = dvirPointDbHelperProvider;
    this.devicePrefsProvider = devicePrefsProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.appStateProvider = appStateProvider;
    this.appUtilsProvider = appUtilsProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.dvirApiRequestProvider = dvirApiRequestProvider;
    this.vbusEventsProvider = vbusEventsProvider;
  }

  /**
   * Java evaluates arguments left to right, so the twelve resolved providers are called in this
   * order on every invocation. The factory caches nothing, so whether repeated calls share
   * instances depends on the providers and on AppModule. If one provider throws, the later ones
   * are not called and AppModule is never reached.
   */
  @Override
  public DvirUtil get() {
    return providesDvirUtil(contextProvider.get(), emailUtilProvider.get(), userUtilsProvider.get(), syncHelperProvider.get(), dvirAreaDbHelperProvider.get(), dvirDbHelperProvider.get(), dvirFormDbHelperProvider.get(), dvirPointDbHelperProvider.get(), devicePrefsProvider.get(), accountPropertyUtilProvider, appStateProvider, appUtilsProvider.get(), dispatcherProvider.get(), dvirApiRequestProvider, vbusEventsProvider.get());
  }

  /**
   * Static equivalent of the constructor, taking the providers in the same order and doing no
   * resolution itself.
   */
  public static AppModule_ProvidesDvirUtilFactory create(Provider<Context> contextProvider,
      Provider<EmailUtil> emailUtilProvider, Provider<UserUtils> userUtilsProvider,
      Provider<SyncHelper> syncHelperProvider,
      Provider<DvirAreaDbHelper> dvirAreaDbHelperProvider,
      Provider<DvirDbHelper> dvirDbHelperProvider,
      Provider<DvirFormDbHelper> dvirFormDbHelperProvider,
      Provider<DvirPointDbHelper> dvirPointDbHelperProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<ApplicationState> appStateProvider, Provider<AppUtils> appUtilsProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider,
      Provider<DvirApiRequest> dvirApiRequestProvider, Provider<VbusEvents> vbusEventsProvider) {
    return new AppModule_ProvidesDvirUtilFactory(contextProvider, emailUtilProvider, userUtilsProvider, syncHelperProvider, dvirAreaDbHelperProvider, dvirDbHelperProvider, dvirFormDbHelperProvider, dvirPointDbHelperProvider, devicePrefsProvider, accountPropertyUtilProvider, appStateProvider, appUtilsProvider, dispatcherProvider, dvirApiRequestProvider, vbusEventsProvider);
  }

  /**
   * Matches the AppModule signature exactly: resolved values for most dependencies and Provider
   * objects for the three deferred ones. This lets a caller build a DvirUtil without constructing
   * the factory, provided it supplies those three as providers.
   */
  public static DvirUtil providesDvirUtil(Context context, EmailUtil emailUtil, UserUtils userUtils,
      SyncHelper syncHelper, DvirAreaDbHelper dvirAreaDbHelper, DvirDbHelper dvirDbHelper,
      DvirFormDbHelper dvirFormDbHelper, DvirPointDbHelper dvirPointDbHelper,
      VtDevicePreferences devicePrefs, Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<ApplicationState> appStateProvider, AppUtils appUtils,
      CoroutineDispatcherProvider dispatcher, Provider<DvirApiRequest> dvirApiRequestProvider,
      VbusEvents vbusEvents) {
    DvirUtil instance = AppModule.providesDvirUtil(context, emailUtil, userUtils, syncHelper, dvirAreaDbHelper, dvirDbHelper, dvirFormDbHelper, dvirPointDbHelper, devicePrefs, accountPropertyUtilProvider, appStateProvider, appUtils, dispatcher, dvirApiRequestProvider, vbusEvents);
    // Throws NullPointerException if AppModule returned null, so injectors never receive a null
    // DvirUtil from this binding.
    return Preconditions.checkNotNullFromProvides(instance);
  }
}
