package com.solnonia.vtlib.di.components;
import android.app.NotificationManager;
import android.content.ContentResolver;

import androidx.lifecycle.ViewModel;
import com.google.gson.Gson;
import com.solnonia.vtlib.api.AccountDetailsApiRequest;
import com.solnonia.vtlib.api.FmcsaApiRequest;
import com.solnonia.vtlib.api.MessagingTokenApiRequest;
import com.solnonia.vtlib.api.MyUserApiRequest;
import com.solnonia.vtlib.api.serializer.ParserUtils;
import com.solnonia.vtlib.app.VtApplication;
import com.solnonia.vtlib.authentication.authenticator.SolnoNiaServerAuthenticator;
import com.solnonia.vtlib.authentication.util.AccountCreator;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.di.factories.BroadcastHandlerFactory;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeCanOffDutyDeferralWarningDialog$vtlib_release$CanOffDutyDeferralWarningDialogSubcomponent;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeLockScreenWarningActivityInjector$vtlib_release$LockScreenWarningActivitySubcomponent;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributePersonalConveyanceWarningActivityDialogInjector$vtlib_release$PersonalConveyanceWarningActivityDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeAcceptHistoryDialogInjector$vtlib_release$AcceptHistoryDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeAddOrEditDocumentInjector$vtlib_release$AddOrEditDocumentFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeAddRemarkDialogInjector$vtlib_release$AddRemarkDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeAnnotationDialogInjector$vtlib_release$AnnotationDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeCanEmailTransferDialog$vtlib_release$CanEmailTransferDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeCanOffDutyDeferralDialogInjector$vtlib_release$CanOffDutyDeferralDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeCertifyLogFragmentHelperInjector$vtlib_release$CertifyLogFragmentHelperSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeDriverDocumentListFragmentInjector$vtlib_release$DriverDocumentListFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeDriverLogFormDialogInjector$vtlib_release$DriverLogFormDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeDriverLogsCardFragmentInjector$vtlib_release$DriverLogsCardFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeDriverOptionFragmentInjector$vtlib_release$DriverOptionFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeDvirPointFinishFragmentInjector$vtlib_release$DvirPointFinishFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeEventMissingLocationListDialogInjector$vtlib_release$EventMissingLocationListDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeHistoryChangeDialogInjector$vtlib_release$HistoryChangeDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeHosDashboardFragment$vtlib_release$HosDashboardFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeHosDashboardIntegrationFragment$vtlib_release$HosDashboardIntegrationFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeHosDriverOptionFragment$vtlib_release$HosDriverOptionFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeHosPreferenceFragmentInjector$vtlib_release$HosPreferenceFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeHosTimeRemainingClocksDialogInjector$vtlib_release$HosTimeRemainingClocksDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeMalfunctionListDialogInjector$vtlib_release$MalfunctionListDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributePdfDriverTraqFragmentInjector$vtlib_release$PdfCertifiedLogViewModelSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributePdfDvirFragmentInjector$vtlib_release$PdfDvirFragmentSubcomponent;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.provider.form_helper.DvirAreaDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormMediaDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormRecordDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormTemplateDbHelper;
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
import com.solnonia.vtlib.room.dao.DriverDailyDocumentDao;
import com.solnonia.vtlib.room.dao.DriverDailyDocumentMediaDao;
import com.solnonia.vtlib.room.dao.DriverDailyDocumentWithMediaDao;
import com.solnonia.vtlib.room.dao.DriverStatusDao;
import com.solnonia.vtlib.room.dao.RequestDataMetricDao;
import com.solnonia.vtlib.services.service_driver_status.DriverStatusSender;
import com.solnonia.vtlib.services.service_position.PositionCoreUtil;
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
import com.solnonia.vtlib.util.AssetStatusUtil;
import com.solnonia.vtlib.util.BorderCrossingUtil;
import com.solnonia.vtlib.util.LocationUtils;

import java.util.Map;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

