package com.solnonia.vtlib.di.components;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solnonia.drivertraq.dialogs.can_additional_hours_dialog.AdditionalHoursContract;
import com.solnonia.drivertraq.dialogs.can_additional_hours_dialog.CanAdlHoursInputDialog;
import com.solnonia.drivertraq.dialogs.can_additional_hours_dialog.CanAdlHoursInputDialog_MembersInjector;
import com.solnonia.drivertraq.dialogs.start_break_dialog.StartBreakContract;
import com.solnonia.drivertraq.dialogs.start_break_dialog.StartBreakDialog;
import com.solnonia.vtlib.api.AccountPropertyApiRequest;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.AuthenticatorContract;
import com.solnonia.vtlib.authentication.AuthenticatorFragment;
import com.solnonia.vtlib.authentication.AuthenticatorFragment_MembersInjector;
import com.solnonia.vtlib.authentication.dialogs.ManageCoDriversDialog;
import com.solnonia.vtlib.authentication.dialogs.ManageCoDriversDialog_MembersInjector;
import com.solnonia.vtlib.authentication.dialogs.manage_co_drivers_dialog.ManageCoDriversContract;
import com.solnonia.vtlib.authentication.util.AccountCreator;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory;
import com.solnonia.vtlib.di.modules.AuthenticatorFragmentModule_ProvideAuthenticatorPresenterFactory;
import com.solnonia.vtlib.di.modules.AuthenticatorFragmentModule_ProvideIntentFactory;
import com.solnonia.vtlib.di.modules.CanAdditionalHoursDialogModule_ProviderAdditionalHoursDialogPresenterFactory;
import com.solnonia.vtlib.di.modules.ManageCoDriversDialogModule_ProviderManageCodriversPresenterFactory;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.fcm.FcmService;
import com.solnonia.vtlib.fcm.FcmService_MembersInjector;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.LoggedInUserDbHelper;
import com.solnonia.vtlib.provider.helper.UserDbHelper;
import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper;
import com.solnonia.vtlib.sync.AccountPropertySync;
import com.solnonia.vtlib.sync.AssetSync;
import com.solnonia.vtlib.sync.DriverCalcSync;
import com.solnonia.vtlib.sync.DriverDailyDocumentSync;
import com.solnonia.vtlib.sync.DriverDailySync;
import com.solnonia.vtlib.sync.DriverHistorySync;
import com.solnonia.vtlib.sync.DvirFormRecordSync;
import com.solnonia.vtlib.sync.DvirFormTemplateSync;
import com.solnonia.vtlib.sync.DvirSync;
import com.solnonia.vtlib.sync.EldMalfunctionSync;
import com.solnonia.vtlib.sync.JobSiteSync;
import com.solnonia.vtlib.sync.TerminalSync;
import com.solnonia.vtlib.sync.UserPreferenceSync;
import com.solnonia.vtlib.sync.UserSync;
import com.solnonia.vtlib.sync.VbusDataSync;
import com.solnonia.vtlib.sync.WorkOrderSync;
import com.solnonia.vtlib.sync.syncadapter.Sync;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.sync.syncadapter.Sync_MembersInjector;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.AppUtils;
import com.solnonia.vtlib.util.NetworkUtils;
import com.solnonia.vtlib.util.UserUtils;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

