package com.solnonia.vtlib.di.components;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Handler;
import android.os.HandlerThread;
import com.solnonia.datatransfer.transfer.CanDataTransferUtil;
import com.solnonia.hos_integration.receivers.VtBroadcastReceiver;
import com.solnonia.vtlib.api.FmcsaApiRequest;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.compliance_tests.IComplianceTest;
import com.solnonia.vtlib.compliance_tests.PositionComplianceTest;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory;
import com.solnonia.vtlib.di.modules.BroadcastReceiverInjectorModule_ContributeVtBroadcastReceiverInjector$vtlib_release$VtBroadcastReceiverSubcomponent;
import com.solnonia.vtlib.di.modules.ServiceInjectorModule_ContributeVtServiceInjector$vtlib_release$VtServiceSubcomponent;
import com.solnonia.vtlib.di.modules.VtServiceModule_ProvidesCargoSecurementCoreFactory;
import com.solnonia.vtlib.di.modules.VtServiceModule_ProvidesDataRecordingComplianceTest_aFactory;
import com.solnonia.vtlib.di.modules.VtServiceModule_ProvidesDataTransferComplianceTestFactory;
import com.solnonia.vtlib.di.modules.VtServiceModule_ProvidesDriverStatusCoreFactory;
import com.solnonia.vtlib.di.modules.VtServiceModule_ProvidesDriverViolationCoreFactory;
import com.solnonia.vtlib.di.modules.VtServiceModule_ProvidesEldMalfunctionCoreFactory;
import com.solnonia.vtlib.di.modules.VtServiceModule_ProvidesEldPositionCoreFactory;
import com.solnonia.vtlib.di.modules.VtServiceModule_ProvidesHandlerFactory;
import com.solnonia.vtlib.di.modules.VtServiceModule_ProvidesHandlerThreadFactory;
import com.solnonia.vtlib.di.modules.VtServiceModule_ProvidesLocationManagerFactory;
import com.solnonia.vtlib.di.modules.VtServiceModule_ProvidesPersonalConveyanceCoreFactory;
import com.solnonia.vtlib.di.modules.VtServiceModule_ProvidesPositionComplianceTestFactory;
import com.solnonia.vtlib.di.modules.VtServiceModule_ProvidesPowerComplianceTest_bFactory;
import com.solnonia.vtlib.di.modules.VtServiceModule_ProvidesSynchronizationComplianceTest_cFactory;
import com.solnonia.vtlib.di.modules.VtServiceModule_ProvidesUnidentifiedDriverComplianceTest_cFactory;
import com.solnonia.vtlib.di.modules.VtServiceModule_ProvidesUserPrefsFactory;
import com.solnonia.vtlib.di.modules.VtServiceModule_ProvidesVtAccountFactory;
import com.solnonia.vtlib.events.stream.DriverEvents;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.events.stream.VehicleEvents;
import com.solnonia.vtlib.model.IUserPreferenceUtil;
import com.solnonia.vtlib.model.IUserSession;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper;
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper;
import com.solnonia.vtlib.services.VtService;
import com.solnonia.vtlib.services.VtService_MembersInjector;
import com.solnonia.vtlib.services.service_cargo_securement.CargoSecurementCore;
import com.solnonia.vtlib.services.service_driver_status.DriverStatusCore;
import com.solnonia.vtlib.services.service_driver_status.DriverStatusSender;
import com.solnonia.vtlib.services.service_malfunction.MalfunctionCore;
import com.solnonia.vtlib.services.service_personal_use_limit.CanPersonalConveyanceCore;
import com.solnonia.vtlib.services.service_position.PositionCore;
import com.solnonia.vtlib.services.service_position.PositionCoreUtil;
import com.solnonia.vtlib.services.service_violation.DriverViolationCore;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.BorderCrossingUtil;
import com.solnonia.vtlib.util.NetworkUtils;
import com.solnonia.vtlib.util.UserUtils;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.SetFactory;
import java.util.Set;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

