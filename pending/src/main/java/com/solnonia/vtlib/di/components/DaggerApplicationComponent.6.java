package com.solnonia.vtlib.di.components;

import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import androidx.work.WorkerFactory;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.solnonia.geospatial.StateBoundariesUtil;
import com.solnonia.hos_integration.util.IntegrationPointsDvirHelper;
import com.solnonia.hos_integration.util.IntegrationPointsPublisher;
import com.solnonia.hvat.workorder.CheckUtil;
import com.solnonia.vtlib.api.DvirFormApiRequest;
import com.solnonia.vtlib.api.DvirFormHistoryApiRequest;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.app.VtApplication;
import com.solnonia.vtlib.app.VtApplication_MembersInjector;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.broadcast_receiver.AccountRemovedReceiver;
import com.solnonia.vtlib.broadcast_receiver.AccountRemovedReceiver_MembersInjector;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesRemoveOldAccountsJobFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDriverStatusDaoFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideRequestDataMetricDaoFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvidesDvirFormHistoryApiRequestFactory;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.DriverEvents;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.events.stream.VehicleEvents;
import com.solnonia.vtlib.fcm.FcmService;
import com.solnonia.vtlib.form.pdfgenerate.PdfUtil;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.form_helper.DvirDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirPointMediaDbHelper;
import com.solnonia.vtlib.provider.helper.AssetDbHelper;
import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper;
import com.solnonia.vtlib.provider.helper.DriverCalcDbHelper;
import com.solnonia.vtlib.provider.helper.DriverDailyDbHelper;
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper;
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper;
import com.solnonia.vtlib.provider.helper.JobSiteDbHelper;
import com.solnonia.vtlib.provider.helper.LoggedInUserDbHelper;
import com.solnonia.vtlib.provider.helper.UserDbHelper;
import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper;
import com.solnonia.vtlib.provider.helper.VbusDataDbHelper;
import com.solnonia.vtlib.provider.helper.WorkOrderDbHelper;
import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.dao.AssetStatusDao;
import com.solnonia.vtlib.room.dao.DriverStatusDao;
import com.solnonia.vtlib.room.dao.RequestDataMetricDao;
import com.solnonia.vtlib.room.dao.TerminalDao;
import com.solnonia.vtlib.sync.syncadapter.Sync;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.AppUtils;
import com.solnonia.vtlib.util.DeviceManagerConnectionStatusUtil;
import com.solnonia.vtlib.util.DriverDailyUtil;
import com.solnonia.vtlib.util.DvirUtil;
import com.solnonia.vtlib.util.EmailUtil;
import com.solnonia.vtlib.util.EquipmentUtil;
import com.solnonia.vtlib.util.LocationUtils;
import com.solnonia.vtlib.util.NetworkUtils;
import com.solnonia.vtlib.util.UserUtils;
import com.solnonia.vtlib.work.workers.RemoveAccountTask;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

