package com.solnonia.vtlib.di.components;

import android.accounts.AccountManager;
import android.content.ContentResolver;
import com.google.gson.Gson;
import com.solnonia.geospatial.StateBoundariesUtil;
import com.solnonia.vtlib.api.AccountPropertyApiRequest;
import com.solnonia.vtlib.api.FmcsaApiRequest;
import com.solnonia.vtlib.api.MessagingTokenApiRequest;
import com.solnonia.vtlib.api.TerminalApiRequest;
import com.solnonia.vtlib.api.serializer.ParserUtils;
import com.solnonia.vtlib.api.serializer.SolnoNiaExceptionParser;
import com.solnonia.vtlib.app.VtApplication;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.di.modules.AppModule_ProvideApplicationCoroutineScopeFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvideAssetStatusUtilFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvideCoroutineDispatcherProviderFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvideEventFactoryFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvideLocationUtilsFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvideParserUtilsFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvideSchedulerProviderFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvideStateBoundariesUtilFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesAccountGeneralFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesAccountManagerFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesAccountPropertyUtilFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesAppUtilsFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesApplicationPreferencesFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesApplicationStateFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesCanOutputFilePdfCreatorFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesCanUnidentifiedOutputFilePdfCreatorFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesCheckUtilFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesConnectivityManagerFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesDailyLogHtmlPdfCreatorFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesDailyLogPdfCreatorFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesDeviceManagerConnectionStatusUtilFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesDriverDailyUtilFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesDriverEventsFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesDvirHtmlPdfCreatorFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesDvirPdfCreatorFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesDvirUtilFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesEmailUtilFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesEquipmentUtilFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesFirebaseCrashlyticsFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesHosAlgUpdateManagerFactoryFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesIntegrationPointsDvirHelperFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesIntegrationPointsPublisherFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesIntegrationSenderFactoryFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesNetworkUtilsFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesPdfUtilFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesResourcesFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesSyncHelperFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesUserSessionFactoryFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesUserUtilsFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesVbusEventsFactoryFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesVehicleEventsFactoryFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesVtDevicePreferencesFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesWifiManagerFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideAccountPropertyDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideAssetDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideContentResolverFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDeviceManagerConnectionStatusDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDriverCalcDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDriverDailyDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDriverDailyDocumentMediaDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDriverHistoryDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDriverStatusDaoFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDvirAreaDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDvirDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDvirFormDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDvirFormMediaDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDvirMechanicSignatureMediaDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDvirPointDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDvirPointMediaDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDvirReviewingDriverSignatureMediaDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDvirSignatureMediaDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideEldMalfunctionDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideFailedResourceSyncDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideJobSiteDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideLoggedInUserDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideRequestDataMetricDaoFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideRequestMetricDaoFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideRoomDatabaseFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideTerminalDaoFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideTerminalSyncFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideUserDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideUserPreferenceDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideVbusDataDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideWorkOrderCheckDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideWorkOrderDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideWorkOrderMediaDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvidesAssetDaoFactory;
import com.solnonia.vtlib.di.modules.NetModule_CreateGsonFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvideAuthenticationInterceptorFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvideDataUsageInterceptorFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvideDriverStatusSenderFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvideFmcsaApiRequestFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvideMessagingTokenApiRequestFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvideOkHttpClientFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvideOkHttpHelperFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvideReceivedCookiesInterceptorFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvideTerminalApiRequestFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvideSolnoNiaExceptionParserFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvidesAccountPropertyApiRequestFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvidesAssetStatusApiRequestFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvidesDriverStatusApiRequestFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvidesDriversWhoHaveDrivenVehicleApiRequestFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvidesDvirApiRequestFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvidesDvirFormApiRequestFactory;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.okhttp.AuthenticationInterceptor;
import com.solnonia.vtlib.okhttp.DataUsageInterceptor;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.okhttp.ReceivedCookiesInterceptor;
import com.solnonia.vtlib.provider.form_helper.DvirAreaDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormMediaDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirMechanicSignatureMediaDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirPointDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirPointMediaDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirReviewingDriverSignatureMediaDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirSignatureMediaDbHelper;
import com.solnonia.vtlib.provider.helper.AccountPropertyDbHelper;
import com.solnonia.vtlib.provider.helper.AssetDbHelper;
import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper;
import com.solnonia.vtlib.provider.helper.DriverCalcDbHelper;
import com.solnonia.vtlib.provider.helper.DriverDailyDbHelper;
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper;
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper;
import com.solnonia.vtlib.provider.helper.FailedResourceSyncDbHelper;
import com.solnonia.vtlib.provider.helper.JobSiteDbHelper;
import com.solnonia.vtlib.provider.helper.LoggedInUserDbHelper;
import com.solnonia.vtlib.provider.helper.UserDbHelper;
import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper;
import com.solnonia.vtlib.provider.helper.VbusDataDbHelper;
import com.solnonia.vtlib.provider.helper.WorkOrderCheckDbHelper;
import com.solnonia.vtlib.provider.helper.WorkOrderDbHelper;
import com.solnonia.vtlib.provider.helper.WorkOrderMediaDbHelper;
import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.dao.DriverDailyDocumentMediaDao;
import com.solnonia.vtlib.room.dao.DriverStatusDao;
import com.solnonia.vtlib.room.dao.RequestDataMetricDao;
import com.solnonia.vtlib.room.dao.RequestMetricDao;
import com.solnonia.vtlib.room.dao.TerminalDao;
import com.solnonia.vtlib.rxjava.SchedulerProvider;
import com.solnonia.vtlib.services.service_driver_status.DriverStatusSender;
import com.solnonia.vtlib.sync.TerminalSync;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.AssetStatusUtil;
import com.solnonia.vtlib.util.LocationUtils;
import dagger.internal.DelegateFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MapFactory;