/**
 * Application-wide component. The providers held here are shared by every subcomponent through
 * DaggerApplicationComponent.this, so whatever they cache is common to all services. They must
 * already be assigned before a subcomponent is created, because subcomponents read the fields
 * once, in their own initialize().
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
  private Provider<DriverHistoryDbHelper> provideDriverHistoryDbHelperProvider;

  private Provider<EldMalfunctionDbHelper> provideEldMalfunctionDbHelperProvider;

  private Provider<DriverEvents> providesDriverEventsProvider;

  private Provider<VbusEvents> providesVbusEventsFactoryProvider;

  private Provider<Context> providesApplicationContextProvider;

  private Provider<ApplicationState> providesApplicationStateProvider;

  private Provider<SharedPreferences> providesApplicationPreferencesProvider;

  private Provider<CoroutineScope> provideApplicationCoroutineScopeProvider;

  private Provider<CoroutineDispatcherProvider> provideCoroutineDispatcherProvider;

  private Provider<SyncHelper> providesSyncHelperProvider;

  private Provider<FmcsaApiRequest> provideFmcsaApiRequestProvider;

  private Provider<VtDevicePreferences> providesVtDevicePreferencesProvider;

  private Provider<VehicleEvents> providesVehicleEventsFactoryProvider;

  private Provider<AccountPropertyUtil> providesAccountPropertyUtilProvider;

  private Provider<UserUtils> providesUserUtilsProvider;

  private Provider<BorderCrossingUtil> provideBorderCrossingUtilProvider;

  private Provider<PositionCoreUtil> providePositionCoreUtilProvider;

  private Provider<NetworkUtils> providesNetworkUtilsProvider;

  private Provider<CanDataTransferUtil> providesCanDataTransferUtilProvider;

  private Provider<DriverStatusSender> provideDriverStatusSenderProvider;

  private Provider<ActivityInitializerFactory> providesIntegrationSenderFactoryProvider;

  /**
   * Builds one VtServiceSubcomponentImpl per VtService passed in. Each one has its own provider
   * graph, so per-service singletons are never shared between two services.
   */
  private final class VtServiceSubcomponentFactory implements ServiceInjectorModule_ContributeVtServiceInjector$vtlib_release$VtServiceSubcomponent.Factory {
    @Override
    public ServiceInjectorModule_ContributeVtServiceInjector$vtlib_release$VtServiceSubcomponent create(VtService instance) {
      // A null service fails here with a NullPointerException, before any provider is wired.
      Preconditions.checkNotNull(instance);
      return new VtServiceSubcomponentImpl(instance);
    }
  }

  /**
   * Per-service scope. Every DoubleCheck provider below creates its value at most once per
   * instance of this class, on the first get(). It returns that same object afterwards, including
   * under concurrent calls.
   */
  private final class VtServiceSubcomponentImpl implements ServiceInjectorModule_ContributeVtServiceInjector$vtlib_release$VtServiceSubcomponent {
    /**
     * Memoized, so the thread handed to the service as its worker thread is the same one behind
     * every Handler given to the cores.
     */
    private Provider<HandlerThread> providesHandlerThreadProvider;

    private Provider<Handler> providesHandlerProvider;

    private Provider<CargoSecurementCore> providesCargoSecurementCoreProvider;

    private Provider<IUserSession> providesVtAccountProvider;

    private Provider<CanPersonalConveyanceCore> providesPersonalConveyanceCoreProvider;

    private Provider<DriverStatusCore> providesDriverStatusCoreProvider;

    private Provider<DriverViolationCore> providesDriverViolationCoreProvider;

    private Provider<PositionCore> providesEldPositionCoreProvider;

    private Provider<LocationManager> providesLocationManagerProvider;

    private Provider<PositionComplianceTest> providesPositionComplianceTestProvider;

    private Provider<IComplianceTest> providesDataRecordingComplianceTest_aProvider;

    private Provider<IComplianceTest> providesDataTransferComplianceTestProvider;

    private Provider<IComplianceTest> providesPowerComplianceTest_bProvider;

    private Provider<IComplianceTest> providesSynchronizationComplianceTest_cProvider;

    private Provider<IComplianceTest> providesUnidentifiedDriverComplianceTest_cProvider;

    /**
     * Holds the five compliance tests passed to MalfunctionCore. PositionComplianceTest is not in
     * this set; it reaches only PositionCore.
     */
    private Provider<Set<IComplianceTest>> setOfIComplianceTestProvider;

    private Provider<MalfunctionCore> providesEldMalfunctionCoreProvider;

    private Provider<IUserPreferenceUtil> providesUserPrefsProvider;

    private VtServiceSubcomponentImpl(VtService instance) {

      initialize(instance);

    }

    /**
     * Assignment order matters. A provider field is passed as an argument while it is still being
     * wired, so each one must be assigned before the line that uses it. Otherwise the factory
     * captures null and fails on first get(). For example, the account provider must come first,
     * the HandlerThread before the Handler, the position test before PositionCore, and the set
     * before MalfunctionCore.
     */
    private void initialize(final VtService instance) {
      // Every per-service core and test below takes this same session instance, and it is the one
      // injected into the service as its user session.
      this.providesVtAccountProvider = DoubleCheck.provider(VtServiceModule_ProvidesVtAccountFactory.create(DaggerApplicationComponent.this.providesApplicationStateProvider));
      this.providesHandlerThreadProvider = DoubleCheck.provider(VtServiceModule_ProvidesHandlerThreadFactory.create());
      // Not wrapped in DoubleCheck. Every get() calls the module method again; only the
      // HandlerThread underneath is shared.
      this.providesHandlerProvider = VtServiceModule_ProvidesHandlerFactory.create(this.providesHandlerThreadProvider);
      this.providesCargoSecurementCoreProvider = DoubleCheck.provider(VtServiceModule_ProvidesCargoSecurementCoreFactory.create(DaggerApplicationComponent.this.providesApplicationContextProvider, DaggerApplicationComponent.this.providesVtDevicePreferencesProvider, DaggerApplicationComponent.this.providesApplicationPreferencesProvider, providesVtAccountProvider, DaggerApplicationComponent.this.providesIntegrationSenderFactoryProvider, DaggerApplicationComponent.this.providesDriverEventsProvider, providesHandlerProvider));
      this.providesPersonalConveyanceCoreProvider = DoubleCheck.provider(VtServiceModule_ProvidesPersonalConveyanceCoreFactory.create(DaggerApplicationComponent.this.providesApplicationContextProvider, DaggerApplicationComponent.this.provideApplicationCoroutineScopeProvider, DaggerApplicationComponent.this.providesVtDevicePreferencesProvider, DaggerApplicationComponent.this.providesApplicationPreferencesProvider, providesVtAccountProvider, providesHandlerProvider, DaggerApplicationComponent.this.providesVbusEventsFactoryProvider));
      this.providesDriverStatusCoreProvider = DoubleCheck.provider(VtServiceModule_ProvidesDriverStatusCoreFactory.create(DaggerApplicationComponent.this.providesApplicationContextProvider, DaggerApplicationComponent.this.providesAccountPropertyUtilProvider, DaggerApplicationComponent.this.providesVtDevicePreferencesProvider, DaggerApplicationComponent.this.provideDriverStatusSenderProvider, DaggerApplicationComponent.this.providesApplicationPreferencesProvider, providesVtAccountProvider, DaggerApplicationComponent.this.providesVbusEventsFactoryProvider, providesHandlerProvider));
      this.providesDriverViolationCoreProvider = DoubleCheck.provider(VtServiceModule_ProvidesDriverViolationCoreFactory.create(DaggerApplicationComponent.this.providesApplicationContextProvider, providesHandlerProvider, providesVtAccountProvider, DaggerApplicationComponent.this.providesVtDevicePreferencesProvider, DaggerApplicationComponent.this.providesApplicationPreferencesProvider));
      this.providesLocationManagerProvider = DoubleCheck.provider(VtServiceModule_ProvidesLocationManagerFactory.create(DaggerApplicationComponent.this.providesApplicationContextProvider));
      // Wired before PositionCore on the next line, which takes this provider as an argument.
      this.providesPositionComplianceTestProvider = DoubleCheck.provider(VtServiceModule_ProvidesPositionComplianceTestFactory.create(DaggerApplicationComponent.this.provideApplicationCoroutineScopeProvider, DaggerApplicationComponent.this.providesApplicationStateProvider, providesVtAccountProvider, DaggerApplicationComponent.this.provideEldMalfunctionDbHelperProvider, DaggerApplicationComponent.this.providesVtDevicePreferencesProvider, DaggerApplicationComponent.this.providesVbusEventsFactoryProvider, DaggerApplicationComponent.this.providesSyncHelperProvider));
      this.providesEldPositionCoreProvider = DoubleCheck.provider(VtServiceModule_ProvidesEldPositionCoreFactory.create(DaggerApplicationComponent.this.providesApplicationStateProvider, DaggerApplicationComponent.this.providesApplicationContextProvider, providesHandlerProvider, providesVtAccountProvider, DaggerApplicationComponent.this.provideEldMalfunctionDbHelperProvider, DaggerApplicationComponent.this.providesVtDevicePreferencesProvider, DaggerApplicationComponent.this.providesApplicationPreferencesProvider, providesLocationManagerProvider, DaggerApplicationComponent.this.provideBorderCrossingUtilProvider, providesPositionComplianceTestProvider, DaggerApplicationComponent.this.providePositionCoreUtilProvider, DaggerApplicationComponent.this.providesUserUtilsProvider, DaggerApplicationComponent.this.providesSyncHelperProvider, DaggerApplicationComponent.this.providesVehicleEventsFactoryProvider, DaggerApplicationComponent.this.providesVbusEventsFactoryProvider, DaggerApplicationComponent.this.provideApplicationCoroutineScopeProvider, DaggerApplicationComponent.this.provideCoroutineDispatcherProvider));
      this.providesDataRecordingComplianceTest_aProvider = DoubleCheck.provider(VtServiceModule_ProvidesDataRecordingComplianceTest_aFactory.create(providesVtAccountProvider, providesHandlerProvider, DaggerApplicationComponent.this.provideEldMalfunctionDbHelperProvider, DaggerApplicationComponent.this.providesVtDevicePreferencesProvider, DaggerApplicationComponent.this.providesSyncHelperProvider, DaggerApplicationComponent.this.providesVbusEventsFactoryProvider, DaggerApplicationComponent.this.provideApplicationCoroutineScopeProvider));
      this.providesDataTransferComplianceTestProvider = DoubleCheck.provider(VtServiceModule_ProvidesDataTransferComplianceTestFactory.create(DaggerApplicationComponent.this.providesAccountPropertyUtilProvider, DaggerApplicationComponent.this.providesVtDevicePreferencesProvider, DaggerApplicationComponent.this.providesCanDataTransferUtilProvider, DaggerApplicationComponent.this.provideCoroutineDispatcherProvider, providesVtAccountProvider, DaggerApplicationComponent.this.provideFmcsaApiRequestProvider, DaggerApplicationComponent.this.providesNetworkUtilsProvider, DaggerApplicationComponent.this.provideEldMalfunctionDbHelperProvider, providesHandlerProvider, DaggerApplicationComponent.this.providesSyncHelperProvider, DaggerApplicationComponent.this.providesVbusEventsFactoryProvider, DaggerApplicationComponent.this.provideApplicationCoroutineScopeProvider));
      this.providesPowerComplianceTest_bProvider = DoubleCheck.provider(VtServiceModule_ProvidesPowerComplianceTest_bFactory.create(providesVtAccountProvider, providesHandlerProvider, DaggerApplicationComponent.this.provideEldMalfunctionDbHelperProvider, DaggerApplicationComponent.this.provideDriverHistoryDbHelperProvider, DaggerApplicationComponent.this.providesVtDevicePreferencesProvider, DaggerApplicationComponent.this.providesSyncHelperProvider, DaggerApplicationComponent.this.providesVbusEventsFactoryProvider, DaggerApplicationComponent.this.provideApplicationCoroutineScopeProvider));
      this.providesSynchronizationComplianceTest_cProvider = DoubleCheck.provider(VtServiceModule_ProvidesSynchronizationComplianceTest_cFactory.create(providesVtAccountProvider, providesHandlerProvider, DaggerApplicationComponent.this.provideEldMalfunctionDbHelperProvider, DaggerApplicationComponent.this.providesVtDevicePreferencesProvider, DaggerApplicationComponent.this.providesSyncHelperProvider, DaggerApplicationComponent.this.providesVbusEventsFactoryProvider, DaggerApplicationComponent.this.provideApplicationCoroutineScopeProvider));
      this.providesUnidentifiedDriverComplianceTest_cProvider = DoubleCheck.provider(VtServiceModule_ProvidesUnidentifiedDriverComplianceTest_cFactory.create(providesVtAccountProvider, providesHandlerProvider, DaggerApplicationComponent.this.provideDriverHistoryDbHelperProvider, DaggerApplicationComponent.this.provideEldMalfunctionDbHelperProvider, DaggerApplicationComponent.this.providesVtDevicePreferencesProvider, DaggerApplicationComponent.this.providesSyncHelperProvider, DaggerApplicationComponent.this.providesVbusEventsFactoryProvider, DaggerApplicationComponent.this.provideApplicationCoroutineScopeProvider));
      // The sizes are 5 single-element contributions and 0 collection contributions. They must
      // match the addProvider calls that follow. If a test is added or removed, the first number
      // must change with it.
      SetFactory.Builder<IComplianceTest> setOfIComplianceTestProviderBuilder = SetFactory.builder(5, 0);
      setOfIComplianceTestProviderBuilder.addProvider(providesDataRecordingComplianceTest_aProvider);
      setOfIComplianceTestProviderBuilder.addProvider(providesDataTransferComplianceTestProvider);
      setOfIComplianceTestProviderBuilder.addProvider(providesPowerComplianceTest_bProvider);
      setOfIComplianceTestProviderBuilder.addProvider(providesSynchronizationComplianceTest_cProvider);
      setOfIComplianceTestProviderBuilder.addProvider(providesUnidentifiedDriverComplianceTest_cProvider);
      // Not memoized itself. Each get() returns a new set, but its elements come from the
      // DoubleCheck providers above, so the test objects are the same every time.
      this.setOfIComplianceTestProvider = setOfIComplianceTestProviderBuilder.build();
      // Receives the provider of the set rather than a built set; the set is only assembled when
      // this core is first created.
      this.providesEldMalfunctionCoreProvider = DoubleCheck.provider(VtServiceModule_ProvidesEldMalfunctionCoreFactory.create(DaggerApplicationComponent.this.providesApplicationContextProvider, providesHandlerProvider, providesVtAccountProvider, setOfIComplianceTestProvider, DaggerApplicationComponent.this.providesVtDevicePreferencesProvider, DaggerApplicationComponent.this.providesApplicationPreferencesProvider));
      // Depends only on the user session, so user preferences follow the account held by this
      // subcomponent.
      this.providesUserPrefsProvider = DoubleCheck.provider(VtServiceModule_ProvidesUserPrefsFactory.create(providesVtAccountProvider));
    }

    /**
     * Completes field injection on a service that already exists. A second call on the same
     * subcomponent injects the same cached cores again and creates no new ones.
     */
    @Override
    public void inject(VtService service) {
      injectVtService(service);
    }

    /**
     * The get() calls run in this order, so this order is also the order in which the cores are
     * first constructed. Their shared dependencies, such as the session and the HandlerThread, are
     * created by whichever core asks for them first.
     */
    private VtService injectVtService(VtService instance) {
      VtService_MembersInjector.injectCargoSecurementCore(instance, providesCargoSecurementCoreProvider.get());
      VtService_MembersInjector.injectCanPersonalConveyanceCore(instance, providesPersonalConveyanceCoreProvider.get());
      // Comes from the outer component, so every service receives the same device preferences
      // object.
      VtService_MembersInjector.injectDevicePrefs(instance, DaggerApplicationComponent.this.providesVtDevicePreferencesProvider.get());
      VtService_MembersInjector.injectDriverStatusCore(instance, providesDriverStatusCoreProvider.get());
      VtService_MembersInjector.injectDriverViolationCore(instance, providesDriverViolationCoreProvider.get());
      VtService_MembersInjector.injectPositionCore(instance, providesEldPositionCoreProvider.get());
      VtService_MembersInjector.injectMalfunctionCore(instance, providesEldMalfunctionCoreProvider.get());
      VtService_MembersInjector.injectUserPrefs(instance, providesUserPrefsProvider.get());
      VtService_MembersInjector.injectUserSession(instance, providesVtAccountProvider.get());
      // Comes from the outer component, so every service receives the same user utils object.
      VtService_MembersInjector.injectUserUtils(instance, DaggerApplicationComponent.this.providesUserUtilsProvider.get());
      // This is the same HandlerThread behind the handlers already handed to the cores above.
      VtService_MembersInjector.injectWorkerThread(instance, providesHandlerThreadProvider.get());
      return instance;
    }
  }

  /**
   * Has no providers of its own, and the receiver passed to the constructor is not kept. All
   * injection happens in inject().
   */
  private final class VtBroadcastReceiverSubcomponentImpl implements BroadcastReceiverInjectorModule_ContributeVtBroadcastReceiverInjector$vtlib_release$VtBroadcastReceiverSubcomponent {
    private VtBroadcastReceiverSubcomponentImpl(VtBroadcastReceiver instance) {

    }

    @Override
    public void inject(VtBroadcastReceiver broadcastReceiver) {
      injectVtBroadcastReceiver(broadcastReceiver);
    }
  }
}