/**
 * The raw and unchecked warnings are silenced for the casts in the dialog and fragment components.
 * Those casts reuse a provider of the concrete dialog or fragment as a provider of its contract
 * view. Generics are erased, so nothing checks the match at runtime, and a type that stops
 * implementing the view would only fail with a ClassCastException when the presenter uses it.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DaggerApplicationComponent implements ApplicationComponent {
  // Root-level providers shared by every subcomponent below. Dialog and fragment components hold
  // their own presenters but delegate everything else here.
  private Provider<ApplicationComponent> applicationComponentProvider;
  private Provider<AccountCreator> provideAccountCreatorProvider;
  private Provider<AccountPropertySync> provideAccountPropertySyncProvider;
  private Provider<CoroutineScope> provideApplicationCoroutineScopeProvider;
  private Provider<AssetSync> provideAssetSyncProvider;
  private Provider<CoroutineDispatcherProvider> provideCoroutineDispatcherProvider;
  private Provider<DriverCalcSync> provideDriverCalcSyncProvider;
  private Provider<DriverDailyDocumentSync> provideDriverDailyDocumentSyncProvider;
  private Provider<DriverDailySync> provideDriverDailySyncProvider;
  private Provider<DriverHistorySync> provideDriverHistorySyncProvider;
  private Provider<DvirFormRecordSync> provideDvirFormRecordSyncProvider;
  private Provider<DvirFormTemplateSync> provideDvirFormTemplateSyncProvider;
  private Provider<DvirSync> provideDvirSyncProvider;
  private Provider<EldMalfunctionSync> provideEldMalfuctionSyncProvider;
  private Provider<EventFactory> provideEventFactoryProvider;
  private Provider<JobSiteSync> provideJobSiteSyncProvider;
  private Provider<LoggedInUserDbHelper> provideLoggedInUserDbHelperProvider;
  private Provider<OkHttpHelper> provideOkHttpHelperProvider;
  private Provider<TerminalSync> provideTerminalSyncProvider;
  private Provider<UserDbHelper> provideUserDbHelperProvider;
  private Provider<UserPreferenceDbHelper> provideUserPreferenceDbHelperProvider;
  private Provider<UserPreferenceSync> provideUserPreferenceSyncProvider;
  private Provider<UserSync> provideUserSyncProvider;
  private Provider<VbusDataSync> provideVbusDataSyncProvider;
  private Provider<WorkOrderSync> provideWorkOrderSyncProvider;
  private Provider<AccountGeneral> providesAccountGeneralProvider;
  private Provider<AccountPropertyApiRequest> providesAccountPropertyApiRequestProvider;
  private Provider<AccountPropertyUtil> providesAccountPropertyUtilProvider;
  private Provider<AppUtils> providesAppUtilsProvider;
  private Provider<Context> providesApplicationContextProvider;
  private Provider<ApplicationState> providesApplicationStateProvider;
  private Provider<FirebaseCrashlytics> providesFirebaseCrashlyticsProvider;
  private Provider<ActivityInitializerFactory> providesIntegrationSenderFactoryProvider;
  private Provider<NetworkUtils> providesNetworkUtilsProvider;
  private Provider<Resources> providesResourcesProvider;
  private Provider<SyncHelper> providesSyncHelperProvider;
  private Provider<UserUtils> providesUserUtilsProvider;
  private Provider<VbusEvents> providesVbusEventsFactoryProvider;
  private Provider<VtDevicePreferences> providesVtDevicePreferencesProvider;

  // Builders reject a null fragment as soon as it is passed, with a NullPointerException. If
  // fragment() is never called, build() throws IllegalStateException, so a built component always
  // holds a non-null dialog.
  private final class ManageCoDriversDialogComponentBuilder implements ManageCoDriversDialogComponent.Builder {
    private ManageCoDriversDialog fragment;

    @Override
    public ManageCoDriversDialogComponentBuilder fragment(ManageCoDriversDialog fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public ManageCoDriversDialogComponent build() {
      Preconditions.checkBuilderRequirement(fragment, ManageCoDriversDialog.class);
      return new ManageCoDriversDialogComponentImpl(fragment);
    }
  }

  // These inner classes are non-static and read the root component's provider fields when their
  // initialize runs. The root fields must already be set before any subcomponent is built, or null
  // providers are captured.
  private final class ManageCoDriversDialogComponentImpl implements ManageCoDriversDialogComponent {
    private Provider<ManageCoDriversContract.Presenter> providerManageCodriversPresenterProvider;

    private ManageCoDriversDialogComponentImpl(ManageCoDriversDialog dialog) {
      initialize(dialog);
    }

    /**
     * Field injection only. The dialog is constructed elsewhere, and its presenter field stays
     * unset until inject is called on it.
     */
    private ManageCoDriversDialog injectManageCoDriversDialog(ManageCoDriversDialog instance) {
      ManageCoDriversDialog_MembersInjector.injectManageCoDriverPresenter(instance, providerManageCodriversPresenterProvider.get());
      return instance;
    }

    private void initialize(final ManageCoDriversDialog dialog) {
      // DoubleCheck memoizes, so each ManageCoDriversDialogComponentImpl creates at most one
      // presenter and every inject on it gets that same instance. A new component gives a new
      // presenter. The presenter is handed the application component provider itself, so it can
      // reach every root binding.
      this.providerManageCodriversPresenterProvider = DoubleCheck.provider(ManageCoDriversDialogModule_ProviderManageCodriversPresenterFactory.create(provideEventFactoryProvider, providesVbusEventsFactoryProvider, applicationComponentProvider));
    }

    @Override
    public void inject(ManageCoDriversDialog dialog) {
      // The injected instance is the argument itself, mutated in place. The returned reference is
      // the same object and is discarded.
      injectManageCoDriversDialog(dialog);
    }
  }

  private final class StartBreakDialogComponentImpl implements StartBreakDialogComponent {
    private Provider<StartBreakContract.Presenter> providerStartBreakDialogPresenterProvider;

    private StartBreakDialogComponentImpl(StartBreakDialog dialog) {
      initialize(dialog);
    }
  }

  private final class CanAdditionalHoursDialogComponentBuilder implements CanAdditionalHoursDialogComponent.Builder {
    private CanAdlHoursInputDialog fragment;

    @Override
    public CanAdditionalHoursDialogComponentBuilder fragment(CanAdlHoursInputDialog fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public CanAdditionalHoursDialogComponent build() {
      Preconditions.checkBuilderRequirement(fragment, CanAdlHoursInputDialog.class);
      return new CanAdditionalHoursDialogComponentImpl(fragment);
    }
  }

  private final class CanAdditionalHoursDialogComponentImpl implements CanAdditionalHoursDialogComponent {
    private Provider<CanAdlHoursInputDialog> fragmentProvider;

    private Provider<AdditionalHoursContract.View> bindsProvider;

    private Provider<AdditionalHoursContract.Presenter> providerAdditionalHoursDialogPresenterProvider;

    private CanAdditionalHoursDialogComponentImpl(CanAdlHoursInputDialog dialog) {
      initialize(dialog);
    }

    private CanAdlHoursInputDialog injectCanAdlHoursInputDialog(CanAdlHoursInputDialog instance) {
      CanAdlHoursInputDialog_MembersInjector.injectAdditionalHoursPresenter(instance, providerAdditionalHoursDialogPresenterProvider.get());
      return instance;
    }

    private void initialize(final CanAdlHoursInputDialog dialog) {
      // The dialog is wrapped as a provider that always returns this one instance, so every
      // binding below that depends on the view sees the same object.
      this.fragmentProvider = InstanceFactory.create(dialog);
      // The dialog itself is bound as the presenter's view.
      this.bindsProvider = DoubleCheck.provider((Provider) fragmentProvider);
      // The presenter is memoized per component and wired to the exact dialog this component was
      // built with. Injecting a different dialog through the same component would still hand it
      // the presenter bound to the first dialog as its view.
      this.providerAdditionalHoursDialogPresenterProvider = DoubleCheck.provider(CanAdditionalHoursDialogModule_ProviderAdditionalHoursDialogPresenterFactory.create(bindsProvider, providesApplicationStateProvider, providesApplicationContextProvider, provideEventFactoryProvider, providesVbusEventsFactoryProvider, provideApplicationCoroutineScopeProvider));
    }

    @Override
    public void inject(CanAdlHoursInputDialog dialog) {
      injectCanAdlHoursInputDialog(dialog);
    }
  }

  private final class AuthenticatorFragmentComponentBuilder implements AuthenticatorFragmentComponent.Builder {
    private AuthenticatorFragment fragment;

    @Override
    public AuthenticatorFragmentComponentBuilder fragment(AuthenticatorFragment fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public AuthenticatorFragmentComponent build() {
      Preconditions.checkBuilderRequirement(fragment, AuthenticatorFragment.class);
      return new AuthenticatorFragmentComponentImpl(fragment);
    }
  }

  private final class AuthenticatorFragmentComponentImpl implements AuthenticatorFragmentComponent {
    private Provider<AuthenticatorFragment> fragmentProvider;

    private Provider<Intent> provideIntentProvider;

    private Provider<AuthenticatorContract.View> bindProvider;

    private Provider<AuthenticatorContract.Presenter> provideAuthenticatorPresenterProvider;

    private AuthenticatorFragmentComponentImpl(AuthenticatorFragment fragment) {
      initialize(fragment);
    }

    private AuthenticatorFragment injectAuthenticatorFragment(AuthenticatorFragment instance) {
      // Fields are set on an already constructed fragment. Until inject runs, every one of these
      // members is still unset. The presenter's get() here is the first point at which it is
      // created for this component.
      AuthenticatorFragment_MembersInjector.injectApplicationScope(instance, provideApplicationCoroutineScopeProvider.get());
      AuthenticatorFragment_MembersInjector.injectDispatcherProvider(instance, provideCoroutineDispatcherProvider.get());
      AuthenticatorFragment_MembersInjector.injectAuthenticatorPresenter(instance, provideAuthenticatorPresenterProvider.get());
      AuthenticatorFragment_MembersInjector.injectDevicePrefs(instance, providesVtDevicePreferencesProvider.get());
      AuthenticatorFragment_MembersInjector.injectNetworkUtils(instance, providesNetworkUtilsProvider.get());
      AuthenticatorFragment_MembersInjector.injectOkHttpHelper(instance, provideOkHttpHelperProvider.get());
      return instance;
    }

    /**
     * Order matters here. Each factory copies the provider references it is given when create
     * runs. fragmentProvider must therefore be assigned before the Intent and view providers that
     * wrap it, and both of those before the presenter factory that consumes them.
     */
    private void initialize(final AuthenticatorFragment fragment) {
      this.fragmentProvider = InstanceFactory.create(fragment);
      // The Intent is derived from the fragment and memoized, so one component yields one Intent.
      // The presenter built below receives that same Intent alongside the fragment as its view.
      this.provideIntentProvider = DoubleCheck.provider(AuthenticatorFragmentModule_ProvideIntentFactory.create(fragmentProvider));
      // The fragment itself is bound as the presenter's view.
      this.bindProvider = DoubleCheck.provider((Provider) fragmentProvider);
      this.provideAuthenticatorPresenterProvider = DoubleCheck.provider(AuthenticatorFragmentModule_ProvideAuthenticatorPresenterFactory.create(providesApplicationContextProvider, provideAccountCreatorProvider, providesAccountGeneralProvider, providesAccountPropertyApiRequestProvider, providesAccountPropertyUtilProvider, providesApplicationStateProvider, bindProvider, provideCoroutineDispatcherProvider, provideIntentProvider));
    }

    @Override
    public void inject(AuthenticatorFragment fragment) {
      injectAuthenticatorFragment(fragment);
    }
  }

  // Every dependency comes from the root providers, not from a subcomponent. Whether two Sync
  // instances share these objects depends on how each root provider is scoped, not on this method.
  // Each get() runs on every injection, so injecting the same Sync twice replaces its fields.
  private Sync injectSync(Sync instance) {
    Sync_MembersInjector.injectAccountPropertySync(instance, provideAccountPropertySyncProvider.get());
    Sync_MembersInjector.injectAssetSync(instance, provideAssetSyncProvider.get());
    Sync_MembersInjector.injectDriverCalcSync(instance, provideDriverCalcSyncProvider.get());
    Sync_MembersInjector.injectDriverDailyDocumentSync(instance, provideDriverDailyDocumentSyncProvider.get());
    Sync_MembersInjector.injectDriverDailySync(instance, provideDriverDailySyncProvider.get());
    Sync_MembersInjector.injectDriverHistorySync(instance, provideDriverHistorySyncProvider.get());
    Sync_MembersInjector.injectDvirFormRecordSync(instance, provideDvirFormRecordSyncProvider.get());
    Sync_MembersInjector.injectDvirFormTemplateSync(instance, provideDvirFormTemplateSyncProvider.get());
    Sync_MembersInjector.injectDvirSync(instance, provideDvirSyncProvider.get());
    Sync_MembersInjector.injectEldMalfunctionSync(instance, provideEldMalfuctionSyncProvider.get());
    Sync_MembersInjector.injectJobSiteSync(instance, provideJobSiteSyncProvider.get());
    Sync_MembersInjector.injectTerminalSync(instance, provideTerminalSyncProvider.get());
    Sync_MembersInjector.injectUserPreferenceSync(instance, provideUserPreferenceSyncProvider.get());
    Sync_MembersInjector.injectUserSync(instance, provideUserSyncProvider.get());
    Sync_MembersInjector.injectVbusDataSync(instance, provideVbusDataSyncProvider.get());
    Sync_MembersInjector.injectWorkOrderSync(instance, provideWorkOrderSyncProvider.get());
    Sync_MembersInjector.injectAccountGeneral(instance, providesAccountGeneralProvider.get());
    Sync_MembersInjector.injectAcctPropUtils(instance, providesAccountPropertyUtilProvider.get());
    Sync_MembersInjector.injectDevicePrefs(instance, providesVtDevicePreferencesProvider.get());
    Sync_MembersInjector.injectUserDbHelper(instance, provideUserDbHelperProvider.get());
    Sync_MembersInjector.injectUserPrefsDbHelper(instance, provideUserPreferenceDbHelperProvider.get());
    Sync_MembersInjector.injectUserUtils(instance, providesUserUtilsProvider.get());
    Sync_MembersInjector.injectRes(instance, providesResourcesProvider.get());
    return instance;
  }

  // Like Sync, this is filled only from root bindings. The request-data DAO is taken from a
  // component method rather than a stored provider field.
  private FcmService injectFcmService(FcmService instance) {
    FcmService_MembersInjector.injectAccountGeneral(instance, providesAccountGeneralProvider.get());
    FcmService_MembersInjector.injectApplicationScope(instance, provideApplicationCoroutineScopeProvider.get());
    FcmService_MembersInjector.injectAppUtils(instance, providesAppUtilsProvider.get());
    FcmService_MembersInjector.injectAppState(instance, providesApplicationStateProvider.get());
    FcmService_MembersInjector.injectCrashlytics(instance, providesFirebaseCrashlyticsProvider.get());
    FcmService_MembersInjector.injectDevicePrefs(instance, providesVtDevicePreferencesProvider.get());
    FcmService_MembersInjector.injectLoggedInUserDbHelper(instance, provideLoggedInUserDbHelperProvider.get());
    FcmService_MembersInjector.injectActivityInitializerFactory(instance, providesIntegrationSenderFactoryProvider.get());
    FcmService_MembersInjector.injectRequestDataMetricDao(instance, getRequestDataMetricDao());
    FcmService_MembersInjector.injectSyncHelper(instance, providesSyncHelperProvider.get());
    FcmService_MembersInjector.injectUserUtils(instance, providesUserUtilsProvider.get());
    return instance;
  }
}
