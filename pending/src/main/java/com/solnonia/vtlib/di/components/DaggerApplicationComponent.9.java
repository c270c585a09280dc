package com.solnonia.vtlib.di.components;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Handler;
import android.os.HandlerThread;
import com.solnonia.drivertraq.util.CredentialValidator;
import com.solnonia.hos_integration.dialogs.LoginTaskActivityDialog;
import com.solnonia.hos_integration.dialogs.LoginTaskActivityDialog_MembersInjector;
import com.solnonia.hos_integration.util.IntegrationPointsPublisher;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.authenticator.SolnoNiaAuthenticator;
import com.solnonia.vtlib.authentication.authenticator.SolnoNiaAuthenticator_MembersInjector;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.compliance_tests.IComplianceTest;
import com.solnonia.vtlib.compliance_tests.PositionComplianceTest;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory;
import com.solnonia.vtlib.di.factories.BroadcastHandlerFactory;
import com.solnonia.vtlib.di.modules.ServiceInjectorModule_ContributeVbusServiceInjector$vtlib_release$VbusServiceSubcomponent;
import com.solnonia.vtlib.di.modules.ServiceInjectorModule_ContributeVtServiceInjector$vtlib_release$VtServiceSubcomponent;
import com.solnonia.vtlib.di.modules.VbusServiceModule_ProvidesHandlerFactory;
import com.solnonia.vtlib.di.modules.VbusServiceModule_ProvidesHandlerThreadFactory;
import com.solnonia.vtlib.di.modules.VbusServiceModule_ProvidesVbusCoreFactoryFactory;
import com.solnonia.vtlib.di.modules.VbusServiceModule_ProvidesVbusDataReaderFactoryFactory;
import com.solnonia.vtlib.di.modules.VbusServiceModule_ProvidesVbusManagerFactoryFactory;
import com.solnonia.vtlib.di.modules.VbusServiceModule_ProvidesVbusProcessingDvirHelperFactory;
import com.solnonia.vtlib.di.modules.VbusServiceModule_ProvidesVbusProcessingFactoryFactory;
import com.solnonia.vtlib.di.modules.VbusServiceModule_ProvidesVtAccountFactory;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.events.stream.VehicleEvents;
import com.solnonia.vtlib.model.IUserPreferenceUtil;
import com.solnonia.vtlib.model.IUserSession;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.AssetDbHelper;
import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper;
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper;
import com.solnonia.vtlib.provider.helper.LoggedInUserDbHelper;
import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper;
import com.solnonia.vtlib.provider.helper.VbusDataDbHelper;
import com.solnonia.vtlib.room.dao.UnassignedInterEventDao;
import com.solnonia.vtlib.services.VtService;
import com.solnonia.vtlib.services.service_cargo_securement.CargoSecurementCore;
import com.solnonia.vtlib.services.service_driver_status.DriverStatusCore;
import com.solnonia.vtlib.services.service_malfunction.MalfunctionCore;
import com.solnonia.vtlib.services.service_personal_use_limit.CanPersonalConveyanceCore;
import com.solnonia.vtlib.services.service_position.PositionCore;
import com.solnonia.vtlib.services.service_vbus.VbusCoreFactory;
import com.solnonia.vtlib.services.service_vbus.VbusProcessingDvirHelper;
import com.solnonia.vtlib.services.service_vbus.VbusProcessingFactory;
import com.solnonia.vtlib.services.service_vbus.VbusService;
import com.solnonia.vtlib.services.service_vbus.VbusService_MembersInjector;
import com.solnonia.vtlib.services.service_violation.DriverViolationCore;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.AppUtils;
import com.solnonia.vtlib.util.EquipmentUtil;
import com.solnonia.vtlib.util.NetworkUtils;
import com.solnonia.vtlib.util.UserUtils;
import com.solnonia.vtlib.vbus.datareaders.VbusDataReaderFactory;
import com.solnonia.vtlib.vbus.managers.VbusManagerFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import java.util.Set;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

