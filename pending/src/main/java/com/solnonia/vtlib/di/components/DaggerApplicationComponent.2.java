package com.solnonia.vtlib.di.components;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.work.WorkerFactory;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solnonia.datatransfer.transfer.CanDataTransferUtil;
import com.solnonia.drivertraq.util.CredentialValidator;
import com.solnonia.geospatial.StateBoundariesUtil;
import com.solnonia.hos_integration.util.IntegrationPointsDvirHelper;
import com.solnonia.hos_integration.util.IntegrationPointsPublisher;
import com.solnonia.hvat.workorder.CheckUtil;
import com.solnonia.vtlib.api.AccountPropertyApiRequest;
import com.solnonia.vtlib.api.AssetApiRequest;
import com.solnonia.vtlib.api.AssetStatusApiRequest;
import com.solnonia.vtlib.api.DriverCalcApiRequest;
import com.solnonia.vtlib.api.DriverDailyApiRequest;
import com.solnonia.vtlib.api.DriverDailyDocumentDtoApiRequest;
import com.solnonia.vtlib.api.DriverDailyDocumentWithMediaApiRequest;
import com.solnonia.vtlib.api.DriverHistoryApiRequest;
import com.solnonia.vtlib.api.DriverStatusApiRequest;
import com.solnonia.vtlib.api.DriversWhoHaveDrivenVehicleApiRequest;
import com.solnonia.vtlib.api.DvirApiRequest;
import com.solnonia.vtlib.api.DvirFormApiRequest;
import com.solnonia.vtlib.api.DvirFormHistoryApiRequest;
import com.solnonia.vtlib.api.EldMalfunctionApiRequest;
import com.solnonia.vtlib.api.JobSiteApiRequest;
import com.solnonia.vtlib.api.TerminalApiRequest;
import com.solnonia.vtlib.api.UserApiRequest;
import com.solnonia.vtlib.api.UserPreferenceApiRequest;
import com.solnonia.vtlib.api.VbusDataApiRequest;
import com.solnonia.vtlib.api.WorkOrderApiRequest;
import com.solnonia.vtlib.api.serializer.SolnoNiaExceptionParser;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.app.VtApplication;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory;
import com.solnonia.vtlib.di.factories.HosAlgUpdateManagerFactory;
import com.solnonia.vtlib.di.factories.UserSessionFactory;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeSendEmailActivityDialog$vtlib_release$SendEmailActivityDialogSubcomponent;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeSwitchYardMovesActivityDialogInjector$vtlib_release$SwitchYardMovesActivityDialogSubcomponent;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeUsbDataTransferActivity$vtlib_release$UsbDataTransferActivitySubcomponent;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeVtAppCompatActivityInjector$vtlib_release$VtAppCompatActivitySubcomponent;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeYardMovesWarningActivityDialogInjector$vtlib_release$YardMovesWarningActivityDialogSubcomponent;
import com.solnonia.vtlib.di.modules.BroadcastReceiverInjectorModule_ContributeVtBroadcastReceiverInjector$vtlib_release$VtBroadcastReceiverSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeRoadsideInspectionStartFragment$vtlib_release$RoadsideInspectionStartFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeSelectDvirFormFragmentInjector$vtlib_release$SelectDvirFormFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeShippingDocsDialog$vtlib_release$ShippingDocsDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeSplashFragmentInjector$vtlib_release$SplashFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeSwitchEquipmentDialogInjector$vtlib_release$SwitchEquipmentDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeTimeRemainingClocksDialogInjector$vtlib_release$TimeRemainingClocksDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeTransferDataDialogInjector$vtlib_release$UsaDataTransferDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeViewLogFragmentInjector$vtlib_release$ViewLogFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.ServiceInjectorModule_ContributeVbusServiceInjector$vtlib_release$VbusServiceSubcomponent;
import com.solnonia.vtlib.di.modules.ServiceInjectorModule_ContributeVtServiceInjector$vtlib_release$VtServiceSubcomponent;
import com.solnonia.vtlib.events.stream.DriverEvents;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.events.stream.VehicleEvents;
import com.solnonia.vtlib.form.pdfgenerate.CanOutputFilePdfCreator;
import com.solnonia.vtlib.form.pdfgenerate.CanUnidentifiedOutputFilePdfCreator;
import com.solnonia.vtlib.form.pdfgenerate.DailyLogHtmlPdfCreator;
import com.solnonia.vtlib.form.pdfgenerate.DailyLogPdfCreator;
import com.solnonia.vtlib.form.pdfgenerate.DvirHtmlPdfCreator;
import com.solnonia.vtlib.form.pdfgenerate.DvirPdfCreator;
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogCreator;
import com.solnonia.vtlib.form.pdfgenerate.PdfUtil;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.UserDbHelper;
import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper;
import com.solnonia.vtlib.provider.helper.VbusDataDbHelper;
import com.solnonia.vtlib.provider.helper.WorkOrderCheckDbHelper;
import com.solnonia.vtlib.provider.helper.WorkOrderDbHelper;
import com.solnonia.vtlib.provider.helper.WorkOrderMediaDbHelper;
import com.solnonia.vtlib.room.AppDatabase;
import com.solnonia.vtlib.room.dao.AssetStatusDao;
import com.solnonia.vtlib.room.dao.RequestMetricDao;
import com.solnonia.vtlib.room.dao.TerminalDao;
import com.solnonia.vtlib.room.dao.UnassignedInterEventDao;
import com.solnonia.vtlib.room.dao.WebPageCacheInfoDao;
import com.solnonia.vtlib.rxjava.SchedulerProvider;
import com.solnonia.vtlib.sync.TerminalSync;
import com.solnonia.vtlib.sync.UserPreferenceSync;
import com.solnonia.vtlib.sync.UserSync;
import com.solnonia.vtlib.sync.VbusDataSync;
import com.solnonia.vtlib.sync.WorkOrderSync;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.AppUtils;
import com.solnonia.vtlib.util.DeviceManagerConnectionStatusUtil;
import com.solnonia.vtlib.util.DriverDailyUtil;
import com.solnonia.vtlib.util.DvirUtil;
import com.solnonia.vtlib.util.EmailUtil;
import com.solnonia.vtlib.util.EquipmentUtil;
import com.solnonia.vtlib.util.NetworkUtils;
import com.solnonia.vtlib.util.UserUtils;
import com.solnonia.vtlib.work.workers.RemoveAccountTask;

