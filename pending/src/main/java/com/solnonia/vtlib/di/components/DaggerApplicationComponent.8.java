package com.solnonia.vtlib.di.components;
import android.content.ContentResolver;
import android.content.Context;
import com.solnonia.drivertraq.dialogs.DriverAuthenticationDialog;
import com.solnonia.drivertraq.dialogs.DriverAuthenticationDialog_MembersInjector;
import com.solnonia.drivertraq.dialogs.country_cycle_selector_dialog.CountryCycleSelectorContract;
import com.solnonia.drivertraq.dialogs.country_cycle_selector_dialog.CountryCycleSelectorDialog;
import com.solnonia.drivertraq.dialogs.country_cycle_selector_dialog.CountryCycleSelectorDialog_MembersInjector;
import com.solnonia.drivertraq.dialogs.duty_status_change_dialog.DutyStatusChangeContract;
import com.solnonia.drivertraq.dialogs.duty_status_change_dialog.DutyStatusChangeDialog;
import com.solnonia.drivertraq.dialogs.duty_status_change_dialog.DutyStatusChangeDialog_MembersInjector;
import com.solnonia.drivertraq.dialogs.duty_status_change_dialog.DutyStatusChangeModel;
import com.solnonia.drivertraq.dialogs.start_break_dialog.StartBreakContract;
import com.solnonia.drivertraq.dialogs.start_break_dialog.StartBreakDialog;
import com.solnonia.drivertraq.dialogs.start_break_dialog.StartBreakDialog_MembersInjector;
import com.solnonia.drivertraq.dvir.DvirHistoryContract;
import com.solnonia.drivertraq.dvir.DvirHistoryFragment;
import com.solnonia.drivertraq.dvir.DvirHistoryFragment_MembersInjector;
import com.solnonia.drivertraq.equipment.manage.EquipmentContract;
import com.solnonia.drivertraq.equipment.manage.EquipmentFragment;
import com.solnonia.drivertraq.equipment.manage.EquipmentFragment_MembersInjector;
import com.solnonia.drivertraq.util.CredentialValidator;
import com.solnonia.hos_integration.dialogs.LoginTaskActivityDialog;
import com.solnonia.vtlib.api.DvirFormHistoryApiRequest;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.authenticator.SolnoNiaAuthenticator;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.di.modules.CountryCycleSelectorDialogModule_ProviderCountryCycleSelectorPresenterFactory;
import com.solnonia.vtlib.di.modules.DutyStatusChangeDialogModule_ProviderDutyStatusChangeModuleFactory;
import com.solnonia.vtlib.di.modules.DutyStatusChangeDialogModule_ProviderDutyStatusChangePresenterFactory;
import com.solnonia.vtlib.di.modules.DvirHistoryFragmentModule_ProvideDvirHistoryPresenterFactory;
import com.solnonia.vtlib.di.modules.EquipmentFragmentModule_ProvideEquipmentPresenterFactory;
import com.solnonia.vtlib.di.modules.StartBreakDialogModule_ProviderStartBreakDialogPresenterFactory;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper;
import com.solnonia.vtlib.rxjava.SchedulerProvider;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.DriverDailyUtil;
import com.solnonia.vtlib.util.EquipmentUtil;
import com.solnonia.vtlib.util.NetworkUtils;
import com.solnonia.vtlib.util.UserUtils;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