/**
 * The fields below hold application-wide providers. Subcomponents reach them through the
 * DaggerApplicationComponent.this reference, so they share whatever instances those providers
 * return.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
  private Provider<CoroutineScope> provideApplicationCoroutineScopeProvider;
  private Provider<AssetDbHelper> provideAssetDbHelperProvider;
  private Provider<BroadcastHandlerFactory> provideBroadcastHandlerFactoryProvider;
  private Provider<CoroutineDispatcherProvider> provideCoroutineDispatcherProvider;
  private Provider<DeviceManagerConnectionStatusDbHelper> provideDeviceManagerConnectionStatusDbHelperProvider;
  private Provider<EldMalfunctionDbHelper> provideEldMalfunctionDbHelperProvider;
  private Provider<EventFactory> provideEventFactoryProvider;
  private Provider<LoggedInUserDbHelper> provideLoggedInUserDbHelperProvider;
  private Provider<UnassignedInterEventDao> provideUnassignedInterEventDaoProvider;
  private Provider<UserPreferenceDbHelper> provideUserPreferenceDbHelperProvider;
  private Provider<VbusDataDbHelper> provideVbusDataDbHelperProvider;
  private Provider<AccountGeneral> providesAccountGeneralProvider;
  private Provider<AccountManager> providesAccountManagerProvider;
  private Provider<AccountPropertyUtil> providesAccountPropertyUtilProvider;
  private Provider<AppUtils> providesAppUtilsProvider;
  private Provider<Context> providesApplicationContextProvider;
  private Provider<SharedPreferences> providesApplicationPreferencesProvider;
  private Provider<ApplicationState> providesApplicationStateProvider;
  private Provider<CredentialValidator> providesCredentialValidatorProvider;
  private Provider<EquipmentUtil> providesEquipmentUtilProvider;
  private Provider<IntegrationPointsPublisher> providesIntegrationPointsPublisherProvider;
  private Provider<ActivityInitializerFactory> providesIntegrationSenderFactoryProvider;
  private Provider<NetworkUtils> providesNetworkUtilsProvider;
  private Provider<SyncHelper> providesSyncHelperProvider;
  private Provider<UserUtils> providesUserUtilsProvider;
  private Provider<VbusEvents> providesVbusEventsFactoryProvider;
  private Provider<VehicleEvents> providesVehicleEventsFactoryProvider;
  private Provider<VtDevicePreferences> providesVtDevicePreferencesProvider;

  /**
   * This class has no fields of its own. Every dependency is read from the enclosing component at
   * injection time, so lifetimes follow the outer providers.
   */
  private final class AuthenticationComponentImpl implements AuthenticationComponent {

    /**
     * Every get() is resolved when the dialog is injected, not later. Each outer provider must
     * already be assigned before any dialog is injected. The call order has no effect on the
     * result because each setter is independent.
     */
    private LoginTaskActivityDialog injectLoginTaskActivityDialog(
        LoginTaskActivityDialog instance) {
      LoginTaskActivityDialog_MembersInjector.injectAccountCreator(
          instance, DaggerApplicationComponent.this.accountCreator());
      LoginTaskActivityDialog_MembersInjector.injectAccountGeneral(
          instance, DaggerApplicationComponent.this.providesAccountGeneralProvider.get());
      LoginTaskActivityDialog_MembersInjector.injectAcctPropUtils(
          instance, DaggerApplicationComponent.this.providesAccountPropertyUtilProvider.get());
      LoginTaskActivityDialog_MembersInjector.injectApplicationScope(
          instance, DaggerApplicationComponent.this.provideApplicationCoroutineScopeProvider.get());
      LoginTaskActivityDialog_MembersInjector.injectAppUtils(
          instance, DaggerApplicationComponent.this.providesAppUtilsProvider.get());
      LoginTaskActivityDialog_MembersInjector.injectBroadcastHandlerFactory(
          instance, DaggerApplicationComponent.this.provideBroadcastHandlerFactoryProvider.get());
      LoginTaskActivityDialog_MembersInjector.injectCredentialValidator(
          instance, DaggerApplicationComponent.this.providesCredentialValidatorProvider.get());
      LoginTaskActivityDialog_MembersInjector.injectDevicePrefs(
          instance, DaggerApplicationComponent.this.providesVtDevicePreferencesProvider.get());
      LoginTaskActivityDialog_MembersInjector.injectDispatcherProvider(
          instance, DaggerApplicationComponent.this.provideCoroutineDispatcherProvider.get());
      LoginTaskActivityDialog_MembersInjector.injectActivityInitializerFactory(
          instance, DaggerApplicationComponent.this.providesIntegrationSenderFactoryProvider.get());
      LoginTaskActivityDialog_MembersInjector.injectLoggedInUserDbHelper(
          instance, DaggerApplicationComponent.this.provideLoggedInUserDbHelperProvider.get());
      LoginTaskActivityDialog_MembersInjector.injectNetworkUtils(
          instance, DaggerApplicationComponent.this.providesNetworkUtilsProvider.get());
      LoginTaskActivityDialog_MembersInjector.injectUserPrefsDbHelper(
          instance, DaggerApplicationComponent.this.provideUserPreferenceDbHelperProvider.get());
      LoginTaskActivityDialog_MembersInjector.injectUserUtils(
          instance, DaggerApplicationComponent.this.providesUserUtilsProvider.get());
      return instance;
    }

    /**
     * These dependencies come from the enclosing component, so the authenticator shares the same
     * account and application-state objects as the rest of the app, as far as those providers are
     * memoized.
     */
    private SolnoNiaAuthenticator injectSolnoNiaAuthenticator(SolnoNiaAuthenticator instance) {
      SolnoNiaAuthenticator_MembersInjector.injectAccountGeneral(
          instance, DaggerApplicationComponent.this.providesAccountGeneralProvider.get());
      SolnoNiaAuthenticator_MembersInjector.injectAccountManager(
          instance, DaggerApplicationComponent.this.providesAccountManagerProvider.get());
      SolnoNiaAuthenticator_MembersInjector.injectAppState(
          instance, DaggerApplicationComponent.this.providesApplicationStateProvider.get());
      SolnoNiaAuthenticator_MembersInjector.injectSolnoNiaServerAuthenticator(
          instance, DaggerApplicationComponent.this.solnoNiaServerAuthenticator());
      return instance;
    }
  }

  /**
   * The builder takes no arguments, and every build() returns a new but stateless impl. Two built
   * components therefore behave the same.
   */
  private final class AuthenticationComponentBuilder implements AuthenticationComponent.Builder {
    @Override
    public AuthenticationComponent build() {
      return new AuthenticationComponentImpl();
    }
  }

  /**
   * Each create() returns a fresh subcomponent, so nothing memoized inside one VbusService graph
   * is reused by another.
   */
  private final class VbusServiceSubcomponentFactory
      implements
          ServiceInjectorModule_ContributeVbusServiceInjector$vtlib_release$VbusServiceSubcomponent.Factory {
    @Override
    public ServiceInjectorModule_ContributeVbusServiceInjector$vtlib_release$VbusServiceSubcomponent create(
        VbusService service) {
      // A null service fails here with a NullPointerException before any provider is built.
      Preconditions.checkNotNull(service);
      return new VbusServiceSubcomponentImpl(service);
    }
  }

  /**
   * Providers wrapped in DoubleCheck here are memoized per subcomponent instance. Each create()
   * from the factory gets its own session, worker thread and factories, while the outer providers
   * are shared across all of them.
   */
  private final class VbusServiceSubcomponentImpl
      implements ServiceInjectorModule_ContributeVbusServiceInjector$vtlib_release$VbusServiceSubcomponent {
    private Provider<IUserSession> providesVtAccountProvider;

    private Provider<Handler> providesHandlerProvider;

    private Provider<VbusDataReaderFactory> providesVbusDataReaderFactoryProvider;

    private Provider<VbusManagerFactory> providesVbusManagerFactoryProvider;

    private Provider<VbusProcessingDvirHelper> providesVbusProcessingDvirHelperProvider;

    private Provider<VbusProcessingFactory> providesVbusProcessingFactoryProvider;

    private Provider<VbusCoreFactory> providesVbusCoreFactoryProvider;

    private Provider<HandlerThread> providesHandlerThreadProvider;

    /**
     * The constructor runs initialize() before any inject call. Provider fields are therefore
     * never null once the subcomponent is handed out.
     */
    private VbusServiceSubcomponentImpl(VbusService service) {
      initialize(service);
    }

    private void initialize(VbusService vbusServiceParam) {
      // Field order matters here. Each create() call receives the current value of a provider
      // field, so a field read below must already be assigned. This session provider is used by
      // the data reader, manager, processing and core factories.
      this.providesVtAccountProvider =
          DoubleCheck.provider(
              VbusServiceModule_ProvidesVtAccountFactory.create(DaggerApplicationComponent.this.providesApplicationStateProvider));
      // The handler is built on the worker thread, so the thread provider comes first
      this.providesHandlerThreadProvider =
          DoubleCheck.provider(VbusServiceModule_ProvidesHandlerThreadFactory.create());
      // This provider is not wrapped in DoubleCheck, so every get() runs the module method again
      // and may yield a new Handler. The single Handler held by the core factory comes from the
      // one get() made when that memoized factory is first built.
      this.providesHandlerProvider =
          VbusServiceModule_ProvidesHandlerFactory.create(providesHandlerThreadProvider);
      // Both providesVtAccountProvider and the outer providers must be non-null when this line
      // runs. A field assigned later would be captured as null.
      this.providesVbusDataReaderFactoryProvider =
          DoubleCheck.provider(
              VbusServiceModule_ProvidesVbusDataReaderFactoryFactory.create(
                  DaggerApplicationComponent.this.providesApplicationContextProvider,
                  DaggerApplicationComponent.this.providesVtDevicePreferencesProvider,
                  providesVtAccountProvider,
                  DaggerApplicationComponent.this.providesVbusEventsFactoryProvider));
      this.providesVbusManagerFactoryProvider =
          DoubleCheck.provider(
              VbusServiceModule_ProvidesVbusManagerFactoryFactory.create(
                  providesVtAccountProvider,
                  DaggerApplicationComponent.this.provideApplicationCoroutineScopeProvider,
                  DaggerApplicationComponent.this.provideCoroutineDispatcherProvider,
                  DaggerApplicationComponent.this.provideDeviceManagerConnectionStatusDbHelperProvider,
                  DaggerApplicationComponent.this.providesVtDevicePreferencesProvider,
                  providesVbusDataReaderFactoryProvider,
                  DaggerApplicationComponent.this.provideEldMalfunctionDbHelperProvider,
                  DaggerApplicationComponent.this.provideEventFactoryProvider,
                  DaggerApplicationComponent.this.providesVbusEventsFactoryProvider));
      this.providesVbusProcessingDvirHelperProvider =
          DoubleCheck.provider(
              VbusServiceModule_ProvidesVbusProcessingDvirHelperFactory.create(
                  DaggerApplicationComponent.this.providesAccountPropertyUtilProvider,
                  DaggerApplicationComponent.this.providesApplicationContextProvider,
                  DaggerApplicationComponent.this.providesApplicationStateProvider,
                  DaggerApplicationComponent.this.providesVtDevicePreferencesProvider,
                  DaggerApplicationComponent.this.provideEventFactoryProvider,
                  DaggerApplicationComponent.this.providesIntegrationSenderFactoryProvider));
      this.providesVbusProcessingFactoryProvider =
          DoubleCheck.provider(
              VbusServiceModule_ProvidesVbusProcessingFactoryFactory.create(
                  DaggerApplicationComponent.this.provideApplicationCoroutineScopeProvider,
                  DaggerApplicationComponent.this.provideAssetDbHelperProvider,
                  DaggerApplicationComponent.this.provideDeviceManagerConnectionStatusDbHelperProvider,
                  DaggerApplicationComponent.this.provideCoroutineDispatcherProvider,
                  DaggerApplicationComponent.this.providesVtDevicePreferencesProvider,
                  DaggerApplicationComponent.this.provideEldMalfunctionDbHelperProvider,
                  DaggerApplicationComponent.this.provideEventFactoryProvider,
                  DaggerApplicationComponent.this.providesIntegrationSenderFactoryProvider,
                  DaggerApplicationComponent.this.providesIntegrationPointsPublisherProvider,
                  DaggerApplicationComponent.this.providesSyncHelperProvider,
                  DaggerApplicationComponent.this.provideUnassignedInterEventDaoProvider,
                  providesVtAccountProvider,
                  DaggerApplicationComponent.this.provideVbusDataDbHelperProvider,
                  providesVbusProcessingDvirHelperProvider,
                  DaggerApplicationComponent.this.providesVehicleEventsFactoryProvider,
                  DaggerApplicationComponent.this.providesVbusEventsFactoryProvider));
      // This is built last because it takes the handler, manager factory and processing factory
      // providers assigned above. Its first get() resolves that whole chain, including the worker
      // thread.
      this.providesVbusCoreFactoryProvider =
          DoubleCheck.provider(
              VbusServiceModule_ProvidesVbusCoreFactoryFactory.create(
                  DaggerApplicationComponent.this.providesApplicationContextProvider,
                  DaggerApplicationComponent.this.providesVtDevicePreferencesProvider,
                  providesHandlerProvider,
                  DaggerApplicationComponent.this.providesApplicationPreferencesProvider,
                  providesVtAccountProvider,
                  providesVbusManagerFactoryProvider,
                  providesVbusProcessingFactoryProvider));
    }

    /**
     * This delegates to the private injector. The returned instance is the argument itself, so the
     * result can be ignored.
     */
    @Override
    public void inject(VbusService vbusService) {
      injectVbusService(vbusService);
    }

    /**
     * Only field setters run here. The service's own constructor has already run, so injected
     * values are not available inside it.
     */
    private VbusService injectVbusService(VbusService instance) {
      VbusService_MembersInjector.injectApplicationScope(
          instance, DaggerApplicationComponent.this.provideApplicationCoroutineScopeProvider.get());
      VbusService_MembersInjector.injectDispatcherProvider(
          instance, DaggerApplicationComponent.this.provideCoroutineDispatcherProvider.get());
      VbusService_MembersInjector.injectAppState(
          instance, DaggerApplicationComponent.this.providesApplicationStateProvider.get());
      // This is the same IUserSession instance handed to every factory in this subcomponent,
      // because the provider is DoubleCheck-wrapped.
      VbusService_MembersInjector.injectBackgroundSession(instance, providesVtAccountProvider.get());
      VbusService_MembersInjector.injectDevicePrefs(
          instance, DaggerApplicationComponent.this.providesVtDevicePreferencesProvider.get());
      VbusService_MembersInjector.injectEquipmentUtil(
          instance, DaggerApplicationComponent.this.providesEquipmentUtilProvider.get());
      VbusService_MembersInjector.injectEventFactory(
          instance, DaggerApplicationComponent.this.provideEventFactoryProvider.get());
      VbusService_MembersInjector.injectUserUtils(
          instance, DaggerApplicationComponent.this.providesUserUtilsProvider.get());
      // Fetching the core factory first may build the HandlerThread, Handler, managers and
      // processing objects in one pass. The worker-thread get() that follows returns the already
      // memoized thread.
      VbusService_MembersInjector.injectVbusCoreFactory(instance, providesVbusCoreFactoryProvider.get());
      // This is the same memoized HandlerThread the Handler provider was given. The service
      // therefore holds the thread the core factory's Handler was built on, not a second thread.
      VbusService_MembersInjector.injectWorkerThread(instance, providesHandlerThreadProvider.get());
      VbusService_MembersInjector.injectVbusEvents(
          instance, DaggerApplicationComponent.this.providesVbusEventsFactoryProvider.get());
      return instance;
    }
  }

  /**
   * These provider fields belong to this subcomponent instance, so memoization here is separate
   * from the VbusService graph. Its HandlerThread and Handler are distinct fields from the ones
   * above.
   */
  private final class VtServiceSubcomponentImpl
      implements ServiceInjectorModule_ContributeVtServiceInjector$vtlib_release$VtServiceSubcomponent {
    private Provider<CargoSecurementCore> providesCargoSecurementCoreProvider;

    private Provider<IComplianceTest> providesDataRecordingComplianceTest_aProvider;

    private Provider<IComplianceTest> providesDataTransferComplianceTestProvider;

    private Provider<DriverStatusCore> providesDriverStatusCoreProvider;

    private Provider<DriverViolationCore> providesDriverViolationCoreProvider;

    private Provider<MalfunctionCore> providesEldMalfunctionCoreProvider;

    private Provider<PositionCore> providesEldPositionCoreProvider;

    private Provider<Handler> providesHandlerProvider;

    private Provider<HandlerThread> providesHandlerThreadProvider;

    private Provider<LocationManager> providesLocationManagerProvider;

    private Provider<CanPersonalConveyanceCore> providesPersonalConveyanceCoreProvider;

    private Provider<PositionComplianceTest> providesPositionComplianceTestProvider;

    private Provider<IComplianceTest> providesPowerComplianceTest_bProvider;

    private Provider<IComplianceTest> providesSynchronizationComplianceTest_cProvider;

    private Provider<IComplianceTest> providesUnidentifiedDriverComplianceTest_cProvider;

    private Provider<IUserPreferenceUtil> providesUserPrefsProvider;

    private Provider<IUserSession> providesVtAccountProvider;

    /**
     * This collects IComplianceTest providers into one Set. Several fields share the
     * IComplianceTest type and differ only by field name, so keep the names distinct when adding
     * one.
     */
    private Provider<Set<IComplianceTest>> setOfIComplianceTestProvider;

    /**
     * This runs initialize(service) in the constructor, so every provider field is set before
     * inject can be called.
     */
    private VtServiceSubcomponentImpl(VtService service) {
      initialize(service);
    }
  }
}