import javax.inject.Provider;

/**
 * Root object graph behind ApplicationComponent: one javax.inject.Provider field per binding. The
 * constructor is private, so the only way to get an instance is builder(); the nested Builder is
 * the only other code that can call it.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {

  private Provider<Context> providesApplicationContextProvider;

  private Provider<FirebaseCrashlytics> providesFirebaseCrashlyticsProvider;

  /**
   * Each *SubcomponentFactoryProvider field supplies a Factory for one activity, fragment, dialog,
   * service or receiver type. The '$' characters are part of the nested type names and must match
   * the imports exactly.
   */
  private Provider<ActivityInjectorModule_ContributeVtAppCompatActivityInjector$vtlib_release$VtAppCompatActivitySubcomponent.Factory> vtAppCompatActivitySubcomponentFactoryProvider;

  private Provider<ActivityInjectorModule_ContributeUsbDataTransferActivity$vtlib_release$UsbDataTransferActivitySubcomponent.Factory>
      usbDataTransferActivitySubcomponentFactoryProvider;

  private Provider<ActivityInjectorModule_ContributeSendEmailActivityDialog$vtlib_release$SendEmailActivityDialogSubcomponent.Factory>
      sendEmailActivityDialogSubcomponentFactoryProvider;

  private Provider<ActivityInjectorModule_ContributeYardMovesWarningActivityDialogInjector$vtlib_release$YardMovesWarningActivityDialogSubcomponent.Factory>
      yardMovesWarningActivityDialogSubcomponentFactoryProvider;

  private Provider<ActivityInjectorModule_ContributeSwitchYardMovesActivityDialogInjector$vtlib_release$SwitchYardMovesActivityDialogSubcomponent.Factory>
      switchYardMovesActivityDialogSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeSelectDvirFormFragmentInjector$vtlib_release$SelectDvirFormFragmentSubcomponent.Factory>
      selectDvirFormFragmentSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeSplashFragmentInjector$vtlib_release$SplashFragmentSubcomponent.Factory>
      splashFragmentSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeShippingDocsDialog$vtlib_release$ShippingDocsDialogSubcomponent.Factory>
      shippingDocsDialogSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeRoadsideInspectionStartFragment$vtlib_release$RoadsideInspectionStartFragmentSubcomponent.Factory>
      roadsideInspectionStartFragmentSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeViewLogFragmentInjector$vtlib_release$ViewLogFragmentSubcomponent.Factory>
      viewLogFragmentSubcomponentFactoryProvider;

  /**
   * The subcomponent type is named UsaDataTransferDialogSubcomponent, while the contributing
   * module method is ContributeTransferDataDialogInjector; go by the type when wiring.
   */
  private Provider<FragmentInjectorModule_ContributeTransferDataDialogInjector$vtlib_release$UsaDataTransferDialogSubcomponent.Factory>
      usaDataTransferDialogSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeSwitchEquipmentDialogInjector$vtlib_release$SwitchEquipmentDialogSubcomponent.Factory>
      switchEquipmentDialogSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeTimeRemainingClocksDialogInjector$vtlib_release$TimeRemainingClocksDialogSubcomponent.Factory>
      timeRemainingClocksDialogSubcomponentFactoryProvider;

  private Provider<VtDevicePreferences> providesVtDevicePreferencesProvider;

  private Provider<UserUtils> providesUserUtilsProvider;

  private Provider<HosAlgUpdateManagerFactory> providesHosAlgUpdateManagerFactoryProvider;

  private Provider<UserSessionFactory> providesUserSessionFactoryProvider;

  /**
   * Holds an ActivityInitializerFactory; the field name does not match the type it supplies.
   */
  private Provider<ActivityInitializerFactory> providesIntegrationSenderFactoryProvider;

  private Provider<IntegrationPointsPublisher> providesIntegrationPointsPublisherProvider;

  private Provider<IntegrationPointsDvirHelper> providesIntegrationPointsDvirHelperProvider;

  private Provider<ServiceInjectorModule_ContributeVtServiceInjector$vtlib_release$VtServiceSubcomponent.Factory>
      vtServiceSubcomponentFactoryProvider;

  private Provider<BroadcastReceiverInjectorModule_ContributeVtBroadcastReceiverInjector$vtlib_release$VtBroadcastReceiverSubcomponent.Factory>
      vtBroadcastReceiverSubcomponentFactoryProvider;

  private Provider<ServiceInjectorModule_ContributeVbusServiceInjector$vtlib_release$VbusServiceSubcomponent.Factory>
      vbusServiceSubcomponentFactoryProvider;

  private Provider<CredentialValidator> providesCredentialValidatorProvider;

  private Provider<Resources> providesResourcesProvider;

  private Provider<AppUtils> providesAppUtilsProvider;

  private Provider<AccountGeneral> providesAccountGeneralProvider;

  private Provider<EmailUtil> providesEmailUtilProvider;

  private Provider<DvirUtil> providesDvirUtilProvider;

  private Provider<DriverDailyUtil> providesDriverDailyUtilProvider;

  private Provider<CheckUtil> providesCheckUtilProvider;

  /**
   * SchedulerProvider is a project type; this field is a javax.inject.Provider of it, not the
   * scheduler itself.
   */
  private Provider<SchedulerProvider> provideSchedulerProvider;

  private Provider<SyncHelper> providesSyncHelperProvider;

  private Provider<DriverEvents> providesDriverEventsProvider;

  /**
   * Supplies VehicleEvents itself, not a factory; the same applies to the VbusEvents field below.
   */
  private Provider<VehicleEvents> providesVehicleEventsFactoryProvider;

  private Provider<VbusEvents> providesVbusEventsFactoryProvider;

  private Provider<WifiManager> providesWifiManagerProvider;

  private Provider<DeviceManagerConnectionStatusUtil> providesDeviceManagerConnectionStatusUtilProvider;

  private Provider<StateBoundariesUtil> provideStateBoundariesUtilProvider;

  /**
   * Application-wide SharedPreferences, kept apart from VtDevicePreferences above; the two are
   * separate bindings and are not interchangeable.
   */
  private Provider<SharedPreferences> providesApplicationPreferencesProvider;

  private Provider<EquipmentUtil> providesEquipmentUtilProvider;

  private Provider<CanDataTransferUtil> providesCanDataTransferUtilProvider;

  private Provider<AccountPropertyUtil> providesAccountPropertyUtilProvider;

  private Provider<NetworkUtils> providesNetworkUtilsProvider;

  /**
   * Room AppDatabase; the Dao fields below (TerminalDao, WebPageCacheInfoDao,
   * UnassignedInterEventDao, RequestMetricDao, AssetStatusDao) are separate bindings and do not
   * reach the database through this field in the code shown.
   */
  private Provider<AppDatabase> provideRoomDatabaseProvider;

  private Provider<AccountManager> providesAccountManagerProvider;

  private Provider<UserPreferenceSync> provideUserPreferenceSyncProvider;

  private Provider<UserSync> provideUserSyncProvider;

  private Provider<TerminalSync> provideTerminalSyncProvider;

  private Provider<WorkOrderSync> provideWorkOrderSyncProvider;

  /**
   * System-service handles (ConnectivityManager here, WifiManager and AccountManager above) are
   * bound as plain Providers like any other dependency.
   */
  private Provider<ConnectivityManager> providesConnectivityManagerProvider;

  private Provider<SolnoNiaExceptionParser> provideSolnoNiaExceptionParserProvider;

  private Provider<UserPreferenceApiRequest> provideUserPreferenceApiRequestProvider;

  private Provider<UserApiRequest> provideUserApiRequestProvider;

  private Provider<TerminalApiRequest> provideTerminalApiRequestProvider;

  private Provider<TerminalDao> provideTerminalDaoProvider;

  private Provider<WebPageCacheInfoDao> provideWebPageCacheInfoDaoProvider;

  private Provider<UnassignedInterEventDao> provideUnassignedInterEventDaoProvider;

  private Provider<RequestMetricDao> provideRequestMetricDaoProvider;

  private Provider<VbusDataSync> provideVbusDataSyncProvider;

  private Provider<DvirFormApiRequest> providesDvirFormApiRequestProvider;

  private Provider<AccountPropertyApiRequest> providesAccountPropertyApiRequestProvider;

  private Provider<DriverStatusApiRequest> providesDriverStatusApiRequestProvider;

  private Provider<DriverHistoryApiRequest> providesDriverHistoryApiRequestProvider;

  private Provider<JobSiteApiRequest> providesJobSiteApiRequestProvider;

  private Provider<DvirFormHistoryApiRequest> providesDvirFormHistoryApiRequestProvider;

  private Provider<VbusDataApiRequest> providesVbusDataApiRequestProvider;

  private Provider<EldMalfunctionApiRequest> providesEldMalfunctionApiRequestProvider;

  private Provider<AssetStatusApiRequest> providesAssetStatusApiRequestProvider;

  private Provider<DriverDailyApiRequest> providesDriverDailyApiRequestProvider;

  private Provider<DriverCalcApiRequest> providesDriverCalcApiRequestProvider;

  private Provider<DvirApiRequest> providesDvirApiRequestProvider;

  private Provider<AssetApiRequest> providesAssetApiRequestProvider;

  private Provider<WorkOrderApiRequest> providesWorkOrderApiRequestProvider;

  private Provider<DriverDailyDocumentWithMediaApiRequest>
      providesDriverDailyDocumentWithMediaApiRequestProvider;

  /**
   * Supplies DriverDailyDocumentDtoApiRequest; the field name leaves out "Dto", so look the
   * binding up by type.
   */
  private Provider<DriverDailyDocumentDtoApiRequest> providesDriverDailyDocumentApiRequestProvider;

  private Provider<DriversWhoHaveDrivenVehicleApiRequest>
      providesDriversWhoHaveDrivenVehicleApiRequestProvider;

  private Provider<WorkOrderDbHelper> provideWorkOrderDbHelperProvider;

  private Provider<WorkOrderCheckDbHelper> provideWorkOrderCheckDbHelperProvider;

  private Provider<VbusDataDbHelper> provideVbusDataDbHelperProvider;

  private Provider<WorkOrderMediaDbHelper> provideWorkOrderMediaDbHelperProvider;

  private Provider<UserDbHelper> provideUserDbHelperProvider;

  private Provider<UserPreferenceDbHelper> provideUserPreferenceDbHelperProvider;

  /**
   * Supplies AssetStatusDao, not an asset DAO, despite the field name.
   */
  private Provider<AssetStatusDao> providesAssetDaoProvider;

  private Provider<ApplicationState> providesApplicationStateProvider;

  private Provider<PdfUtil> providesPdfUtilProvider;

  /**
   * Supplies RemoveAccountTask; the field name says "Job" but the type is a worker task class.
   */
  private Provider<RemoveAccountTask> providesRemoveOldAccountsJobProvider;

  private Provider<PdfCertifiedLogCreator> providesPdfCertifiedLogCreatorProvider;

  private Provider<DailyLogPdfCreator> providesDailyLogPdfCreatorProvider;

  private Provider<DvirPdfCreator> providesDvirPdfCreatorProvider;

  private Provider<CanOutputFilePdfCreator> providesCanOutputFilePdfCreatorProvider;

  private Provider<CanUnidentifiedOutputFilePdfCreator>
      providesCanUnidentifiedOutputFilePdfCreatorProvider;

  private Provider<DailyLogHtmlPdfCreator> providesDailyLogHtmlPdfCreatorProvider;

  private Provider<DvirHtmlPdfCreator> providesDvirHtmlPdfCreatorProvider;

  /**
   * WorkerFactory binding; it has its own field, separate from the view-model bindings below.
   */
  private Provider<WorkerFactory> providesWorkerFactoryProvider;

  /**
   * The ten fields from here on are all typed Provider<ViewModel>, so the compiler cannot tell
   * them apart. Swapping two assignments still compiles but hands a screen the wrong view model;
   * the field name is the only guide.
   */
  private Provider<ViewModel> providesSplashFragmentViewModelProvider;

  private Provider<ViewModel> providesSendEmailViewModelProvider;

  private Provider<ViewModel> providesSwitchYardMovesViewModelProvider;

  private Provider<ViewModel> providesOffDutyDeferralViewModelProvider;

  private Provider<ViewModel> providesLogFragmentViewModelProvider;

  private Provider<ViewModel> providesDriverLogFormDialogViewModelProvider;

  private Provider<ViewModel> providesDriverDocumentListViewModelProvider;

  private Provider<ViewModel> providesPdfCertifiedLogViewModelProvider;

  private Provider<ViewModel> providesEventMissingLocationViewModelProvider;

  private Provider<ViewModel> providesCanEmailTransferViewModelProvider;

  /**
   * ViewModelProvider.Factory binding, kept in its own field apart from the ViewModel providers
   * above.
   */
  private Provider<ViewModelProvider.Factory> providesViewModelFactoryProvider;

  /**
   * Every Provider field is non-final with no initializer, so it is null until one of the three
   * initialize steps assigns it. A Provider read before that point throws NullPointerException on
   * get().
   */
  private DaggerApplicationComponent(VtApplication appArg) {

    // The three steps run in this fixed order and all receive the same VtApplication instance. A
    // step that reads a Provider set by a later step would see null.
    initialize(appArg);
    initialize2(appArg);
    initialize3(appArg);

  }

  /**
   * Entry point for creating the component; returns the ApplicationComponent.Builder contract
   * rather than the concrete Builder, so callers depend only on the interface.
   */
  public static ApplicationComponent.Builder builder() {
    return new Builder();
  }

}