/**
 * Root component holding the application-wide providers. The nested components are inner classes,
 * so they read these fields through DaggerApplicationComponent.this when they are built. These
 * fields must therefore be assigned before any nested builder's build() runs. A provider still
 * null at that point is captured as null and fails only later, when get() is called.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
  private Provider<Context> providesApplicationContextProvider;

  private Provider<EventFactory> provideEventFactoryProvider;

  private Provider<ApplicationState> providesApplicationStateProvider;

  private Provider<CoroutineScope> provideApplicationCoroutineScopeProvider;

  private Provider<SyncHelper> providesSyncHelperProvider;

  private Provider<AccountGeneral> providesAccountGeneralProvider;

  private Provider<VbusEvents> providesVbusEventsFactoryProvider;

  private Provider<SchedulerProvider> provideSchedulerProvider;

  private Provider<EquipmentUtil> providesEquipmentUtilProvider;

  private Provider<ContentResolver> provideContentResolverProvider;

  private Provider<DriverDailyUtil> providesDriverDailyUtilProvider;

  private Provider<AccountPropertyUtil> providesAccountPropertyUtilProvider;

  private Provider<NetworkUtils> providesNetworkUtilsProvider;

  private Provider<UserUtils> providesUserUtilsProvider;

  private Provider<CoroutineDispatcherProvider> provideCoroutineDispatcherProvider;

  private Provider<UserPreferenceDbHelper> provideUserPreferenceDbHelperProvider;

  private Provider<DvirFormHistoryApiRequest> providesDvirFormHistoryApiRequestProvider;

  private Provider<VtDevicePreferences> providesVtDevicePreferencesProvider;

  private Provider<CredentialValidator> providesCredentialValidatorProvider;

  /**
   * Lets a presenter reach this component itself, as the duty-status presenter factory does,
   * instead of receiving each dependency separately.
   */
  private Provider<ApplicationComponent> applicationComponentProvider;

  /**
   * Injects the start-break presenter into a StartBreakDialog. The presenter depends only on
   * parent providers, never on the dialog.
   */
  private final class StartBreakDialogComponentImpl implements StartBreakDialogComponent {
    private Provider<StartBreakContract.Presenter> providerStartBreakDialogPresenterProvider;

    private StartBreakDialogComponentImpl(StartBreakDialog fragmentParam) {

      initialize(fragmentParam);

    }

    /**
     * The dialog passed in is not used here. DoubleCheck memoizes the presenter, so every inject()
     * on this component instance gets the same presenter. A new build() creates a new component
     * and so a new presenter.
     */
    @SuppressWarnings("unchecked")
    private void initialize(StartBreakDialog fragmentParam) {
      this.providerStartBreakDialogPresenterProvider = DoubleCheck.provider(StartBreakDialogModule_ProviderStartBreakDialogPresenterFactory.create(DaggerApplicationComponent.this.providesApplicationContextProvider, DaggerApplicationComponent.this.providesApplicationStateProvider, DaggerApplicationComponent.this.provideApplicationCoroutineScopeProvider, DaggerApplicationComponent.this.provideEventFactoryProvider, DaggerApplicationComponent.this.providesVbusEventsFactoryProvider));
    }

    @Override
    public void inject(StartBreakDialog dialog) {
      injectStartBreakDialog(dialog);
    }

    /**
     * Returns the instance for chaining; the public inject() ignores it.
     */
    private StartBreakDialog injectStartBreakDialog(StartBreakDialog instance) {
      StartBreakDialog_MembersInjector.injectStartBreakPresenter(instance, providerStartBreakDialogPresenterProvider.get());
      return instance;
    }
  }

  /**
   * One builder per component. fragment() must be called before build().
   */
  private final class StartBreakDialogComponentBuilder implements StartBreakDialogComponent.Builder {
    private StartBreakDialog fragment;

    @Override
    public StartBreakDialogComponent.Builder fragment(StartBreakDialog fragment) {
      this.setFragment(fragment);
      return this;
    }

    public StartBreakDialogComponentBuilder setFragment(StartBreakDialog fragmentParam) {
      // Rejects null immediately with a NullPointerException, instead of failing later inside
      // build().
      this.fragment = Preconditions.checkNotNull(fragmentParam);
      return this;
    }

    @Override
    public StartBreakDialogComponent build() {
      // Throws IllegalStateException if fragment() was never called.
      Preconditions.checkBuilderRequirement(fragment, StartBreakDialog.class);
      return new StartBreakDialogComponentImpl(fragment);
    }
  }

  /**
   * Injects the equipment presenter. The presenter is bound to the fragment it was built for,
   * passed in as the contract View.
   */
  private final class EquipmentFragmentComponentImpl implements EquipmentFragmentComponent {
    private Provider<EquipmentFragment> fragmentProvider;

    private Provider<EquipmentContract.View> bindProvider;

    private Provider<EquipmentContract.Presenter> provideEquipmentPresenterProvider;

    private EquipmentFragmentComponentImpl(EquipmentFragment fragmentParam) {

      initialize(fragmentParam);

    }

    /**
     * Order matters: each provider below is handed to the next one's create(). If a line is moved
     * above the one it reads from, it captures a null provider, and that fails only at get().
     */
    @SuppressWarnings("unchecked")
    private void initialize(EquipmentFragment fragmentParam) {
      // Wraps this exact fragment instance, so the View the presenter receives is the fragment
      // that built this component.
      this.fragmentProvider = InstanceFactory.create(fragmentParam);
      this.bindProvider = DoubleCheck.provider(fragmentProvider);
      // Memoized, so the presenter is created once per component and therefore once per fragment
      // that built it.
      this.provideEquipmentPresenterProvider = DoubleCheck.provider(EquipmentFragmentModule_ProvideEquipmentPresenterFactory.create(bindProvider, DaggerApplicationComponent.this.providesApplicationStateProvider, DaggerApplicationComponent.this.provideContentResolverProvider, DaggerApplicationComponent.this.providesEquipmentUtilProvider, DaggerApplicationComponent.this.provideSchedulerProvider, DaggerApplicationComponent.this.providesSyncHelperProvider));
    }

    @Override
    public void inject(EquipmentFragment fragment) {
      injectEquipmentFragment(fragment);
    }

    private EquipmentFragment injectEquipmentFragment(EquipmentFragment instance) {
      EquipmentFragment_MembersInjector.injectEquipmentPresenter(instance, provideEquipmentPresenterProvider.get());
      return instance;
    }
  }

  private final class EquipmentFragmentComponentBuilder implements EquipmentFragmentComponent.Builder {
    private EquipmentFragment fragment;

    @Override
    public EquipmentFragmentComponent.Builder fragment(EquipmentFragment fragment) {
      this.setFragment(fragment);
      return this;
    }

    public EquipmentFragmentComponentBuilder setFragment(EquipmentFragment fragmentParam) {
      this.fragment = Preconditions.checkNotNull(fragmentParam);
      return this;
    }

    @Override
    public EquipmentFragmentComponent build() {
      Preconditions.checkBuilderRequirement(fragment, EquipmentFragment.class);
      return new EquipmentFragmentComponentImpl(fragment);
    }
  }

  /**
   * Injects the DVIR history presenter, bound to this fragment as its View and sharing the
   * application coroutine scope and dispatcher provider.
   */
  private final class DvirHistoryFragmentComponentImpl implements DvirHistoryFragmentComponent {
    private Provider<DvirHistoryFragment> fragmentProvider;

    private Provider<DvirHistoryContract.View> bindProvider;

    private Provider<DvirHistoryContract.Presenter> provideDvirHistoryPresenterProvider;

    private DvirHistoryFragmentComponentImpl(DvirHistoryFragment fragmentParam) {

      initialize(fragmentParam);

    }

    /**
     * Same ordering rule as the equipment component: fragmentProvider, then bindProvider, then the
     * presenter that consumes bindProvider.
     */
    @SuppressWarnings("unchecked")
    private void initialize(DvirHistoryFragment fragmentParam) {
      this.fragmentProvider = InstanceFactory.create(fragmentParam);
      this.bindProvider = DoubleCheck.provider(fragmentProvider);
      this.provideDvirHistoryPresenterProvider = DoubleCheck.provider(DvirHistoryFragmentModule_ProvideDvirHistoryPresenterFactory.create(DaggerApplicationComponent.this.providesApplicationContextProvider, bindProvider, DaggerApplicationComponent.this.providesDvirFormHistoryApiRequestProvider, DaggerApplicationComponent.this.providesEquipmentUtilProvider, DaggerApplicationComponent.this.providesNetworkUtilsProvider, DaggerApplicationComponent.this.providesUserUtilsProvider, DaggerApplicationComponent.this.provideCoroutineDispatcherProvider, DaggerApplicationComponent.this.provideApplicationCoroutineScopeProvider));
    }

    @Override
    public void inject(DvirHistoryFragment fragment) {
      injectDvirHistoryFragment(fragment);
    }

    private DvirHistoryFragment injectDvirHistoryFragment(DvirHistoryFragment instance) {
      DvirHistoryFragment_MembersInjector.injectDvirHistoryPresenter(instance, provideDvirHistoryPresenterProvider.get());
      return instance;
    }
  }

  private final class DvirHistoryFragmentComponentBuilder implements DvirHistoryFragmentComponent.Builder {
    private DvirHistoryFragment fragment;

    @Override
    public DvirHistoryFragmentComponent.Builder fragment(DvirHistoryFragment fragment) {
      this.setFragment(fragment);
      return this;
    }

    public DvirHistoryFragmentComponentBuilder setFragment(DvirHistoryFragment fragmentParam) {
      this.fragment = Preconditions.checkNotNull(fragmentParam);
      return this;
    }

    @Override
    public DvirHistoryFragmentComponent build() {
      Preconditions.checkBuilderRequirement(fragment, DvirHistoryFragment.class);
      return new DvirHistoryFragmentComponentImpl(fragment);
    }
  }

  /**
   * Injects both a DutyStatusChangeModel and a presenter into the dialog. Both come from the same
   * memoized model provider, so the dialog and its presenter hold one shared model instance.
   */
  private final class DutyStatusChangeDialogComponentImpl implements DutyStatusChangeDialogComponent {
    private Provider<DutyStatusChangeDialog> fragmentProvider;

    private Provider<DutyStatusChangeContract.View> bindsProvider;

    private Provider<DutyStatusChangeModel> providerDutyStatusChangeModuleProvider;

    private Provider<DutyStatusChangeContract.Presenter> providerDutyStatusChangePresenterProvider;

    private DutyStatusChangeDialogComponentImpl(DutyStatusChangeDialog fragmentParam) {

      initialize(fragmentParam);

    }

    /**
     * The model provider must be assigned before the presenter provider, which captures it. If the
     * model were not memoized, the dialog and the presenter would each get a separate model.
     */
    @SuppressWarnings("unchecked")
    private void initialize(DutyStatusChangeDialog fragmentParam) {
      this.fragmentProvider = InstanceFactory.create(fragmentParam);
      this.bindsProvider = DoubleCheck.provider(fragmentProvider);
      this.providerDutyStatusChangeModuleProvider = DoubleCheck.provider(DutyStatusChangeDialogModule_ProviderDutyStatusChangeModuleFactory.create());
      this.providerDutyStatusChangePresenterProvider = DoubleCheck.provider(DutyStatusChangeDialogModule_ProviderDutyStatusChangePresenterFactory.create(bindsProvider, providerDutyStatusChangeModuleProvider, DaggerApplicationComponent.this.provideEventFactoryProvider, DaggerApplicationComponent.this.applicationComponentProvider));
    }

    @Override
    public void inject(DutyStatusChangeDialog dialog) {
      injectDutyStatusChangeDialog(dialog);
    }

    /**
     * The model is set on the dialog first. The presenter's get() then reuses that same memoized
     * model instead of creating a second one.
     */
    private DutyStatusChangeDialog injectDutyStatusChangeDialog(DutyStatusChangeDialog instance) {
      DutyStatusChangeDialog_MembersInjector.injectModel(instance, providerDutyStatusChangeModuleProvider.get());
      DutyStatusChangeDialog_MembersInjector.injectDutyStatusChangePresenter(instance, providerDutyStatusChangePresenterProvider.get());
      return instance;
    }
  }

  private final class DutyStatusChangeDialogComponentBuilder implements DutyStatusChangeDialogComponent.Builder {
    private DutyStatusChangeDialog fragment;

    @Override
    public DutyStatusChangeDialogComponent.Builder fragment(DutyStatusChangeDialog fragment) {
      this.setFragment(fragment);
      return this;
    }

    public DutyStatusChangeDialogComponentBuilder setFragment(DutyStatusChangeDialog fragmentParam) {
      this.fragment = Preconditions.checkNotNull(fragmentParam);
      return this;
    }

    @Override
    public DutyStatusChangeDialogComponent build() {
      Preconditions.checkBuilderRequirement(fragment, DutyStatusChangeDialog.class);
      return new DutyStatusChangeDialogComponentImpl(fragment);
    }
  }

  /**
   * The dialog passed to the builder is kept nowhere. Every injected member comes from the parent
   * component, so this component has no state of its own.
   */
  private final class DriverAuthenticationDialogComponentImpl implements DriverAuthenticationDialogComponent {
    private DriverAuthenticationDialogComponentImpl(DriverAuthenticationDialog fragmentParam) {

    }

    @Override
    public void inject(DriverAuthenticationDialog dialog) {
      injectDriverAuthenticationDialog(dialog);
    }

    /**
     * Members are read from the parent providers each time inject() runs. Whether two dialogs
     * share an instance depends on how each parent provider is scoped.
     */
    private DriverAuthenticationDialog injectDriverAuthenticationDialog(
        DriverAuthenticationDialog instance) {
      DriverAuthenticationDialog_MembersInjector.injectAccountGeneral(instance, providesAccountGeneralProvider.get());
      DriverAuthenticationDialog_MembersInjector.injectAccountPropertyUtil(instance, providesAccountPropertyUtilProvider.get());
      DriverAuthenticationDialog_MembersInjector.injectCredentialValidator(instance, providesCredentialValidatorProvider.get());
      DriverAuthenticationDialog_MembersInjector.injectDevicePrefs(instance, providesVtDevicePreferencesProvider.get());
      DriverAuthenticationDialog_MembersInjector.injectServerAuthenticator(instance, solnoNiaServerAuthenticator());
      DriverAuthenticationDialog_MembersInjector.injectUserPrefsDbHelper(instance, provideUserPreferenceDbHelperProvider.get());
      DriverAuthenticationDialog_MembersInjector.injectUserUtils(instance, providesUserUtilsProvider.get());
      return instance;
    }
  }

  private final class DriverAuthenticationDialogComponentBuilder implements DriverAuthenticationDialogComponent.Builder {
    private DriverAuthenticationDialog fragment;

    @Override
    public DriverAuthenticationDialogComponent.Builder fragment(DriverAuthenticationDialog fragment) {
      this.setFragment(fragment);
      return this;
    }

    public DriverAuthenticationDialogComponentBuilder setFragment(
        DriverAuthenticationDialog fragmentParam) {
      this.fragment = Preconditions.checkNotNull(fragmentParam);
      return this;
    }

    @Override
    public DriverAuthenticationDialogComponent build() {
      Preconditions.checkBuilderRequirement(fragment, DriverAuthenticationDialog.class);
      return new DriverAuthenticationDialogComponentImpl(fragment);
    }
  }

  /**
   * Injects the country/cycle selector presenter, built only from parent providers. The dialog
   * passed in is not used.
   */
  private final class CountryCycleSelectorDialogComponentImpl implements CountryCycleSelectorDialogComponent {
    private Provider<CountryCycleSelectorContract.Presenter> providerCountryCycleSelectorPresenterProvider;

    private CountryCycleSelectorDialogComponentImpl(CountryCycleSelectorDialog fragmentParam) {

      initialize(fragmentParam);

    }

    /**
     * Memoized per component instance: repeated inject() calls on one component reuse a single
     * presenter.
     */
    @SuppressWarnings("unchecked")
    private void initialize(CountryCycleSelectorDialog fragmentParam) {
      this.providerCountryCycleSelectorPresenterProvider = DoubleCheck.provider(CountryCycleSelectorDialogModule_ProviderCountryCycleSelectorPresenterFactory.create(DaggerApplicationComponent.this.providesAccountPropertyUtilProvider, DaggerApplicationComponent.this.providesApplicationStateProvider, DaggerApplicationComponent.this.provideApplicationCoroutineScopeProvider, DaggerApplicationComponent.this.providesDriverDailyUtilProvider, DaggerApplicationComponent.this.provideEventFactoryProvider, DaggerApplicationComponent.this.providesSyncHelperProvider, DaggerApplicationComponent.this.providesVbusEventsFactoryProvider));
    }

    @Override
    public void inject(CountryCycleSelectorDialog dialog) {
      injectCountryCycleSelectorDialog(dialog);
    }

    private CountryCycleSelectorDialog injectCountryCycleSelectorDialog(
        CountryCycleSelectorDialog instance) {
      CountryCycleSelectorDialog_MembersInjector.injectCountryCycleSelectorPresenter(instance, providerCountryCycleSelectorPresenterProvider.get());
      return instance;
    }
  }

  private final class CountryCycleSelectorDialogComponentBuilder implements CountryCycleSelectorDialogComponent.Builder {
    private CountryCycleSelectorDialog fragment;

    @Override
    public CountryCycleSelectorDialogComponent.Builder fragment(CountryCycleSelectorDialog fragment) {
      this.setFragment(fragment);
      return this;
    }

    public CountryCycleSelectorDialogComponentBuilder setFragment(
        CountryCycleSelectorDialog fragmentParam) {
      this.fragment = Preconditions.checkNotNull(fragmentParam);
      return this;
    }

    @Override
    public CountryCycleSelectorDialogComponent build() {
      Preconditions.checkBuilderRequirement(fragment, CountryCycleSelectorDialog.class);
      return new CountryCycleSelectorDialogComponentImpl(fragment);
    }
  }

  /**
   * Takes no builder argument and holds no fields. One instance can inject both
   * LoginTaskActivityDialog and SolnoNiaAuthenticator.
   */
  private final class AuthenticationComponentImpl implements AuthenticationComponent {
    @Override
    public void inject(LoginTaskActivityDialog dialog) {
      injectLoginTaskActivityDialog(dialog);
    }

    @Override
    public void inject(SolnoNiaAuthenticator service) {
      injectSolnoNiaAuthenticator(service);
    }
  }
}