import java.util.Map;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * Application-wide object graph. Each field holds one Provider per binding. Every binding wrapped
 * in DoubleCheck yields a single instance for the life of this component, so all consumers share
 * it. Bindings left unwrapped (the request-data-metric and driver-status DAOs) call their module
 * method again on every get().
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
  private Provider<VtApplication> appProvider;

  private Provider<Gson> createGsonProvider;

  /**
   * Interceptors keyed by their class so the OkHttpClient binding receives all three through one
   * map. Each value is a Provider, so an interceptor is obtained only when the map itself is
   * requested.
   */
  private Provider<Map<Class<?>, Interceptor>> mapOfClassOfAndInterceptorProvider;

  private Provider<AccountPropertyDbHelper> provideAccountPropertyDbHelperProvider;

  private Provider<CoroutineScope> provideApplicationCoroutineScopeProvider;

  private Provider<AssetDbHelper> provideAssetDbHelperProvider;

  private Provider<AssetStatusUtil> provideAssetStatusUtilProvider;

  private Provider<Interceptor> provideAuthenticationInterceptorProvider;

  private Provider<ContentResolver> provideContentResolverProvider;

  private Provider<CoroutineDispatcherProvider> provideCoroutineDispatcherProvider;

  private Provider<Interceptor> provideDataUsageInterceptorProvider;

  private Provider<DeviceManagerConnectionStatusDbHelper> provideDeviceManagerConnectionStatusDbHelperProvider;

  private Provider<DriverCalcDbHelper> provideDriverCalcDbHelperProvider;

  private Provider<DriverDailyDbHelper> provideDriverDailyDbHelperProvider;

  /**
   * Although named like the DbHelper fields, this binding is a Room DAO obtained from the
   * AppDatabase, not built from the context.
   */
  private Provider<DriverDailyDocumentMediaDao> provideDriverDailyDocumentMediaDbHelperProvider;

  private Provider<DriverHistoryDbHelper> provideDriverHistoryDbHelperProvider;

  private Provider<DriverStatusDao> provideDriverStatusDaoProvider;

  private Provider<DriverStatusSender> provideDriverStatusSenderProvider;

  private Provider<DvirAreaDbHelper> provideDvirAreaDbHelperProvider;

  private Provider<DvirDbHelper> provideDvirDbHelperProvider;

  private Provider<DvirFormDbHelper> provideDvirFormDbHelperProvider;

  private Provider<DvirFormMediaDbHelper> provideDvirFormMediaDbHelperProvider;

  private Provider<DvirMechanicSignatureMediaDbHelper> provideDvirMechanicSignatureMediaDbHelperProvider;

  private Provider<DvirPointDbHelper> provideDvirPointDbHelperProvider;

  private Provider<DvirPointMediaDbHelper> provideDvirPointMediaDbHelperProvider;

  private Provider<DvirReviewingDriverSignatureMediaDbHelper> provideDvirReviewingDriverSignatureMediaDbHelperProvider;

  private Provider<DvirSignatureMediaDbHelper> provideDvirSignatureMediaDbHelperProvider;

  private Provider<EldMalfunctionDbHelper> provideEldMalfunctionDbHelperProvider;

  private Provider<EventFactory> provideEventFactoryProvider;

  private Provider<FailedResourceSyncDbHelper> provideFailedResourceSyncDbHelperProvider;

  private Provider<FmcsaApiRequest> provideFmcsaApiRequestProvider;

  private Provider<JobSiteDbHelper> provideJobSiteDbHelperProvider;

  private Provider<LocationUtils> provideLocationUtilsProvider;

  private Provider<LoggedInUserDbHelper> provideLoggedInUserDbHelperProvider;

  private Provider<MessagingTokenApiRequest> provideMessagingTokenApiRequestProvider;

  private Provider<OkHttpClient> provideOkHttpClientProvider;

  private Provider<OkHttpHelper> provideOkHttpHelperProvider;

  private Provider<ParserUtils> provideParserUtilsProvider;

  private Provider<Interceptor> provideReceivedCookiesInterceptorProvider;

  private Provider<RequestDataMetricDao> provideRequestDataMetricDaoProvider;

  private Provider<RequestMetricDao> provideRequestMetricDaoProvider;

  private Provider<AppDatabase> provideRoomDatabaseProvider;

  private Provider<SchedulerProvider> provideSchedulerProvider;

  private Provider<StateBoundariesUtil> provideStateBoundariesUtilProvider;

  private Provider<TerminalApiRequest> provideTerminalApiRequestProvider;

  private Provider<TerminalDao> provideTerminalDaoProvider;

  private Provider<TerminalSync> provideTerminalSyncProvider;

  private Provider<UserDbHelper> provideUserDbHelperProvider;

  private Provider<UserPreferenceDbHelper> provideUserPreferenceDbHelperProvider;

  private Provider<VbusDataDbHelper> provideVbusDataDbHelperProvider;

  private Provider<SolnoNiaExceptionParser> provideSolnoNiaExceptionParserProvider;

  private Provider<WorkOrderCheckDbHelper> provideWorkOrderCheckDbHelperProvider;

  private Provider<WorkOrderDbHelper> provideWorkOrderDbHelperProvider;

  private Provider<WorkOrderMediaDbHelper> provideWorkOrderMediaDbHelperProvider;

  private Provider<AccountGeneral> providesAccountGeneralProvider;

  private Provider<AccountManager> providesAccountManagerProvider;

  private Provider<AccountPropertyApiRequest> providesAccountPropertyApiRequestProvider;

  private Provider<AccountPropertyUtil> providesAccountPropertyUtilProvider;

  /**
   * Assigns every provider field in dependency order. A factory keeps the Provider reference it is
   * given in create(), so a field must be assigned before any later line passes it on. Moving a
   * line above the line that fills one of its arguments hands the factory a null field, which
   * fails later on get() rather than here. The three bindings that sit on dependency cycles are
   * first created as empty DelegateFactory objects and filled further down. Until then, calling
   * get() on them throws IllegalStateException.
   */
  private void initialize(final VtApplication appParam) {
    // Wraps the caller's application instance. Dagger's InstanceFactory rejects a null instance,
    // so appParam must be non-null.
    this.appProvider = InstanceFactory.create(appParam);
    // The application object itself serves as the application context for every context-taking
    // binding below. The raw cast lets the Provider<VtApplication> be used where a context
    // provider is expected. DoubleCheck adds no second instance here, since the wrapped provider
    // already returns the same object each time.
    this.providesApplicationContextProvider = DoubleCheck.provider((Provider) appProvider);
    // AccountManager comes before AccountGeneral, which takes it as an argument on the next line.
    this.providesAccountManagerProvider = DoubleCheck.provider(AppModule_ProvidesAccountManagerFactory.create(providesApplicationContextProvider));
    this.providesAccountGeneralProvider = DoubleCheck.provider(AppModule_ProvidesAccountGeneralFactory.create(providesApplicationContextProvider, providesAccountManagerProvider));
    // Has no dependencies. One instance is shared by the authentication interceptor and
    // OkHttpHelper.
    this.provideSolnoNiaExceptionParserProvider = DoubleCheck.provider(NetModule_ProvideSolnoNiaExceptionParserFactory.create());
    // Needs AccountGeneral, so it must follow the lines that create it.
    this.provideAuthenticationInterceptorProvider = DoubleCheck.provider(NetModule_ProvideAuthenticationInterceptorFactory.create(providesApplicationContextProvider, providesAccountGeneralProvider, provideSolnoNiaExceptionParserProvider));
    // Single AppDatabase for the component. Every DAO binding below (request-data-metric, document
    // media, terminal, asset, driver-status, request-metric) is obtained from this one instance.
    this.provideRoomDatabaseProvider = DoubleCheck.provider(DataModule_ProvideRoomDatabaseFactory.create(providesApplicationContextProvider));
    // Unscoped: each get() asks the database again instead of caching. The data-usage interceptor
    // is scoped, so it keeps whatever it receives on its first get().
    this.provideRequestDataMetricDaoProvider = DataModule_ProvideRequestDataMetricDaoFactory.create(provideRoomDatabaseProvider);
    this.providesApplicationPreferencesProvider = DoubleCheck.provider(AppModule_ProvidesApplicationPreferencesFactory.create(providesApplicationContextProvider));
    // Device preferences are built on top of the application preferences from the previous line,
    // so that line must come first.
    this.providesVtDevicePreferencesProvider = DoubleCheck.provider(AppModule_ProvidesVtDevicePreferencesFactory.create(providesApplicationContextProvider, providesApplicationPreferencesProvider));
    this.provideDataUsageInterceptorProvider = DoubleCheck.provider(NetModule_ProvideDataUsageInterceptorFactory.create(provideRequestDataMetricDaoProvider, providesVtDevicePreferencesProvider));
    this.provideReceivedCookiesInterceptorProvider = DoubleCheck.provider(NetModule_ProvideReceivedCookiesInterceptorFactory.create(providesAccountGeneralProvider));
    // Adding or removing an interceptor binding means changing this chain. The 3 passed to builder
    // is the expected entry count.
    this.mapOfClassOfAndInterceptorProvider = MapFactory.<Class<?>, Interceptor>builder(3).put(AuthenticationInterceptor.class, provideAuthenticationInterceptorProvider).put(DataUsageInterceptor.class, provideDataUsageInterceptorProvider).put(ReceivedCookiesInterceptor.class, provideReceivedCookiesInterceptorProvider).build();
    // One OkHttpClient shared by every request class, carrying the interceptors from the map
    // above.
    this.provideOkHttpClientProvider = DoubleCheck.provider(NetModule_ProvideOkHttpClientFactory.create(mapOfClassOfAndInterceptorProvider));
    this.provideCoroutineDispatcherProvider = DoubleCheck.provider(AppModule_ProvideCoroutineDispatcherProviderFactory.create());
    // The shared HTTP helper used by every *ApiRequest binding and by ParserUtils. It must be
    // assigned before any of those lines.
    this.provideOkHttpHelperProvider = DoubleCheck.provider(NetModule_ProvideOkHttpHelperFactory.create(providesApplicationContextProvider, provideOkHttpClientProvider, providesAccountManagerProvider, providesAccountGeneralProvider, providesVtDevicePreferencesProvider, provideSolnoNiaExceptionParserProvider, provideCoroutineDispatcherProvider));
    this.provideAssetDbHelperProvider = DoubleCheck.provider(DataModule_ProvideAssetDbHelperFactory.create(providesApplicationContextProvider));
    this.provideDriverDailyDbHelperProvider = DoubleCheck.provider(DataModule_ProvideDriverDailyDbHelperFactory.create(providesApplicationContextProvider));
    this.provideDriverDailyDocumentMediaDbHelperProvider = DoubleCheck.provider(DataModule_ProvideDriverDailyDocumentMediaDbHelperFactory.create(provideRoomDatabaseProvider));
    this.provideDriverHistoryDbHelperProvider = DoubleCheck.provider(DataModule_ProvideDriverHistoryDbHelperFactory.create(providesApplicationContextProvider));
    // DVIR helpers form a chain: point media, then point, then area. Form media and area feed the
    // form helper, and the form and signature-media helpers feed DvirDbHelper. Each link must be
    // assigned before the one that consumes it.
    this.provideDvirPointMediaDbHelperProvider = DoubleCheck.provider(DataModule_ProvideDvirPointMediaDbHelperFactory.create(providesApplicationContextProvider));
    this.provideDvirPointDbHelperProvider = DoubleCheck.provider(DataModule_ProvideDvirPointDbHelperFactory.create(providesApplicationContextProvider, provideDvirPointMediaDbHelperProvider));
    this.provideDvirAreaDbHelperProvider = DoubleCheck.provider(DataModule_ProvideDvirAreaDbHelperFactory.create(providesApplicationContextProvider, provideDvirPointDbHelperProvider));
    this.provideDvirFormMediaDbHelperProvider = DoubleCheck.provider(DataModule_ProvideDvirFormMediaDbHelperFactory.create(providesApplicationContextProvider));
    this.provideDvirFormDbHelperProvider = DoubleCheck.provider(DataModule_ProvideDvirFormDbHelperFactory.create(providesApplicationContextProvider, provideDvirAreaDbHelperProvider, provideDvirFormMediaDbHelperProvider));
    this.provideDvirSignatureMediaDbHelperProvider = DoubleCheck.provider(DataModule_ProvideDvirSignatureMediaDbHelperFactory.create(providesApplicationContextProvider));
    this.provideDvirMechanicSignatureMediaDbHelperProvider = DoubleCheck.provider(DataModule_ProvideDvirMechanicSignatureMediaDbHelperFactory.create(providesApplicationContextProvider));
    this.provideDvirReviewingDriverSignatureMediaDbHelperProvider = DoubleCheck.provider(DataModule_ProvideDvirReviewingDriverSignatureMediaDbHelperFactory.create(providesApplicationContextProvider));
    this.providesEmailUtilProvider = DoubleCheck.provider(AppModule_ProvidesEmailUtilFactory.create(providesApplicationContextProvider));
    this.provideUserDbHelperProvider = DoubleCheck.provider(DataModule_ProvideUserDbHelperFactory.create(providesApplicationContextProvider));
    this.providesUserUtilsProvider = DoubleCheck.provider(AppModule_ProvidesUserUtilsFactory.create(provideUserDbHelperProvider, providesAccountGeneralProvider));
    // One application coroutine scope for the component. Sync, events, equipment, status sending
    // and the PDF creators all receive this same scope.
    this.provideApplicationCoroutineScopeProvider = DoubleCheck.provider(AppModule_ProvideApplicationCoroutineScopeFactory.create());
    this.providesSyncHelperProvider = DoubleCheck.provider(AppModule_ProvidesSyncHelperFactory.create(providesApplicationContextProvider, providesAccountGeneralProvider, provideApplicationCoroutineScopeProvider, provideCoroutineDispatcherProvider));
    // Placed after the form helper, all three signature-media helpers and AccountGeneral, because
    // it takes all of them.
    this.provideDvirDbHelperProvider = DoubleCheck.provider(DataModule_ProvideDvirDbHelperFactory.create(providesApplicationContextProvider, provideDvirFormDbHelperProvider, provideDvirSignatureMediaDbHelperProvider, provideDvirMechanicSignatureMediaDbHelperProvider, provideDvirReviewingDriverSignatureMediaDbHelperProvider, providesAccountGeneralProvider));
    this.provideAccountPropertyDbHelperProvider = DoubleCheck.provider(DataModule_ProvideAccountPropertyDbHelperFactory.create(providesApplicationContextProvider));
    this.providesFirebaseCrashlyticsProvider = DoubleCheck.provider(AppModule_ProvidesFirebaseCrashlyticsFactory.create());
    // Gson, application state and equipment util depend on providers created after them; their delegates are set further below.
    this.createGsonProvider = new DelegateFactory<>();
    // Receives the Gson delegate while it is still empty. That is fine as long as nothing calls
    // get() on the Gson provider before its delegate is set below. Constructing
    // AccountPropertyUtil during initialize would do exactly that.
    this.providesAccountPropertyUtilProvider = DoubleCheck.provider(AppModule_ProvidesAccountPropertyUtilFactory.create(providesApplicationContextProvider, provideAccountPropertyDbHelperProvider, providesFirebaseCrashlyticsProvider, createGsonProvider));
    // Empty placeholder for application state. DvirUtil and the PDF creators are wired with it
    // before its delegate is set near the end.
    this.providesApplicationStateProvider = new DelegateFactory<>();
    this.provideWorkOrderMediaDbHelperProvider = DoubleCheck.provider(DataModule_ProvideWorkOrderMediaDbHelperFactory.create(providesApplicationContextProvider));
    this.provideWorkOrderDbHelperProvider = DoubleCheck.provider(DataModule_ProvideWorkOrderDbHelperFactory.create(providesApplicationContextProvider, provideWorkOrderMediaDbHelperProvider));
    this.provideWorkOrderCheckDbHelperProvider = DoubleCheck.provider(DataModule_ProvideWorkOrderCheckDbHelperFactory.create(providesApplicationContextProvider));
    this.providesCheckUtilProvider = DoubleCheck.provider(AppModule_ProvidesCheckUtilFactory.create(provideWorkOrderDbHelperProvider, provideWorkOrderCheckDbHelperProvider));
    this.providesDriverEventsProvider = DoubleCheck.provider(AppModule_ProvidesDriverEventsFactory.create(provideApplicationCoroutineScopeProvider, provideCoroutineDispatcherProvider));
    this.providesVbusEventsFactoryProvider = DoubleCheck.provider(AppModule_ProvidesVbusEventsFactoryFactory.create(provideApplicationCoroutineScopeProvider, provideCoroutineDispatcherProvider));
    this.provideEventFactoryProvider = DoubleCheck.provider(AppModule_ProvideEventFactoryFactory.create(provideApplicationCoroutineScopeProvider, provideCoroutineDispatcherProvider, providesDriverEventsProvider, providesVbusEventsFactoryProvider));
    this.provideEldMalfunctionDbHelperProvider = DoubleCheck.provider(DataModule_ProvideEldMalfunctionDbHelperFactory.create(providesApplicationContextProvider));
    // EquipmentUtil and DriverDailyUtil depend on each other. DriverDailyUtil is wired with this
    // empty placeholder, and the real EquipmentUtil is set right after it exists.
    this.providesEquipmentUtilProvider = new DelegateFactory<>();
    // Takes the EquipmentUtil placeholder. Constructing either side must not require a finished
    // instance of the other, or the first get() re-enters a binding that is still being built.
    this.providesDriverDailyUtilProvider = DoubleCheck.provider(AppModule_ProvidesDriverDailyUtilFactory.create(providesApplicationContextProvider, providesAccountPropertyUtilProvider, provideDriverDailyDbHelperProvider, provideEldMalfunctionDbHelperProvider, providesEquipmentUtilProvider, providesSyncHelperProvider, providesUserUtilsProvider));
    // Closes the EquipmentUtil/DriverDailyUtil cycle. Any binding wired from here on with
    // providesEquipmentUtilProvider gets the same scoped EquipmentUtil.
    DelegateFactory.setDelegate(providesEquipmentUtilProvider, DoubleCheck.provider(AppModule_ProvidesEquipmentUtilFactory.create(provideApplicationCoroutineScopeProvider, provideAssetDbHelperProvider, provideDvirFormDbHelperProvider, provideEventFactoryProvider, providesSyncHelperProvider, providesDriverDailyUtilProvider, providesVbusEventsFactoryProvider)));
    this.providesAppUtilsProvider = DoubleCheck.provider(AppModule_ProvidesAppUtilsFactory.create(providesApplicationContextProvider, provideApplicationCoroutineScopeProvider, providesCheckUtilProvider, providesVtDevicePreferencesProvider, providesEquipmentUtilProvider, provideEventFactoryProvider, providesFirebaseCrashlyticsProvider, providesVbusEventsFactoryProvider));
    this.provideParserUtilsProvider = DoubleCheck.provider(AppModule_ProvideParserUtilsFactory.create(providesApplicationContextProvider, provideOkHttpHelperProvider));
    this.provideFailedResourceSyncDbHelperProvider = DoubleCheck.provider(DataModule_ProvideFailedResourceSyncDbHelperFactory.create(providesApplicationContextProvider));
    // Takes the Gson provider before its delegate is set. This request is itself a dependency of
    // DvirUtil, which Gson needs, so the cycle runs Gson, DvirUtil, DvirApiRequest, Gson.
    this.providesDvirApiRequestProvider = DoubleCheck.provider(NetModule_ProvidesDvirApiRequestFactory.create(providesApplicationContextProvider, provideOkHttpHelperProvider, createGsonProvider, provideDvirSignatureMediaDbHelperProvider, provideDvirMechanicSignatureMediaDbHelperProvider, provideDvirReviewingDriverSignatureMediaDbHelperProvider, provideParserUtilsProvider, provideFailedResourceSyncDbHelperProvider, provideCoroutineDispatcherProvider));
    // Takes the application-state placeholder from above. Gson depends on this binding, so it must
    // be assigned before the Gson delegate line.
    this.providesDvirUtilProvider = DoubleCheck.provider(AppModule_ProvidesDvirUtilFactory.create(providesApplicationContextProvider, providesEmailUtilProvider, providesUserUtilsProvider, providesSyncHelperProvider, provideDvirAreaDbHelperProvider, provideDvirDbHelperProvider, provideDvirFormDbHelperProvider, provideDvirPointDbHelperProvider, providesVtDevicePreferencesProvider, providesAccountPropertyUtilProvider, providesApplicationStateProvider, providesAppUtilsProvider, provideCoroutineDispatcherProvider, providesDvirApiRequestProvider, providesVbusEventsFactoryProvider));
    this.provideJobSiteDbHelperProvider = DoubleCheck.provider(DataModule_ProvideJobSiteDbHelperFactory.create(providesApplicationContextProvider));
    this.provideTerminalDaoProvider = DoubleCheck.provider(DataModule_ProvideTerminalDaoFactory.create(provideRoomDatabaseProvider));
    // Closes the Gson cycles: Gson needs DvirUtil, and DvirUtil reaches Gson through both
    // DvirApiRequest and AccountPropertyUtil. Every dependency listed must already be assigned
    // here, which is why DvirUtil, the job-site helper and the terminal DAO are set on the lines
    // just above.
    DelegateFactory.setDelegate(createGsonProvider, DoubleCheck.provider(NetModule_CreateGsonFactory.create(providesApplicationContextProvider, provideAssetDbHelperProvider, provideDriverDailyDbHelperProvider, provideDriverDailyDocumentMediaDbHelperProvider, provideDriverHistoryDbHelperProvider, provideDvirAreaDbHelperProvider, provideDvirFormDbHelperProvider, provideDvirFormMediaDbHelperProvider, provideDvirPointMediaDbHelperProvider, provideDvirSignatureMediaDbHelperProvider, provideDvirMechanicSignatureMediaDbHelperProvider, provideDvirReviewingDriverSignatureMediaDbHelperProvider, providesDvirUtilProvider, provideJobSiteDbHelperProvider, provideTerminalDaoProvider, provideUserDbHelperProvider, provideWorkOrderDbHelperProvider, provideWorkOrderMediaDbHelperProvider, provideParserUtilsProvider)));
    // Like the other API requests from here on, this one receives a Gson provider whose delegate
    // is already set. It still holds the provider rather than a Gson instance.
    this.providesAccountPropertyApiRequestProvider = DoubleCheck.provider(NetModule_ProvidesAccountPropertyApiRequestFactory.create(providesApplicationContextProvider, provideOkHttpHelperProvider, createGsonProvider, provideCoroutineDispatcherProvider));
    this.providesAssetDaoProvider = DoubleCheck.provider(DataModule_ProvidesAssetDaoFactory.create(provideRoomDatabaseProvider));
    this.providesAssetStatusApiRequestProvider = DoubleCheck.provider(NetModule_ProvidesAssetStatusApiRequestFactory.create(providesApplicationContextProvider, provideOkHttpHelperProvider, createGsonProvider, provideCoroutineDispatcherProvider));
    this.provideAssetStatusUtilProvider = DoubleCheck.provider(AppModule_ProvideAssetStatusUtilFactory.create(providesApplicationContextProvider, provideAssetDbHelperProvider, providesAssetDaoProvider, providesAssetStatusApiRequestProvider, provideApplicationCoroutineScopeProvider, provideCoroutineDispatcherProvider));
    this.providesIntegrationPointsPublisherProvider = DoubleCheck.provider(AppModule_ProvidesIntegrationPointsPublisherFactory.create(providesApplicationContextProvider, providesEquipmentUtilProvider, providesVtDevicePreferencesProvider));
    this.provideLoggedInUserDbHelperProvider = DoubleCheck.provider(DataModule_ProvideLoggedInUserDbHelperFactory.create(providesApplicationContextProvider));
    this.provideUserPreferenceDbHelperProvider = DoubleCheck.provider(DataModule_ProvideUserPreferenceDbHelperFactory.create(providesApplicationContextProvider));
    this.providesResourcesProvider = DoubleCheck.provider(AppModule_ProvidesResourcesFactory.create(providesApplicationContextProvider));
    this.provideDriverCalcDbHelperProvider = DoubleCheck.provider(DataModule_ProvideDriverCalcDbHelperFactory.create(providesApplicationContextProvider));
    this.providesDriverStatusApiRequestProvider = DoubleCheck.provider(NetModule_ProvidesDriverStatusApiRequestFactory.create(providesApplicationContextProvider, provideOkHttpHelperProvider, createGsonProvider, provideCoroutineDispatcherProvider));
    this.providesConnectivityManagerProvider = DoubleCheck.provider(AppModule_ProvidesConnectivityManagerFactory.create(providesApplicationContextProvider));
    this.providesWifiManagerProvider = DoubleCheck.provider(AppModule_ProvidesWifiManagerFactory.create(providesApplicationContextProvider));
    this.providesNetworkUtilsProvider = DoubleCheck.provider(AppModule_ProvidesNetworkUtilsFactory.create(providesConnectivityManagerProvider, providesWifiManagerProvider));
    // Unscoped like the request-data-metric DAO: each get() fetches the DAO from the database
    // again. The status sender on the next line is scoped and keeps the one it receives.
    this.provideDriverStatusDaoProvider = DataModule_ProvideDriverStatusDaoFactory.create(provideRoomDatabaseProvider);
    this.provideDriverStatusSenderProvider = DoubleCheck.provider(NetModule_ProvideDriverStatusSenderFactory.create(providesApplicationContextProvider, provideApplicationCoroutineScopeProvider, providesAccountPropertyUtilProvider, providesDriverStatusApiRequestProvider, providesVtDevicePreferencesProvider, provideAssetDbHelperProvider, providesNetworkUtilsProvider, provideDriverStatusDaoProvider, provideUserDbHelperProvider, providesIntegrationPointsPublisherProvider, providesVbusEventsFactoryProvider));
    this.providesIntegrationSenderFactoryProvider = DoubleCheck.provider(AppModule_ProvidesIntegrationSenderFactoryFactory.create(providesApplicationContextProvider, providesVtDevicePreferencesProvider));
    this.providesVehicleEventsFactoryProvider = DoubleCheck.provider(AppModule_ProvidesVehicleEventsFactoryFactory.create(provideApplicationCoroutineScopeProvider, provideCoroutineDispatcherProvider));
    this.providesHosAlgUpdateManagerFactoryProvider = DoubleCheck.provider(AppModule_ProvidesHosAlgUpdateManagerFactoryFactory.create(providesApplicationContextProvider, providesSyncHelperProvider, providesAccountPropertyUtilProvider, providesAppUtilsProvider, providesVtDevicePreferencesProvider, providesDriverDailyUtilProvider, provideDriverHistoryDbHelperProvider, provideDriverCalcDbHelperProvider, provideDriverStatusSenderProvider, provideEventFactoryProvider, providesIntegrationSenderFactoryProvider, providesIntegrationPointsPublisherProvider, provideApplicationCoroutineScopeProvider, providesVehicleEventsFactoryProvider, providesVbusEventsFactoryProvider, providesUserUtilsProvider));
    this.providesUserSessionFactoryProvider = DoubleCheck.provider(AppModule_ProvidesUserSessionFactoryFactory.create(providesAccountGeneralProvider, provideUserPreferenceDbHelperProvider, providesAccountPropertyUtilProvider, providesResourcesProvider, providesHosAlgUpdateManagerFactoryProvider, providesApplicationContextProvider, providesVtDevicePreferencesProvider, provideDriverDailyDbHelperProvider, provideEventFactoryProvider, providesSyncHelperProvider, providesUserUtilsProvider, providesVbusEventsFactoryProvider, provideApplicationCoroutineScopeProvider));
    // Closes the last cycle. Application state needs AccountPropertyUtil, which needs Gson, which
    // needs DvirUtil, which needs application state. Every PDF creator below is wired after this
    // line, yet they receive the same provider object as DvirUtil did.
    DelegateFactory.setDelegate(providesApplicationStateProvider, DoubleCheck.provider(AppModule_ProvidesApplicationStateFactory.create(providesApplicationContextProvider, providesAccountPropertyApiRequestProvider, providesAccountGeneralProvider, providesAccountPropertyUtilProvider, provideApplicationCoroutineScopeProvider, provideCoroutineDispatcherProvider, providesAppUtilsProvider, provideAssetStatusUtilProvider, providesDriverDailyUtilProvider, provideDriverHistoryDbHelperProvider, providesEquipmentUtilProvider, provideEventFactoryProvider, providesFirebaseCrashlyticsProvider, providesIntegrationPointsPublisherProvider, provideLoggedInUserDbHelperProvider, providesApplicationPreferencesProvider, providesSyncHelperProvider, provideUserDbHelperProvider, providesUserSessionFactoryProvider, providesVehicleEventsFactoryProvider, providesVbusEventsFactoryProvider, providesVtDevicePreferencesProvider)));
    this.provideContentResolverProvider = DoubleCheck.provider(DataModule_ProvideContentResolverFactory.create(providesApplicationContextProvider));
    this.providesDriversWhoHaveDrivenVehicleApiRequestProvider = DoubleCheck.provider(NetModule_ProvidesDriversWhoHaveDrivenVehicleApiRequestFactory.create(providesApplicationContextProvider, provideCoroutineDispatcherProvider, createGsonProvider, provideOkHttpHelperProvider));
    this.provideFmcsaApiRequestProvider = DoubleCheck.provider(NetModule_ProvideFmcsaApiRequestFactory.create(providesApplicationContextProvider, provideOkHttpHelperProvider, createGsonProvider, providesVtDevicePreferencesProvider));
    // The unidentified-output creator must exist before the general output creator, which takes it
    // as an argument.
    this.providesCanUnidentifiedOutputFilePdfCreatorProvider = DoubleCheck.provider(AppModule_ProvidesCanUnidentifiedOutputFilePdfCreatorFactory.create(providesApplicationContextProvider, providesAppUtilsProvider, providesAccountPropertyUtilProvider, provideApplicationCoroutineScopeProvider, providesApplicationStateProvider, providesVtDevicePreferencesProvider, provideCoroutineDispatcherProvider, providesDriverDailyUtilProvider, providesDvirUtilProvider, providesEquipmentUtilProvider, providesUserUtilsProvider));
    // Depends on the unidentified-output creator assigned on the previous line.
    this.providesCanOutputFilePdfCreatorProvider = DoubleCheck.provider(AppModule_ProvidesCanOutputFilePdfCreatorFactory.create(providesApplicationContextProvider, providesAppUtilsProvider, providesAccountPropertyUtilProvider, provideApplicationCoroutineScopeProvider, providesApplicationStateProvider, providesVtDevicePreferencesProvider, provideCoroutineDispatcherProvider, providesDriverDailyUtilProvider, providesDvirUtilProvider, providesEquipmentUtilProvider, providesUserUtilsProvider, providesCanUnidentifiedOutputFilePdfCreatorProvider, providesVbusEventsFactoryProvider));
    this.providesDvirHtmlPdfCreatorProvider = DoubleCheck.provider(AppModule_ProvidesDvirHtmlPdfCreatorFactory.create(providesApplicationContextProvider, providesAppUtilsProvider, providesAccountPropertyUtilProvider, provideApplicationCoroutineScopeProvider, providesApplicationStateProvider, providesVtDevicePreferencesProvider, provideCoroutineDispatcherProvider, providesDriverDailyUtilProvider, providesDvirUtilProvider, providesEquipmentUtilProvider, providesUserUtilsProvider));
    // The daily-log HTML creator takes the DVIR HTML creator, so the two lines must stay in this
    // order.
    this.providesDailyLogHtmlPdfCreatorProvider = DoubleCheck.provider(AppModule_ProvidesDailyLogHtmlPdfCreatorFactory.create(providesApplicationContextProvider, providesAppUtilsProvider, providesAccountPropertyUtilProvider, provideApplicationCoroutineScopeProvider, providesApplicationStateProvider, providesVtDevicePreferencesProvider, provideCoroutineDispatcherProvider, providesDriverDailyUtilProvider, providesDvirHtmlPdfCreatorProvider, providesDvirUtilProvider, providesEquipmentUtilProvider, providesUserUtilsProvider, providesVbusEventsFactoryProvider));
    this.providesDvirPdfCreatorProvider = DoubleCheck.provider(AppModule_ProvidesDvirPdfCreatorFactory.create(providesApplicationContextProvider, providesAppUtilsProvider, providesAccountPropertyUtilProvider, provideApplicationCoroutineScopeProvider, providesApplicationStateProvider, providesVtDevicePreferencesProvider, provideCoroutineDispatcherProvider, providesDriverDailyUtilProvider, providesDvirUtilProvider, providesEquipmentUtilProvider, providesUserUtilsProvider));
    // The daily-log creator takes the DVIR creator and the terminal DAO, both of which are
    // assigned earlier.
    this.providesDailyLogPdfCreatorProvider = DoubleCheck.provider(AppModule_ProvidesDailyLogPdfCreatorFactory.create(providesApplicationContextProvider, providesAppUtilsProvider, providesAccountPropertyUtilProvider, provideApplicationCoroutineScopeProvider, providesApplicationStateProvider, providesVtDevicePreferencesProvider, provideCoroutineDispatcherProvider, providesDriverDailyUtilProvider, providesDvirPdfCreatorProvider, providesDvirUtilProvider, providesEquipmentUtilProvider, provideTerminalDaoProvider, providesUserUtilsProvider, providesVbusEventsFactoryProvider));
    this.provideDeviceManagerConnectionStatusDbHelperProvider = DoubleCheck.provider(DataModule_ProvideDeviceManagerConnectionStatusDbHelperFactory.create(providesApplicationContextProvider));
    this.providesDeviceManagerConnectionStatusUtilProvider = DoubleCheck.provider(AppModule_ProvidesDeviceManagerConnectionStatusUtilFactory.create(provideDeviceManagerConnectionStatusDbHelperProvider));
    this.provideLocationUtilsProvider = DoubleCheck.provider(AppModule_ProvideLocationUtilsFactory.create(providesApplicationContextProvider));
    this.providesPdfUtilProvider = DoubleCheck.provider(AppModule_ProvidesPdfUtilFactory.create(providesApplicationContextProvider));
    this.providesIntegrationPointsDvirHelperProvider = DoubleCheck.provider(AppModule_ProvidesIntegrationPointsDvirHelperFactory.create(provideDvirFormDbHelperProvider, providesDvirUtilProvider, providesEquipmentUtilProvider));
    this.provideVbusDataDbHelperProvider = DoubleCheck.provider(DataModule_ProvideVbusDataDbHelperFactory.create(providesApplicationContextProvider));
    this.providesDvirFormApiRequestProvider = DoubleCheck.provider(NetModule_ProvidesDvirFormApiRequestFactory.create(providesApplicationContextProvider, provideOkHttpHelperProvider, createGsonProvider, provideDvirPointMediaDbHelperProvider, provideParserUtilsProvider, provideCoroutineDispatcherProvider));
    this.provideSchedulerProvider = DoubleCheck.provider(AppModule_ProvideSchedulerProviderFactory.create());
    // Uses the scheduler provider from the previous line.
    this.provideStateBoundariesUtilProvider = DoubleCheck.provider(AppModule_ProvideStateBoundariesUtilFactory.create(providesApplicationContextProvider, provideSchedulerProvider));
    this.provideMessagingTokenApiRequestProvider = DoubleCheck.provider(NetModule_ProvideMessagingTokenApiRequestFactory.create(providesApplicationContextProvider, provideOkHttpHelperProvider, createGsonProvider, provideCoroutineDispatcherProvider));
    this.provideTerminalApiRequestProvider = DoubleCheck.provider(NetModule_ProvideTerminalApiRequestFactory.create(providesApplicationContextProvider, provideOkHttpHelperProvider, createGsonProvider, provideCoroutineDispatcherProvider));
    // Scoped, unlike the request-data-metric DAO, so TerminalSync and any other consumer share one
    // instance.
    this.provideRequestMetricDaoProvider = DoubleCheck.provider(DataModule_ProvideRequestMetricDaoFactory.create(provideRoomDatabaseProvider));
    // Last binding. It needs the terminal API request, the terminal DAO and the request-metric
    // DAO, all of which are assigned above.
    this.provideTerminalSyncProvider = DoubleCheck.provider(DataModule_ProvideTerminalSyncFactory.create(providesApplicationContextProvider, providesAccountGeneralProvider, providesAccountPropertyUtilProvider, provideTerminalApiRequestProvider, provideTerminalDaoProvider, provideRequestMetricDaoProvider));
  }

}