/**
 * Dagger implementation of {@link ApplicationComponent}: component getters, member injection
 * for receivers and the application, and the factories for the sub-component builders.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * Each provider field stays null until an initialize step assigns it. A getter or injection that
   * reads a field before then throws NullPointerException.
   */
  private Provider<AccountGeneral> providesAccountGeneralProvider;

  private Provider<AccountManager> providesAccountManagerProvider;

  private Provider<Resources> providesResourcesProvider;

  private Provider<Context> providesApplicationContextProvider;

  private Provider<AccountPropertyUtil> providesAccountPropertyUtilProvider;

  private Provider<ApplicationState> providesApplicationStateProvider;

  private Provider<SyncHelper> providesSyncHelperProvider;

  private Provider<DriverDailyUtil> providesDriverDailyUtilProvider;

  private Provider<AppUtils> providesAppUtilsProvider;

  private Provider<CheckUtil> providesCheckUtilProvider;

  private Provider<DeviceManagerConnectionStatusUtil> providesDeviceManagerConnectionStatusUtilProvider;

  private Provider<VtDevicePreferences> providesVtDevicePreferencesProvider;

  private Provider<DvirUtil> providesDvirUtilProvider;

  private Provider<EquipmentUtil> providesEquipmentUtilProvider;

  private Provider<FirebaseCrashlytics> providesFirebaseCrashlyticsProvider;

  private Provider<LocationUtils> provideLocationUtilsProvider;

  private Provider<NetworkUtils> providesNetworkUtilsProvider;

  private Provider<PdfUtil> providesPdfUtilProvider;

  private Provider<EmailUtil> providesEmailUtilProvider;

  private Provider<ActivityInitializerFactory> providesIntegrationSenderFactoryProvider;

  private Provider<ContentResolver> provideContentResolverProvider;

  private Provider<AppDatabase> provideRoomDatabaseProvider;

  private Provider<EventFactory> provideEventFactoryProvider;

  private Provider<WorkerFactory> providesWorkerFactoryProvider;

  private Provider<CoroutineDispatcherProvider> provideCoroutineDispatcherProvider;

  private Provider<OkHttpHelper> provideOkHttpHelperProvider;

  private Provider<Gson> createGsonProvider;

  private Provider<IntegrationPointsPublisher> providesIntegrationPointsPublisherProvider;

  private Provider<IntegrationPointsDvirHelper> providesIntegrationPointsDvirHelperProvider;

  private Provider<CoroutineScope> provideApplicationCoroutineScopeProvider;

  private Provider<LoggedInUserDbHelper> provideLoggedInUserDbHelperProvider;

  private Provider<DeviceManagerConnectionStatusDbHelper> provideDeviceManagerConnectionStatusDbHelperProvider;

  private Provider<DriverCalcDbHelper> provideDriverCalcDbHelperProvider;

  private Provider<DriverDailyDbHelper> provideDriverDailyDbHelperProvider;

  private Provider<DriverHistoryDbHelper> provideDriverHistoryDbHelperProvider;

  private Provider<DvirDbHelper> provideDvirDbHelperProvider;

  private Provider<DvirFormDbHelper> provideDvirFormDbHelperProvider;

  private Provider<EldMalfunctionDbHelper> provideEldMalfunctionDbHelperProvider;

  private Provider<UserPreferenceDbHelper> provideUserPreferenceDbHelperProvider;

  private Provider<VbusDataDbHelper> provideVbusDataDbHelperProvider;

  private Provider<WorkOrderDbHelper> provideWorkOrderDbHelperProvider;

  private Provider<UserUtils> providesUserUtilsProvider;

  private Provider<AssetDbHelper> provideAssetDbHelperProvider;

  private Provider<AssetStatusDao> providesAssetDaoProvider;

  private Provider<DvirFormApiRequest> providesDvirFormApiRequestProvider;

  /**
   * Assigned in initialize3 after the context, HTTP helper, Gson and dispatcher providers it
   * depends on.
   */
  private Provider<DvirFormHistoryApiRequest> providesDvirFormHistoryApiRequestProvider;

  private Provider<DvirPointMediaDbHelper> provideDvirPointMediaDbHelperProvider;

  private Provider<JobSiteDbHelper> provideJobSiteDbHelperProvider;

  private Provider<TerminalDao> provideTerminalDaoProvider;

  private Provider<UserDbHelper> provideUserDbHelperProvider;

  private Provider<StateBoundariesUtil> provideStateBoundariesUtilProvider;

  private Provider<DriverEvents> providesDriverEventsProvider;

  private Provider<VbusEvents> providesVbusEventsFactoryProvider;

  private Provider<VehicleEvents> providesVehicleEventsFactoryProvider;

  /**
   * Holds the part of provider setup that needs the earlier providers in place. It must run after
   * the steps that assign them.
   */
  private void initialize3(VtApplication application) {
    // DoubleCheck wraps the factory, so the first get() builds the request once and later calls
    // return that same instance, even across threads. The factory keeps the four provider
    // references it is given here, so those fields must already be assigned when this line runs.
    // Moving this line before them would capture nulls, which fail only on first use.
    providesDvirFormHistoryApiRequestProvider = DoubleCheck.provider(NetModule_ProvidesDvirFormHistoryApiRequestFactory.create(providesApplicationContextProvider,
        provideOkHttpHelperProvider, createGsonProvider, provideCoroutineDispatcherProvider));
  }

  /**
   * Returns the same application instance after setting its members.
   */
  private VtApplication injectVtApplication(VtApplication vtApplication) {
    // The three members are set in this order, and each provider is resolved at injection time,
    // not when the component is built. If any get() throws, the application is left with only the
    // earlier members set.
    VtApplication_MembersInjector.injectWorkerFactory(vtApplication, providesWorkerFactoryProvider.get());
    // The dispatching injector is assembled anew for each injection call and is not read from a
    // field.
    VtApplication_MembersInjector.injectInjector(vtApplication, dispatchingAndroidInjectorOfObject());
    VtApplication_MembersInjector.injectDevicePrefs(vtApplication, providesVtDevicePreferencesProvider.get());
    return vtApplication;
  }

  @Override
  public AccountGeneral getAccountGeneral() {
    // Getters hand back whatever the field's provider yields. A shared instance across calls is
    // guaranteed only for providers wrapped in DoubleCheck.
    return providesAccountGeneralProvider.get();
  }

  @Override
  public AccountManager getAccountManager() {
    return providesAccountManagerProvider.get();
  }

  @Override
  public ApplicationState getApplicationState() {
    return providesApplicationStateProvider.get();
  }

  @Override
  public Context getApplicationContext() {
    return providesApplicationContextProvider.get();
  }

  @Override
  public CoroutineScope getApplicationScope() {
    return provideApplicationCoroutineScopeProvider.get();
  }

  @Override
  public ContentResolver getContentResolver() {
    return provideContentResolverProvider.get();
  }

  @Override
  public CoroutineDispatcherProvider getCoroutineDispatcherProvider() {
    return provideCoroutineDispatcherProvider.get();
  }

  @Override
  public OkHttpHelper getOkHttpHelper() {
    return provideOkHttpHelperProvider.get();
  }

  @Override
  public Resources getResources() {
    return providesResourcesProvider.get();
  }

  @Override
  public SyncHelper getSyncHelper() {
    return providesSyncHelperProvider.get();
  }

  @Override
  public AccountPropertyUtil getAccountPropertyUtil() {
    return providesAccountPropertyUtilProvider.get();
  }

  @Override
  public AppUtils getAppUtils() {
    return providesAppUtilsProvider.get();
  }

  @Override
  public CheckUtil getCheckUtils() {
    // The method name is plural, but it returns the single CheckUtil from its provider.
    return providesCheckUtilProvider.get();
  }

  @Override
  public DeviceManagerConnectionStatusUtil getDeviceManagerConnectionStatusUtil() {
    return providesDeviceManagerConnectionStatusUtilProvider.get();
  }

  @Override
  public DriverStatusDao getDriverStatusDao() {
    // No provider field is kept for this DAO. Each call asks the module for it again from the
    // database provider's current instance.
    return DataModule_ProvideDriverStatusDaoFactory.provideDriverStatusDao(provideRoomDatabaseProvider.get());
  }

  @Override
  public VtDevicePreferences getDevicePrefs() {
    return providesVtDevicePreferencesProvider.get();
  }

  @Override
  public DriverDailyUtil getDriverDailyUtil() {
    return providesDriverDailyUtilProvider.get();
  }

  @Override
  public DvirUtil getDvirUtil() {
    return providesDvirUtilProvider.get();
  }

  @Override
  public EmailUtil getEmailUtil() {
    return providesEmailUtilProvider.get();
  }

  @Override
  public EquipmentUtil getEquipmentUtil() {
    return providesEquipmentUtilProvider.get();
  }

  @Override
  public EventFactory getEventFactory() {
    return provideEventFactoryProvider.get();
  }

  @Override
  public FirebaseCrashlytics getFirebaseCrashlytics() {
    return providesFirebaseCrashlyticsProvider.get();
  }

  @Override
  public LocationUtils getLocationUtils() {
    return provideLocationUtilsProvider.get();
  }

  @Override
  public NetworkUtils getNetworkUtils() {
    return providesNetworkUtilsProvider.get();
  }

  @Override
  public PdfUtil getPdfUtil() {
    return providesPdfUtilProvider.get();
  }

  @Override
  public ActivityInitializerFactory getIntegrationSenderFactory() {
    // The getter and field carry the integration-sender name, but the returned type is
    // ActivityInitializerFactory.
    return providesIntegrationSenderFactoryProvider.get();
  }

  @Override
  public IntegrationPointsPublisher getIntegrationPointsPublisher() {
    return providesIntegrationPointsPublisherProvider.get();
  }

  @Override
  public IntegrationPointsDvirHelper getIntegrationPointsDvirHelper() {
    return providesIntegrationPointsDvirHelperProvider.get();
  }

  @Override
  public RemoveAccountTask getRemoveAccountTask() {
    // Builds a new RemoveAccountTask on every call because the module method is called directly,
    // not through a cached provider. Its twelve arguments are resolved on each call and must stay
    // in the module method's parameter order. That order starts with the account helper and the
    // Room database and ends with the work-order helper. Whether the helpers are shared between
    // calls depends on how their providers were built.
    return AppModule_ProvidesRemoveOldAccountsJobFactory.providesRemoveOldAccountsJob(providesAccountGeneralProvider.get(),
        provideRoomDatabaseProvider.get(), provideDeviceManagerConnectionStatusDbHelperProvider.get(),
        provideDriverCalcDbHelperProvider.get(), provideDriverDailyDbHelperProvider.get(),
        provideDriverHistoryDbHelperProvider.get(), provideDvirDbHelperProvider.get(),
        provideDvirFormDbHelperProvider.get(), provideEldMalfunctionDbHelperProvider.get(),
        provideUserPreferenceDbHelperProvider.get(), provideVbusDataDbHelperProvider.get(),
        provideWorkOrderDbHelperProvider.get());
  }

  @Override
  public UserUtils getUserUtils() {
    return providesUserUtilsProvider.get();
  }

  @Override
  public AssetDbHelper getAssetDbHelper() {
    return provideAssetDbHelperProvider.get();
  }

  @Override
  public AssetStatusDao getAssetStatusDao() {
    // The field is named for an asset DAO but is typed and returned as AssetStatusDao.
    return providesAssetDaoProvider.get();
  }

  @Override
  public DriverCalcDbHelper getDriverCalcDbHelper() {
    return provideDriverCalcDbHelperProvider.get();
  }

  @Override
  public DriverDailyDbHelper getDriverDailyDbHelper() {
    return provideDriverDailyDbHelperProvider.get();
  }

  @Override
  public DriverHistoryDbHelper getDriverHistoryDbHelper() {
    return provideDriverHistoryDbHelperProvider.get();
  }

  @Override
  public DvirDbHelper getDvirDbHelper() {
    return provideDvirDbHelperProvider.get();
  }

  @Override
  public DvirFormApiRequest getDvirFormApiRequest() {
    return providesDvirFormApiRequestProvider.get();
  }

  @Override
  public DvirFormDbHelper getDvirFormDbHelper() {
    return provideDvirFormDbHelperProvider.get();
  }

  @Override
  public EldMalfunctionDbHelper getEldMalfunctionDbHelper() {
    return provideEldMalfunctionDbHelperProvider.get();
  }

  @Override
  public DvirPointMediaDbHelper getDvirPointMediaDbHelper() {
    return provideDvirPointMediaDbHelperProvider.get();
  }

  @Override
  public JobSiteDbHelper getJobSiteDbHelper() {
    return provideJobSiteDbHelperProvider.get();
  }

  @Override
  public RequestDataMetricDao getRequestDataMetricDao() {
    // Like the driver-status DAO, this one is fetched through the module on every call rather than
    // held in a field.
    return DataModule_ProvideRequestDataMetricDaoFactory.provideRequestDataMetricDao(provideRoomDatabaseProvider.get());
  }

  @Override
  public TerminalDao getTerminalDao() {
    return provideTerminalDaoProvider.get();
  }

  @Override
  public UserDbHelper getUserDbHelper() {
    return provideUserDbHelperProvider.get();
  }

  @Override
  public UserPreferenceDbHelper getUserPreferenceDbHelper() {
    return provideUserPreferenceDbHelperProvider.get();
  }

  @Override
  public WorkOrderDbHelper getWorkOrderDbHelper() {
    return provideWorkOrderDbHelperProvider.get();
  }

  @Override
  public StateBoundariesUtil getStateBoundariesUtil() {
    return provideStateBoundariesUtilProvider.get();
  }

  @Override
  public DriverEvents getDriverEvents() {
    return providesDriverEventsProvider.get();
  }

  @Override
  public VbusEvents getVbusEvents() {
    // Returns VbusEvents even though the field name ends in FactoryProvider. No factory step
    // happens here.
    return providesVbusEventsFactoryProvider.get();
  }

  @Override
  public VehicleEvents getVehicleEvents() {
    // Same pattern as the vbus stream: the value comes straight from the provider.
    return providesVehicleEventsFactoryProvider.get();
  }

  @Override
  public void inject(AccountRemovedReceiver receiver) {
    injectAccountRemovedReceiver(receiver);
  }

  @Override
  public void inject(VtApplication application) {
    injectVtApplication(application);
  }

  @Override
  public void inject(Sync sync) {
    injectSync(sync);
  }

  @Override
  public void inject(FcmService service) {
    injectFcmService(service);
  }

  @Override
  public AuthenticationComponent.Builder authenticationComponent() {
    // A new builder is returned on every call, so state set on one builder is never shared with
    // another caller.
    return new AuthenticationComponentBuilder();
  }

  @Override
  public CountryCycleSelectorDialogComponent.Builder countryCycleSelectorDialogComponent() {
    // Every sub-component builder method below follows the same rule: one fresh builder per call.
    return new CountryCycleSelectorDialogComponentBuilder();
  }

  @Override
  public DriverAuthenticationDialogComponent.Builder driverAuthenticationDialogComponent() {
    return new DriverAuthenticationDialogComponentBuilder();
  }

  @Override
  public DutyStatusChangeDialogComponent.Builder dutyStatusChangeDialogComponent() {
    return new DutyStatusChangeDialogComponentBuilder();
  }

  @Override
  public DvirHistoryFragmentComponent.Builder dvirHistoryFragmentComponent() {
    return new DvirHistoryFragmentComponentBuilder();
  }

  @Override
  public EquipmentFragmentComponent.Builder equipmentFragmentComponent() {
    return new EquipmentFragmentComponentBuilder();
  }

  @Override
  public StartBreakDialogComponent.Builder startBreakDialogComponent() {
    return new StartBreakDialogComponentBuilder();
  }

  @Override
  public CanAdditionalHoursDialogComponent.Builder additionalHoursDialogComponent() {
    // The interface method is named additionalHoursDialogComponent, but it builds the
    // CanAdditionalHoursDialogComponent.
    return new CanAdditionalHoursDialogComponentBuilder();
  }

  @Override
  public AuthenticatorFragmentComponent.Builder authenticatorFragmentComponent() {
    return new AuthenticatorFragmentComponentBuilder();
  }

  @Override
  public ManageCoDriversDialogComponent.Builder manageCoDriversDialogComponent() {
    return new ManageCoDriversDialogComponentBuilder();
  }

  /**
   * Returns the same receiver it was given so callers can chain the call.
   */
  private AccountRemovedReceiver injectAccountRemovedReceiver(
      AccountRemovedReceiver accountRemovedReceiver) {
    // The receiver gets its database helper, account helper and application state in this order. A
    // failure in a later get() leaves the earlier fields set and the rest untouched.
    AccountRemovedReceiver_MembersInjector.injectLoggedInUserDbHelper(accountRemovedReceiver, provideLoggedInUserDbHelperProvider.get());
    AccountRemovedReceiver_MembersInjector.injectAccountGeneral(accountRemovedReceiver, providesAccountGeneralProvider.get());
    AccountRemovedReceiver_MembersInjector.injectAppState(accountRemovedReceiver, providesApplicationStateProvider.get());
    return accountRemovedReceiver;
  }
}