// Application component: factories for subcomponents, and providers for the database
// helpers, sync jobs, API requests and other shared objects the component supplies.
public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * None of these provider fields is final or initialized, so each holds null until it is
   * assigned. Calling get() on one before that throws a NullPointerException.
   */
  private Provider<FragmentInjectorModule_ContributeAcceptHistoryDialogInjector$vtlib_release$AcceptHistoryDialogSubcomponent.Factory> acceptHistoryDialogSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeAddOrEditDocumentInjector$vtlib_release$AddOrEditDocumentFragmentSubcomponent.Factory> addOrEditDocumentFragmentSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeAddRemarkDialogInjector$vtlib_release$AddRemarkDialogSubcomponent.Factory> addRemarkDialogSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeAnnotationDialogInjector$vtlib_release$AnnotationDialogSubcomponent.Factory> annotationDialogSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeCanEmailTransferDialog$vtlib_release$CanEmailTransferDialogSubcomponent.Factory> canEmailTransferDialogSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeCanOffDutyDeferralDialogInjector$vtlib_release$CanOffDutyDeferralDialogSubcomponent.Factory> canOffDutyDeferralDialogSubcomponentFactoryProvider;

  /**
   * This is one of only three subcomponent factories taken from ActivityInjectorModule; the other
   * two hold the lock-screen warning and personal-conveyance warning subcomponents. All remaining
   * factories here come from FragmentInjectorModule.
   */
  private Provider<ActivityInjectorModule_ContributeCanOffDutyDeferralWarningDialog$vtlib_release$CanOffDutyDeferralWarningDialogSubcomponent.Factory> canOffDutyDeferralWarningDialogSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeCertifyLogFragmentHelperInjector$vtlib_release$CertifyLogFragmentHelperSubcomponent.Factory> certifyLogFragmentHelperSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeDriverDocumentListFragmentInjector$vtlib_release$DriverDocumentListFragmentSubcomponent.Factory> driverDocumentListFragmentSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeDriverLogFormDialogInjector$vtlib_release$DriverLogFormDialogSubcomponent.Factory> driverLogFormDialogSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeDriverLogsCardFragmentInjector$vtlib_release$DriverLogsCardFragmentSubcomponent.Factory> driverLogsCardFragmentSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeDriverOptionFragmentInjector$vtlib_release$DriverOptionFragmentSubcomponent.Factory> driverOptionFragmentSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeDvirPointFinishFragmentInjector$vtlib_release$DvirPointFinishFragmentSubcomponent.Factory> dvirPointFinishFragmentSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeEventMissingLocationListDialogInjector$vtlib_release$EventMissingLocationListDialogSubcomponent.Factory> eventMissingLocationListDialogSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeHistoryChangeDialogInjector$vtlib_release$HistoryChangeDialogSubcomponent.Factory> historyChangeDialogSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeHosDashboardFragment$vtlib_release$HosDashboardFragmentSubcomponent.Factory> hosDashboardFragmentSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeHosDashboardIntegrationFragment$vtlib_release$HosDashboardIntegrationFragmentSubcomponent.Factory> hosDashboardIntegrationFragmentSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeHosDriverOptionFragment$vtlib_release$HosDriverOptionFragmentSubcomponent.Factory> hosDriverOptionFragmentSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeHosPreferenceFragmentInjector$vtlib_release$HosPreferenceFragmentSubcomponent.Factory> hosPreferenceFragmentSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeHosTimeRemainingClocksDialogInjector$vtlib_release$HosTimeRemainingClocksDialogSubcomponent.Factory> hosTimeRemainingClocksDialogSubcomponentFactoryProvider;

  private Provider<ActivityInjectorModule_ContributeLockScreenWarningActivityInjector$vtlib_release$LockScreenWarningActivitySubcomponent.Factory> lockScreenWarningActivitySubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeMalfunctionListDialogInjector$vtlib_release$MalfunctionListDialogSubcomponent.Factory> malfunctionListDialogSubcomponentFactoryProvider;

  /**
   * The map values are providers, not ViewModels, so looking up a class builds nothing; an
   * instance exists only once get() is called on the entry. A class with no entry yields null from
   * Map.get rather than a provider.
   */
  private Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> mapOfClassOfAndProviderOfViewModelProvider;

  /**
   * The field is named after the PdfCertifiedLogViewModel subcomponent it holds, while its module
   * method is ContributePdfDriverTraqFragmentInjector, so search by either name when tracing it.
   */
  private Provider<FragmentInjectorModule_ContributePdfDriverTraqFragmentInjector$vtlib_release$PdfCertifiedLogViewModelSubcomponent.Factory> pdfCertifiedLogViewModelSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributePdfDvirFragmentInjector$vtlib_release$PdfDvirFragmentSubcomponent.Factory> pdfDvirFragmentSubcomponentFactoryProvider;

  private Provider<ActivityInjectorModule_ContributePersonalConveyanceWarningActivityDialogInjector$vtlib_release$PersonalConveyanceWarningActivityDialogSubcomponent.Factory> personalConveyanceWarningActivityDialogSubcomponentFactoryProvider;

  private Provider<VtApplication> appProvider;

  /**
   * This lets bindings depend on the ApplicationComponent itself, next to the VtApplication
   * instance held by appProvider.
   */
  private Provider<ApplicationComponent> applicationComponentProvider;

  private Provider<BroadcastHandlerFactory> provideBroadcastHandlerFactoryProvider;

  private Provider<NotificationManager> provideNotificationManagerProvider;

  private Provider<ContentResolver> provideContentResolverProvider;

  private Provider<SolnoNiaServerAuthenticator> provideAuthenticatorProvider;

  private Provider<AccountCreator> provideAccountCreatorProvider;

  /**
   * This is the only CoroutineScope binding in this component.
   */
  private Provider<CoroutineScope> provideApplicationCoroutineScopeProvider;

  private Provider<CoroutineDispatcherProvider> provideCoroutineDispatcherProvider;

  private Provider<Gson> createGsonProvider;

  private Provider<FmcsaApiRequest> provideFmcsaApiRequestProvider;

  private Provider<OkHttpHelper> provideOkHttpHelperProvider;

  private Provider<MessagingTokenApiRequest> provideMessagingTokenApiRequestProvider;

  private Provider<AccountDetailsApiRequest> provideAccountDetailsApiRequestProvider;

  private Provider<MyUserApiRequest> provideMyUserApiRequestProvider;

  private Provider<AssetStatusUtil> provideAssetStatusUtilProvider;

  private Provider<BorderCrossingUtil> provideBorderCrossingUtilProvider;

  private Provider<LocationUtils> provideLocationUtilsProvider;

  private Provider<PositionCoreUtil> providePositionCoreUtilProvider;

  private Provider<OkHttpClient> provideOkHttpClientProvider;

  private Provider<ParserUtils> provideParserUtilsProvider;

  private Provider<AssetSync> provideAssetSyncProvider;

  private Provider<DriverDailySync> provideDriverDailySyncProvider;

  private Provider<LoggedInUserDbHelper> provideLoggedInUserDbHelperProvider;

  /**
   * Three bindings share the Interceptor type, so only the field name tells the authentication,
   * data-usage and received-cookies interceptors apart. Swapping two of their assignments would
   * still compile.
   */
  private Provider<Interceptor> provideAuthenticationInterceptorProvider;

  private Provider<Interceptor> provideDataUsageInterceptorProvider;

  private Provider<Interceptor> provideReceivedCookiesInterceptorProvider;

  /**
   * The map values are Interceptor instances, not providers, so every entry already exists by the
   * time this provider hands out the map.
   */
  private Provider<Map<Class<?>, Interceptor>> mapOfClassOfAndInterceptorProvider;

  private Provider<AccountPropertyDbHelper> provideAccountPropertyDbHelperProvider;

  private Provider<DriverDailyDbHelper> provideDriverDailyDbHelperProvider;

  private Provider<JobSiteDbHelper> provideJobSiteDbHelperProvider;

  private Provider<DriverHistoryDbHelper> provideDriverHistoryDbHelperProvider;

  private Provider<DvirDbHelper> provideDvirDbHelperProvider;

  private Provider<DvirAreaDbHelper> provideDvirAreaDbHelperProvider;

  private Provider<DvirPointDbHelper> provideDvirPointDbHelperProvider;

  private Provider<DvirFormDbHelper> provideDvirFormDbHelperProvider;

  private Provider<DvirFormMediaDbHelper> provideDvirFormMediaDbHelperProvider;

  private Provider<DvirPointMediaDbHelper> provideDvirPointMediaDbHelperProvider;

  private Provider<DvirSignatureMediaDbHelper> provideDvirSignatureMediaDbHelperProvider;

  private Provider<DvirFormTemplateDbHelper> provideDvirFormTemplateDbHelperProvider;

  private Provider<DvirFormRecordDbHelper> provideDvirFormRecordDbHelperProvider;

  private Provider<DvirMechanicSignatureMediaDbHelper> provideDvirMechanicSignatureMediaDbHelperProvider;

  private Provider<DvirReviewingDriverSignatureMediaDbHelper> provideDvirReviewingDriverSignatureMediaDbHelperProvider;

  private Provider<EldMalfunctionDbHelper> provideEldMalfunctionDbHelperProvider;

  private Provider<DeviceManagerConnectionStatusDbHelper> provideDeviceManagerConnectionStatusDbHelperProvider;

  private Provider<AssetDbHelper> provideAssetDbHelperProvider;

  private Provider<DriverCalcDbHelper> provideDriverCalcDbHelperProvider;

  private Provider<FailedResourceSyncDbHelper> provideFailedResourceSyncDbHelperProvider;

  private Provider<DriverCalcSync> provideDriverCalcSyncProvider;

  private Provider<JobSiteSync> provideJobSiteSyncProvider;

  private Provider<DriverHistorySync> provideDriverHistorySyncProvider;

  private Provider<RequestDataMetricDao> provideRequestDataMetricDaoProvider;

  private Provider<DvirFormTemplateSync> provideDvirFormTemplateSyncProvider;

  private Provider<DvirFormRecordSync> provideDvirFormRecordSyncProvider;

  private Provider<DvirSync> provideDvirSyncProvider;

  private Provider<EldMalfunctionSync> provideEldMalfuctionSyncProvider;

  private Provider<DriverStatusDao> provideDriverStatusDaoProvider;

  private Provider<EventFactory> provideEventFactoryProvider;

  private Provider<AccountPropertySync> provideAccountPropertySyncProvider;

  private Provider<DriverDailyDocumentDao> provideDriverDailyDocumentDaoProvider;

  private Provider<DriverDailyDocumentWithMediaDao> provideDriverDailyDocumentWithMediaDaoProvider;

  /**
   * This field supplies a DriverDailyDocumentMediaDao; the declared type, not the field name, is
   * what bindings receive.
   */
  private Provider<DriverDailyDocumentMediaDao> provideDriverDailyDocumentMediaDbHelperProvider;

  private Provider<DriverDailyDocumentSync> provideDriverDailyDocumentSyncProvider;

  private Provider<DriverStatusSender> provideDriverStatusSenderProvider;
}
