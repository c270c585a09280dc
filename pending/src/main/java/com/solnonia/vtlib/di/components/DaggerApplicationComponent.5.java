package com.solnonia.vtlib.di.components;
import com.google.gson.Gson;
import com.solnonia.datatransfer.transfer.CanEmailTransferViewModel;
import com.solnonia.drivertraq.dialogs.DriverLogFormViewModel;
import com.solnonia.drivertraq.dialogs.can_offduty_deferral_dialog.CanOffDutyDeferralViewModel;
import com.solnonia.drivertraq.dialogs.event_missing_location_list_dialog.EventMissingLocationViewModel;
import com.solnonia.drivertraq.driver_documents.DriverDocumentViewModel;
import com.solnonia.drivertraq.viewlog.LogFragmentViewModel;
import com.solnonia.hvat.main_activity.SplashFragmentViewModel;
import com.solnonia.vtlib.activities.send_email_activity.SendEmailViewModel;
import com.solnonia.vtlib.activities.switch_yard_move_activity.SwitchYardMovesViewModel;
import com.solnonia.vtlib.app.VtApplication;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeCanOffDutyDeferralWarningDialog$vtlib_release$CanOffDutyDeferralWarningDialogSubcomponent;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeLockScreenWarningActivityInjector$vtlib_release$LockScreenWarningActivitySubcomponent;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributePersonalConveyanceWarningActivityDialogInjector$vtlib_release$PersonalConveyanceWarningActivityDialogSubcomponent;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeSendEmailActivityDialog$vtlib_release$SendEmailActivityDialogSubcomponent;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeSwitchYardMovesActivityDialogInjector$vtlib_release$SwitchYardMovesActivityDialogSubcomponent;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeUsbDataTransferActivity$vtlib_release$UsbDataTransferActivitySubcomponent;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeVtAppCompatActivityInjector$vtlib_release$VtAppCompatActivitySubcomponent;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeYardMovesWarningActivityDialogInjector$vtlib_release$YardMovesWarningActivityDialogSubcomponent;
import com.solnonia.vtlib.di.modules.AppModule_ProvideAccountCreatorFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvideAuthenticatorFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvideBorderCrossingUtilFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvideBroadcastHandlerFactoryFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvideNotificationManagerFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidePositionCoreUtilFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesCanDataTransferUtilFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesCanEmailTransferViewModelFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesCredentialValidatorFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesDriverDocumentListViewModelFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesDriverLogFormDialogViewModelFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesEventMissingLocationViewModelFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesLogFragmentViewModelFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesOffDutyDeferralViewModelFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesPdfCertifiedLogCreatorFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesPdfCertifiedLogViewModelFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesRemoveOldAccountsJobFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesSendEmailViewModelFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesSplashFragmentViewModelFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesSwitchYardMovesViewModelFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesViewModelFactoryFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvidesWorkerFactoryFactory;
import com.solnonia.vtlib.di.modules.BroadcastReceiverInjectorModule_ContributeVtBroadcastReceiverInjector$vtlib_release$VtBroadcastReceiverSubcomponent;
import com.solnonia.vtlib.di.modules.DataModule_ProvideAccountPropertySyncFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideAssetSyncFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDriverCalcSyncFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDriverDailyDocumentDaoFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDriverDailyDocumentSyncFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDriverDailyDocumentWithMediaDaoFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDriverDailySyncFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDriverHistorySyncFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDvirFormRecordDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDvirFormRecordSyncFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDvirFormTemplateDbHelperFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDvirFormTemplateSyncFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideDvirSyncFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideEldMalfuctionSyncFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideJobSiteSyncFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideUnassignedInterEventDaoFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideUserPreferenceSyncFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideUserSyncFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideVbusDataSyncFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideWebPageCacheInfoDaoFactory;
import com.solnonia.vtlib.di.modules.DataModule_ProvideWorkOrderSyncFactory;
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
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeRoadsideInspectionStartFragment$vtlib_release$RoadsideInspectionStartFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeSelectDvirFormFragmentInjector$vtlib_release$SelectDvirFormFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeShippingDocsDialog$vtlib_release$ShippingDocsDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeSplashFragmentInjector$vtlib_release$SplashFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeSwitchEquipmentDialogInjector$vtlib_release$SwitchEquipmentDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeTimeRemainingClocksDialogInjector$vtlib_release$TimeRemainingClocksDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeTransferDataDialogInjector$vtlib_release$UsaDataTransferDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeViewLogFragmentInjector$vtlib_release$ViewLogFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.NetModule_ProvideAccountDetailsApiRequestFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvideMyUserApiRequestFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvideUserApiRequestFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvideUserPreferenceApiRequestFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvidesAssetApiRequestFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvidesDriverCalcApiRequestFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvidesDriverDailyApiRequestFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvidesDriverDailyDocumentApiRequestFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvidesDriverDailyDocumentWithMediaApiRequestFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvidesDriverHistoryApiRequestFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvidesEldMalfunctionApiRequestFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvidesJobSiteApiRequestFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvidesVbusDataApiRequestFactory;
import com.solnonia.vtlib.di.modules.NetModule_ProvidesWorkOrderApiRequestFactory;
import com.solnonia.vtlib.di.modules.ServiceInjectorModule_ContributeVbusServiceInjector$vtlib_release$VbusServiceSubcomponent;
import com.solnonia.vtlib.di.modules.ServiceInjectorModule_ContributeVtServiceInjector$vtlib_release$VtServiceSubcomponent;
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogViewModel;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MapProviderFactory;

import javax.inject.Provider;

/**
 * Application-wide Dagger component. Each dependency is reached through a Provider field. Fields
 * wrapped in DoubleCheck hand out one shared instance for the life of this component. The others
 * build a new instance on every get(). Activities, fragments, the broadcast receiver and services
 * are injected through the subcomponent factory providers. View models come through the
 * class-keyed map built near the end of initialize2.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * Assigned in initialize2, like the other subcomponent factory providers declared here; it holds
   * null until that method has run.
   */
  private Provider<FragmentInjectorModule_ContributeAcceptHistoryDialogInjector$vtlib_release$AcceptHistoryDialogSubcomponent.Factory> acceptHistoryDialogSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeAddOrEditDocumentInjector$vtlib_release$AddOrEditDocumentFragmentSubcomponent.Factory> addOrEditDocumentFragmentSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeAddRemarkDialogInjector$vtlib_release$AddRemarkDialogSubcomponent.Factory> addRemarkDialogSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeAnnotationDialogInjector$vtlib_release$AnnotationDialogSubcomponent.Factory> annotationDialogSubcomponentFactoryProvider;

  /**
   * Provider of this component itself, set from an InstanceFactory in initialize2 so that view
   * model providers can take the whole component as a dependency.
   */
  private Provider<ApplicationComponent> applicationComponentProvider;

  private Provider<FragmentInjectorModule_ContributeCanEmailTransferDialog$vtlib_release$CanEmailTransferDialogSubcomponent.Factory> canEmailTransferDialogSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeCanOffDutyDeferralDialogInjector$vtlib_release$CanOffDutyDeferralDialogSubcomponent.Factory> canOffDutyDeferralDialogSubcomponentFactoryProvider;

  private Provider<ActivityInjectorModule_ContributeCanOffDutyDeferralWarningDialog$vtlib_release$CanOffDutyDeferralWarningDialogSubcomponent.Factory> canOffDutyDeferralWarningDialogSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeCertifyLogFragmentHelperInjector$vtlib_release$CertifyLogFragmentHelperSubcomponent.Factory> certifyLogFragmentHelperSubcomponentFactoryProvider;

  /**
   * Every API request provider wired in initialize2 takes this same provider, so they all get
   * their Gson from one place.
   */
  private Provider<Gson> createGsonProvider;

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

  /**
   * Second stage of wiring. It reads many provider fields that it does not assign, such as the
   * application context, OkHttp helper, Room database, account general and coroutine dispatcher
   * providers. Those fields must already be set when this runs, because each create() call
   * receives a field's value at the moment of the call. The same rule fixes the order inside the
   * method: every provider is assigned before the first statement that passes it on. An unassigned
   * field is still null, and a null would be handed over without complaint.
   */
  private void initialize2(VtApplication application) {
    // Scoped with DoubleCheck, so the first get() builds the request under a lock and every later
    // get() returns that same object. It must be assigned before the worker factory and the
    // account creator below, which both take it.
    this.provideMyUserApiRequestProvider =
        DoubleCheck.provider(
            NetModule_ProvideMyUserApiRequestFactory.create(
                providesApplicationContextProvider,
                provideOkHttpHelperProvider,
                provideTerminalDaoProvider,
                provideTerminalSyncProvider,
                createGsonProvider,
                provideCoroutineDispatcherProvider));

    // Not wrapped in DoubleCheck, so each get() produces a new job object. The worker factory
    // takes this provider, which is why it is assigned first. Its inputs are the Room database and
    // the per-table db helpers for driver calc, daily, history, DVIR, DVIR form, ELD malfunction,
    // user preference, vbus data and work order records. A helper added to that set must be
    // assigned before this point.
    this.providesRemoveOldAccountsJobProvider =
        AppModule_ProvidesRemoveOldAccountsJobFactory.create(
            providesAccountGeneralProvider,
            provideRoomDatabaseProvider,
            provideDeviceManagerConnectionStatusDbHelperProvider,
            provideDriverCalcDbHelperProvider,
            provideDriverDailyDbHelperProvider,
            provideDriverHistoryDbHelperProvider,
            provideDvirDbHelperProvider,
            provideDvirFormDbHelperProvider,
            provideEldMalfunctionDbHelperProvider,
            provideUserPreferenceDbHelperProvider,
            provideVbusDataDbHelperProvider,
            provideWorkOrderDbHelperProvider);

    // DAO taken from the shared Room database provider. It is scoped, so the worker factory and
    // any other consumer get the same DAO object.
    this.provideWebPageCacheInfoDaoProvider =
        DoubleCheck.provider(
            DataModule_ProvideWebPageCacheInfoDaoFactory.create(provideRoomDatabaseProvider));

    // One worker factory for the whole component. All ten inputs are passed as providers, so the
    // three assigned just above (my-user request, remove-old-accounts job, web page cache DAO)
    // must exist before this call. Moving this block above them would pass null in their place.
    this.providesWorkerFactoryProvider =
        DoubleCheck.provider(
            AppModule_ProvidesWorkerFactoryFactory.create(
                providesAccountGeneralProvider,
                providesAccountManagerProvider,
                providesVtDevicePreferencesProvider,
                provideMessagingTokenApiRequestProvider,
                provideMyUserApiRequestProvider,
                providesRemoveOldAccountsJobProvider,
                provideVbusDataDbHelperProvider,
                provideWebPageCacheInfoDaoProvider,
                providesSyncHelperProvider,
                provideCoroutineDispatcherProvider));

    // Each get() returns a new subcomponent factory object; nothing is cached here. The factory
    // for this activity is only allocated when something asks for it, not when the component
    // starts. The remaining activity, fragment, broadcast receiver and service entries below
    // follow the same pattern.
    this.sendEmailActivityDialogSubcomponentFactoryProvider =
        new Provider<ActivityInjectorModule_ContributeSendEmailActivityDialog$vtlib_release$SendEmailActivityDialogSubcomponent.Factory>() {
          @Override
          public ActivityInjectorModule_ContributeSendEmailActivityDialog$vtlib_release$SendEmailActivityDialogSubcomponent.Factory get() {
            return new SendEmailActivityDialogSubcomponentFactory();
          }
        };

    this.lockScreenWarningActivitySubcomponentFactoryProvider =
        new Provider<ActivityInjectorModule_ContributeLockScreenWarningActivityInjector$vtlib_release$LockScreenWarningActivitySubcomponent.Factory>() {
          @Override
          public ActivityInjectorModule_ContributeLockScreenWarningActivityInjector$vtlib_release$LockScreenWarningActivitySubcomponent.Factory get() {
            return new LockScreenWarningActivitySubcomponentFactory();
          }
        };

    this.personalConveyanceWarningActivityDialogSubcomponentFactoryProvider =
        new Provider<ActivityInjectorModule_ContributePersonalConveyanceWarningActivityDialogInjector$vtlib_release$PersonalConveyanceWarningActivityDialogSubcomponent.Factory>() {
          @Override
          public ActivityInjectorModule_ContributePersonalConveyanceWarningActivityDialogInjector$vtlib_release$PersonalConveyanceWarningActivityDialogSubcomponent.Factory get() {
            return new PersonalConveyanceWarningActivityDialogSubcomponentFactory();
          }
        };

    this.usbDataTransferActivitySubcomponentFactoryProvider =
        new Provider<ActivityInjectorModule_ContributeUsbDataTransferActivity$vtlib_release$UsbDataTransferActivitySubcomponent.Factory>() {
          @Override
          public ActivityInjectorModule_ContributeUsbDataTransferActivity$vtlib_release$UsbDataTransferActivitySubcomponent.Factory get() {
            return new UsbDataTransferActivitySubcomponentFactory();
          }
        };

    this.yardMovesWarningActivityDialogSubcomponentFactoryProvider =
        new Provider<ActivityInjectorModule_ContributeYardMovesWarningActivityDialogInjector$vtlib_release$YardMovesWarningActivityDialogSubcomponent.Factory>() {
          @Override
          public ActivityInjectorModule_ContributeYardMovesWarningActivityDialogInjector$vtlib_release$YardMovesWarningActivityDialogSubcomponent.Factory get() {
            return new YardMovesWarningActivityDialogSubcomponentFactory();
          }
        };

    this.switchYardMovesActivityDialogSubcomponentFactoryProvider =
        new Provider<ActivityInjectorModule_ContributeSwitchYardMovesActivityDialogInjector$vtlib_release$SwitchYardMovesActivityDialogSubcomponent.Factory>() {
          @Override
          public ActivityInjectorModule_ContributeSwitchYardMovesActivityDialogInjector$vtlib_release$SwitchYardMovesActivityDialogSubcomponent.Factory get() {
            return new SwitchYardMovesActivityDialogSubcomponentFactory();
          }
        };

    this.vtAppCompatActivitySubcomponentFactoryProvider =
        new Provider<ActivityInjectorModule_ContributeVtAppCompatActivityInjector$vtlib_release$VtAppCompatActivitySubcomponent.Factory>() {
          @Override
          public ActivityInjectorModule_ContributeVtAppCompatActivityInjector$vtlib_release$VtAppCompatActivitySubcomponent.Factory get() {
            return new VtAppCompatActivitySubcomponentFactory();
          }
        };

    this.canOffDutyDeferralWarningDialogSubcomponentFactoryProvider =
        new Provider<ActivityInjectorModule_ContributeCanOffDutyDeferralWarningDialog$vtlib_release$CanOffDutyDeferralWarningDialogSubcomponent.Factory>() {
          @Override
          public ActivityInjectorModule_ContributeCanOffDutyDeferralWarningDialog$vtlib_release$CanOffDutyDeferralWarningDialogSubcomponent.Factory get() {
            return new CanOffDutyDeferralWarningDialogSubcomponentFactory();
          }
        };

    // First of the fragment and dialog subcomponent factory providers. As with the activity ones,
    // each get() allocates a fresh factory.
    this.acceptHistoryDialogSubcomponentFactoryProvider =
        new Provider<FragmentInjectorModule_ContributeAcceptHistoryDialogInjector$vtlib_release$AcceptHistoryDialogSubcomponent.Factory>() {
          @Override
          public FragmentInjectorModule_ContributeAcceptHistoryDialogInjector$vtlib_release$AcceptHistoryDialogSubcomponent.Factory get() {
            return new AcceptHistoryDialogSubcomponentFactory();
          }
        };

    this.addRemarkDialogSubcomponentFactoryProvider =
        new Provider<FragmentInjectorModule_ContributeAddRemarkDialogInjector$vtlib_release$AddRemarkDialogSubcomponent.Factory>() {
          @Override
          public FragmentInjectorModule_ContributeAddRemarkDialogInjector$vtlib_release$AddRemarkDialogSubcomponent.Factory get() {
            return new AddRemarkDialogSubcomponentFactory();
          }
        };

    this.addOrEditDocumentFragmentSubcomponentFactoryProvider =
        new Provider<FragmentInjectorModule_ContributeAddOrEditDocumentInjector$vtlib_release$AddOrEditDocumentFragmentSubcomponent.Factory>() {
          @Override
          public FragmentInjectorModule_ContributeAddOrEditDocumentInjector$vtlib_release$AddOrEditDocumentFragmentSubcomponent.Factory get() {
            return new AddOrEditDocumentFragmentSubcomponentFactory();
          }
        };

    this.annotationDialogSubcomponentFactoryProvider =
        new Provider<FragmentInjectorModule_ContributeAnnotationDialogInjector$vtlib_release$AnnotationDialogSubcomponent.Factory>() {
          @Override
          public FragmentInjectorModule_ContributeAnnotationDialogInjector$vtlib_release$AnnotationDialogSubcomponent.Factory get() {
            return new AnnotationDialogSubcomponentFactory();
          }
        };

    this.canEmailTransferDialogSubcomponentFactoryProvider =
        new Provider<FragmentInjectorModule_ContributeCanEmailTransferDialog$vtlib_release$CanEmailTransferDialogSubcomponent.Factory>() {
          @Override
          public FragmentInjectorModule_ContributeCanEmailTransferDialog$vtlib_release$CanEmailTransferDialogSubcomponent.Factory get() {
            return new CanEmailTransferDialogSubcomponentFactory();
          }
        };

    this.canOffDutyDeferralDialogSubcomponentFactoryProvider =
        new Provider<FragmentInjectorModule_ContributeCanOffDutyDeferralDialogInjector$vtlib_release$CanOffDutyDeferralDialogSubcomponent.Factory>() {
          @Override
          public FragmentInjectorModule_ContributeCanOffDutyDeferralDialogInjector$vtlib_release$CanOffDutyDeferralDialogSubcomponent.Factory get() {
            return new CanOffDutyDeferralDialogSubcomponentFactory();
          }
        };

    this.certifyLogFragmentHelperSubcomponentFactoryProvider =
        new Provider<FragmentInjectorModule_ContributeCertifyLogFragmentHelperInjector$vtlib_release$CertifyLogFragmentHelperSubcomponent.Factory>() {
          @Override
          public FragmentInjectorModule_ContributeCertifyLogFragmentHelperInjector$vtlib_release$CertifyLogFragmentHelperSubcomponent.Factory get() {
            return new CertifyLogFragmentHelperSubcomponentFactory();
          }
        };

    this.driverDocumentListFragmentSubcomponentFactoryProvider =
        new Provider<FragmentInjectorModule_ContributeDriverDocumentListFragmentInjector$vtlib_release$DriverDocumentListFragmentSubcomponent.Factory>() {
          @Override
          public FragmentInjectorModule_ContributeDriverDocumentListFragmentInjector$vtlib_release$DriverDocumentListFragmentSubcomponent.Factory get() {
            return new DriverDocumentListFragmentSubcomponentFactory();
          }
        };

    this.driverLogsCardFragmentSubcomponentFactoryProvider =
        new Provider<FragmentInjectorModule_ContributeDriverLogsCardFragmentInjector$vtlib_release$DriverLogsCardFragmentSubcomponent.Factory>() {
          @Override
          public FragmentInjectorModule_ContributeDriverLogsCardFragmentInjector$vtlib_release$DriverLogsCardFragmentSubcomponent.Factory get() {
            return new DriverLogsCardFragmentSubcomponentFactory();
          }
        };

    this.driverLogFormDialogSubcomponentFactoryProvider =
        new Provider<FragmentInjectorModule_ContributeDriverLogFormDialogInjector$vtlib_release$DriverLogFormDialogSubcomponent.Factory>() {
          @Override
          public FragmentInjectorModule_ContributeDriverLogFormDialogInjector$vtlib_release$DriverLogFormDialogSubcomponent.Factory get() {
            return new DriverLogFormDialogSubcomponentFactory();
          }
        };

    this.driverOptionFragmentSubcomponentFactoryProvider =
        new Provider<FragmentInjectorModule_ContributeDriverOptionFragmentInjector$vtlib_release$DriverOptionFragmentSubcomponent.Factory>() {
          @Override
          public FragmentInjectorModule_ContributeDriverOptionFragmentInjector$vtlib_release$DriverOptionFragmentSubcomponent.Factory get() {
            return new DriverOptionFragmentSubcomponentFactory();
          }
        };

    this.dvirPointFinishFragmentSubcomponentFactoryProvider =
        new Provider<FragmentInjectorModule_ContributeDvirPointFinishFragmentInjector$vtlib_release$DvirPointFinishFragmentSubcomponent.Factory>() {
          @Override
          public FragmentInjectorModule_ContributeDvirPointFinishFragmentInjector$vtlib_release$DvirPointFinishFragmentSubcomponent.Factory get() {
            return new DvirPointFinishFragmentSubcomponentFactory();
          }
        };

    this.eventMissingLocationListDialogSubcomponentFactoryProvider =
        new Provider<FragmentInjectorModule_ContributeEventMissingLocationListDialogInjector$vtlib_release$EventMissingLocationListDialogSubcomponent.Factory>() {
          @Override
          public FragmentInjectorModule_ContributeEventMissingLocationListDialogInjector$vtlib_release$EventMissingLocationListDialogSubcomponent.Factory get() {
            return new EventMissingLocationListDialogSubcomponentFactory();
          }
        };

    this.historyChangeDialogSubcomponentFactoryProvider =
        new Provider<FragmentInjectorModule_ContributeHistoryChangeDialogInjector$vtlib_release$HistoryChangeDialogSubcomponent.Factory>() {
          @Override
          public FragmentInjectorModule_ContributeHistoryChangeDialogInjector$vtlib_release$HistoryChangeDialogSubcomponent.Factory get() {
            return new HistoryChangeDialogSubcomponentFactory();
          }
        };

    this.hosDashboardFragmentSubcomponentFactoryProvider =
        new Provider<FragmentInjectorModule_ContributeHosDashboardFragment$vtlib_release$HosDashboardFragmentSubcomponent.Factory>() {
          @Override
          public FragmentInjectorModule_ContributeHosDashboardFragment$vtlib_release$HosDashboardFragmentSubcomponent.Factory get() {
            return new HosDashboardFragmentSubcomponentFactory();
          }
        };

    this.hosDashboardIntegrationFragmentSubcomponentFactoryProvider =
        new Provider<FragmentInjectorModule_ContributeHosDashboardIntegrationFragment$vtlib_release$HosDashboardIntegrationFragmentSubcomponent.Factory>() {
          @Override
          public FragmentInjectorModule_ContributeHosDashboardIntegrationFragment$vtlib_release$HosDashboardIntegrationFragmentSubcomponent.Factory get() {
            return new HosDashboardIntegrationFragmentSubcomponentFactory();
          }
        };

    this.hosDriverOptionFragmentSubcomponentFactoryProvider =
        new Provider<FragmentInjectorModule_ContributeHosDriverOptionFragment$vtlib_release$HosDriverOptionFragmentSubcomponent.Factory>() {
          @Override
          public FragmentInjectorModule_ContributeHosDriverOptionFragment$vtlib_release$HosDriverOptionFragmentSubcomponent.Factory get() {
            return new HosDriverOptionFragmentSubcomponentFactory();
          }
        };

    this.hosPreferenceFragmentSubcomponentFactoryProvider =
        new Provider<FragmentInjectorModule_ContributeHosPreferenceFragmentInjector$vtlib_release$HosPreferenceFragmentSubcomponent.Factory>() {
          @Override
          public FragmentInjectorModule_ContributeHosPreferenceFragmentInjector$vtlib_release$HosPreferenceFragmentSubcomponent.Factory get() {
            return new HosPreferenceFragmentSubcomponentFactory();
          }
        };

    this.malfunctionListDialogSubcomponentFactoryProvider =
        new Provider<FragmentInjectorModule_ContributeMalfunctionListDialogInjector$vtlib_release$MalfunctionListDialogSubcomponent.Factory>() {
          @Override
          public FragmentInjectorModule_ContributeMalfunctionListDialogInjector$vtlib_release$MalfunctionListDialogSubcomponent.Factory get() {
            return new MalfunctionListDialogSubcomponentFactory();
          }
        };

    // The factory type is named for the PDF certified log view model, though the injector method
    // is named for the PdfDriverTraq fragment. Code that asks for this factory must use the type
    // as it stands.
    this.pdfCertifiedLogViewModelSubcomponentFactoryProvider =
        new Provider<FragmentInjectorModule_ContributePdfDriverTraqFragmentInjector$vtlib_release$PdfCertifiedLogViewModelSubcomponent.Factory>() {
          @Override
          public FragmentInjectorModule_ContributePdfDriverTraqFragmentInjector$vtlib_release$PdfCertifiedLogViewModelSubcomponent.Factory get() {
            return new PdfCertifiedLogViewModelSubcomponentFactory();
          }
        };

    this.pdfDvirFragmentSubcomponentFactoryProvider =
        new Provider<FragmentInjectorModule_ContributePdfDvirFragmentInjector$vtlib_release$PdfDvirFragmentSubcomponent.Factory>() {
          @Override
          public FragmentInjectorModule_ContributePdfDvirFragmentInjector$vtlib_release$PdfDvirFragmentSubcomponent.Factory get() {
            return new PdfDvirFragmentSubcomponentFactory();
          }
        };

    this.roadsideInspectionStartFragmentSubcomponentFactoryProvider =
        new Provider<FragmentInjectorModule_ContributeRoadsideInspectionStartFragment$vtlib_release$RoadsideInspectionStartFragmentSubcomponent.Factory>() {
          @Override
          public FragmentInjectorModule_ContributeRoadsideInspectionStartFragment$vtlib_release$RoadsideInspectionStartFragmentSubcomponent.Factory get() {
            return new RoadsideInspectionStartFragmentSubcomponentFactory();
          }
        };

    this.selectDvirFormFragmentSubcomponentFactoryProvider =
        new Provider<FragmentInjectorModule_ContributeSelectDvirFormFragmentInjector$vtlib_release$SelectDvirFormFragmentSubcomponent.Factory>() {
          @Override
          public FragmentInjectorModule_ContributeSelectDvirFormFragmentInjector$vtlib_release$SelectDvirFormFragmentSubcomponent.Factory get() {
            return new SelectDvirFormFragmentSubcomponentFactory();
          }
        };

    this.shippingDocsDialogSubcomponentFactoryProvider =
        new Provider<FragmentInjectorModule_ContributeShippingDocsDialog$vtlib_release$ShippingDocsDialogSubcomponent.Factory>() {
          @Override
          public FragmentInjectorModule_ContributeShippingDocsDialog$vtlib_release$ShippingDocsDialogSubcomponent.Factory get() {
            return new ShippingDocsDialogSubcomponentFactory();
          }
        };

    this.splashFragmentSubcomponentFactoryProvider =
        new Provider<FragmentInjectorModule_ContributeSplashFragmentInjector$vtlib_release$SplashFragmentSubcomponent.Factory>() {
          @Override
          public FragmentInjectorModule_ContributeSplashFragmentInjector$vtlib_release$SplashFragmentSubcomponent.Factory get() {
            return new SplashFragmentSubcomponentFactory();
          }
        };

    this.switchEquipmentDialogSubcomponentFactoryProvider =
        new Provider<FragmentInjectorModule_ContributeSwitchEquipmentDialogInjector$vtlib_release$SwitchEquipmentDialogSubcomponent.Factory>() {
          @Override
          public FragmentInjectorModule_ContributeSwitchEquipmentDialogInjector$vtlib_release$SwitchEquipmentDialogSubcomponent.Factory get() {
            return new SwitchEquipmentDialogSubcomponentFactory();
          }
        };

    this.timeRemainingClocksDialogSubcomponentFactoryProvider =
        new Provider<FragmentInjectorModule_ContributeTimeRemainingClocksDialogInjector$vtlib_release$TimeRemainingClocksDialogSubcomponent.Factory>() {
          @Override
          public FragmentInjectorModule_ContributeTimeRemainingClocksDialogInjector$vtlib_release$TimeRemainingClocksDialogSubcomponent.Factory get() {
            return new TimeRemainingClocksDialogSubcomponentFactory();
          }
        };

    this.hosTimeRemainingClocksDialogSubcomponentFactoryProvider =
        new Provider<FragmentInjectorModule_ContributeHosTimeRemainingClocksDialogInjector$vtlib_release$HosTimeRemainingClocksDialogSubcomponent.Factory>() {
          @Override
          public FragmentInjectorModule_ContributeHosTimeRemainingClocksDialogInjector$vtlib_release$HosTimeRemainingClocksDialogSubcomponent.Factory get() {
            return new HosTimeRemainingClocksDialogSubcomponentFactory();
          }
        };

    // The injector method is named for the transfer data dialog, but the subcomponent type is
    // UsaDataTransferDialogSubcomponent. That type is what a lookup must use.
    this.usaDataTransferDialogSubcomponentFactoryProvider =
        new Provider<FragmentInjectorModule_ContributeTransferDataDialogInjector$vtlib_release$UsaDataTransferDialogSubcomponent.Factory>() {
          @Override
          public FragmentInjectorModule_ContributeTransferDataDialogInjector$vtlib_release$UsaDataTransferDialogSubcomponent.Factory get() {
            return new UsaDataTransferDialogSubcomponentFactory();
          }
        };

    this.viewLogFragmentSubcomponentFactoryProvider =
        new Provider<FragmentInjectorModule_ContributeViewLogFragmentInjector$vtlib_release$ViewLogFragmentSubcomponent.Factory>() {
          @Override
          public FragmentInjectorModule_ContributeViewLogFragmentInjector$vtlib_release$ViewLogFragmentSubcomponent.Factory get() {
            return new ViewLogFragmentSubcomponentFactory();
          }
        };

    // Broadcast receiver subcomponent factory; same uncached pattern, one new factory per get().
    this.vtBroadcastReceiverSubcomponentFactoryProvider =
        new Provider<BroadcastReceiverInjectorModule_ContributeVtBroadcastReceiverInjector$vtlib_release$VtBroadcastReceiverSubcomponent.Factory>() {
          @Override
          public BroadcastReceiverInjectorModule_ContributeVtBroadcastReceiverInjector$vtlib_release$VtBroadcastReceiverSubcomponent.Factory get() {
            return new VtBroadcastReceiverSubcomponentFactory();
          }
        };

    // Service subcomponent factories; each get() allocates a new factory.
    this.vtServiceSubcomponentFactoryProvider =
        new Provider<ServiceInjectorModule_ContributeVtServiceInjector$vtlib_release$VtServiceSubcomponent.Factory>() {
          @Override
          public ServiceInjectorModule_ContributeVtServiceInjector$vtlib_release$VtServiceSubcomponent.Factory get() {
            return new VtServiceSubcomponentFactory();
          }
        };

    this.vbusServiceSubcomponentFactoryProvider =
        new Provider<ServiceInjectorModule_ContributeVbusServiceInjector$vtlib_release$VbusServiceSubcomponent.Factory>() {
          @Override
          public ServiceInjectorModule_ContributeVbusServiceInjector$vtlib_release$VbusServiceSubcomponent.Factory get() {
            return new VbusServiceSubcomponentFactory();
          }
        };

    // From here the sync objects are scoped singletons. Most take the request metric DAO and the
    // account property util along with their own API request and db helper. Each sync sits below
    // the request and helper it takes.
    this.provideAccountPropertySyncProvider =
        DoubleCheck.provider(
            DataModule_ProvideAccountPropertySyncFactory.create(
                providesApplicationContextProvider,
                providesAccountGeneralProvider,
                providesAccountPropertyApiRequestProvider,
                provideAccountPropertyDbHelperProvider,
                providesAccountPropertyUtilProvider,
                provideRequestMetricDaoProvider));

    // Must come before the DVIR form template sync, which takes it.
    this.provideDvirFormTemplateDbHelperProvider =
        DoubleCheck.provider(
            DataModule_ProvideDvirFormTemplateDbHelperFactory.create(
                providesApplicationContextProvider,
                provideDvirAreaDbHelperProvider,
                provideDvirFormMediaDbHelperProvider));

    // Must be set before the asset API request, which takes this sync provider as an input.
    this.provideDvirFormTemplateSyncProvider =
        DoubleCheck.provider(
            DataModule_ProvideDvirFormTemplateSyncFactory.create(
                providesApplicationContextProvider,
                providesAccountGeneralProvider,
                providesAccountPropertyUtilProvider,
                providesDvirFormApiRequestProvider,
                provideDvirFormTemplateDbHelperProvider,
                provideRequestMetricDaoProvider));

    // Depends on the DVIR form template sync, so it sits after it. The asset sync just below
    // depends on this request.
    this.providesAssetApiRequestProvider =
        DoubleCheck.provider(
            NetModule_ProvidesAssetApiRequestFactory.create(
                providesApplicationContextProvider,
                provideOkHttpHelperProvider,
                createGsonProvider,
                provideDvirFormDbHelperProvider,
                provideDvirFormTemplateSyncProvider,
                provideTerminalDaoProvider,
                provideCoroutineDispatcherProvider));

    // Assigned before the ELD malfunction and user preference API requests, which both take it as
    // an input.
    this.provideAssetSyncProvider =
        DoubleCheck.provider(
            DataModule_ProvideAssetSyncFactory.create(
                providesApplicationContextProvider,
                providesApplicationStateProvider,
                providesAccountGeneralProvider,
                providesAccountPropertyUtilProvider,
                providesAssetApiRequestProvider,
                provideAssetDbHelperProvider,
                providesDriverDailyUtilProvider,
                provideRequestMetricDaoProvider));

    // This starts a four-step chain: driver history API request, driver history sync, driver calc
    // API request, driver calc sync. Each step takes the one before it, so they must stay in this
    // order.
    this.providesDriverHistoryApiRequestProvider =
        DoubleCheck.provider(
            NetModule_ProvidesDriverHistoryApiRequestFactory.create(
                providesApplicationContextProvider,
                provideOkHttpHelperProvider,
                createGsonProvider,
                provideAssetDbHelperProvider,
                provideCoroutineDispatcherProvider));

    this.provideDriverHistorySyncProvider =
        DoubleCheck.provider(
            DataModule_ProvideDriverHistorySyncFactory.create(
                providesApplicationContextProvider,
                providesApplicationStateProvider,
                providesAccountGeneralProvider,
                providesAccountPropertyUtilProvider,
                providesDriverHistoryApiRequestProvider,
                provideDriverHistoryDbHelperProvider,
                provideRequestMetricDaoProvider));

    this.providesDriverCalcApiRequestProvider =
        DoubleCheck.provider(
            NetModule_ProvidesDriverCalcApiRequestFactory.create(
                providesApplicationContextProvider,
                provideOkHttpHelperProvider,
                createGsonProvider,
                providesApplicationStateProvider,
                provideDriverHistoryDbHelperProvider,
                provideDriverHistorySyncProvider,
                provideCoroutineDispatcherProvider));

    this.provideDriverCalcSyncProvider =
        DoubleCheck.provider(
            DataModule_ProvideDriverCalcSyncFactory.create(
                providesApplicationContextProvider,
                providesAccountGeneralProvider,
                providesAccountPropertyUtilProvider,
                providesDriverCalcApiRequestProvider,
                provideDriverCalcDbHelperProvider,
                provideDriverHistoryDbHelperProvider,
                provideRequestMetricDaoProvider));

    // The document request must come first, because the with-media request next is built from it
    // alone.
    this.providesDriverDailyDocumentApiRequestProvider =
        DoubleCheck.provider(
            NetModule_ProvidesDriverDailyDocumentApiRequestFactory.create(
                providesApplicationContextProvider,
                provideOkHttpHelperProvider,
                createGsonProvider,
                provideDriverDailyDocumentMediaDbHelperProvider,
                provideParserUtilsProvider,
                provideCoroutineDispatcherProvider));

    // Its only input is the driver daily document API request provider, so that provider has to be
    // assigned just above.
    this.providesDriverDailyDocumentWithMediaApiRequestProvider =
        DoubleCheck.provider(
            NetModule_ProvidesDriverDailyDocumentWithMediaApiRequestFactory.create(
                providesDriverDailyDocumentApiRequestProvider));

    // DAO from the shared Room database. The document sync below takes it together with the
    // with-media request.
    this.provideDriverDailyDocumentWithMediaDaoProvider =
        DoubleCheck.provider(
            DataModule_ProvideDriverDailyDocumentWithMediaDaoFactory.create(provideRoomDatabaseProvider));

    this.provideDriverDailyDocumentSyncProvider =
        DoubleCheck.provider(
            DataModule_ProvideDriverDailyDocumentSyncFactory.create(
                providesApplicationContextProvider,
                providesAccountGeneralProvider,
                providesAccountPropertyUtilProvider,
                providesDriverDailyDocumentWithMediaApiRequestProvider,
                provideDriverDailyDocumentWithMediaDaoProvider,
                provideRequestMetricDaoProvider));

    // Takes the failed resource sync db helper. The driver daily sync and the DVIR sync below take
    // the same helper.
    this.providesDriverDailyApiRequestProvider =
        DoubleCheck.provider(
            NetModule_ProvidesDriverDailyApiRequestFactory.create(
                providesApplicationContextProvider,
                provideOkHttpHelperProvider,
                createGsonProvider,
                provideFailedResourceSyncDbHelperProvider,
                provideCoroutineDispatcherProvider));

    this.provideDriverDailySyncProvider =
        DoubleCheck.provider(
            DataModule_ProvideDriverDailySyncFactory.create(
                providesApplicationContextProvider,
                providesApplicationStateProvider,
                providesAccountGeneralProvider,
                providesAccountPropertyUtilProvider,
                providesDriverDailyApiRequestProvider,
                provideDriverDailyDbHelperProvider,
                provideRequestMetricDaoProvider,
                providesDriverDailyUtilProvider,
                provideFailedResourceSyncDbHelperProvider));

    // Set before both the DVIR form record sync and the DVIR sync, since each takes it.
    this.provideDvirFormRecordDbHelperProvider =
        DoubleCheck.provider(
            DataModule_ProvideDvirFormRecordDbHelperFactory.create(
                providesApplicationContextProvider,
                provideDvirAreaDbHelperProvider,
                provideDvirFormMediaDbHelperProvider));

    this.provideDvirFormRecordSyncProvider =
        DoubleCheck.provider(
            DataModule_ProvideDvirFormRecordSyncFactory.create(
                providesApplicationContextProvider,
                providesAccountGeneralProvider,
                providesAccountPropertyUtilProvider,
                providesDvirFormApiRequestProvider,
                provideDvirFormRecordDbHelperProvider,
                provideRequestMetricDaoProvider));

    this.provideDvirSyncProvider =
        DoubleCheck.provider(
            DataModule_ProvideDvirSyncFactory.create(
                providesApplicationContextProvider,
                providesAccountGeneralProvider,
                providesAccountPropertyUtilProvider,
                providesDvirApiRequestProvider,
                provideDvirDbHelperProvider,
                provideDvirFormRecordDbHelperProvider,
                provideRequestMetricDaoProvider,
                provideFailedResourceSyncDbHelperProvider));

    // Depends on the asset sync assigned earlier; keep it below that line.
    this.providesEldMalfunctionApiRequestProvider =
        DoubleCheck.provider(
            NetModule_ProvidesEldMalfunctionApiRequestFactory.create(
                providesApplicationContextProvider,
                provideOkHttpHelperProvider,
                createGsonProvider,
                provideAssetDbHelperProvider,
                provideAssetSyncProvider,
                provideCoroutineDispatcherProvider));

    this.provideEldMalfuctionSyncProvider =
        DoubleCheck.provider(
            DataModule_ProvideEldMalfuctionSyncFactory.create(
                providesApplicationContextProvider,
                providesAccountGeneralProvider,
                providesAccountPropertyUtilProvider,
                providesEldMalfunctionApiRequestProvider,
                provideEldMalfunctionDbHelperProvider,
                provideRequestMetricDaoProvider));

    // The job site request and sync must come before the work order API request, which takes the
    // job site sync provider.
    this.providesJobSiteApiRequestProvider =
        DoubleCheck.provider(
            NetModule_ProvidesJobSiteApiRequestFactory.create(
                providesApplicationContextProvider,
                provideOkHttpHelperProvider,
                createGsonProvider,
                provideCoroutineDispatcherProvider));

    this.provideJobSiteSyncProvider =
        DoubleCheck.provider(
            DataModule_ProvideJobSiteSyncFactory.create(
                providesApplicationContextProvider,
                providesAccountGeneralProvider,
                providesAccountPropertyUtilProvider,
                providesJobSiteApiRequestProvider,
                provideJobSiteDbHelperProvider,
                provideRequestMetricDaoProvider));

    // Like the ELD malfunction request, it takes the asset db helper and the asset sync. Both must
    // already be assigned.
    this.provideUserPreferenceApiRequestProvider =
        DoubleCheck.provider(
            NetModule_ProvideUserPreferenceApiRequestFactory.create(
                providesApplicationContextProvider,
                provideOkHttpHelperProvider,
                createGsonProvider,
                provideAssetDbHelperProvider,
                provideAssetSyncProvider,
                provideCoroutineDispatcherProvider));

    this.provideUserPreferenceSyncProvider =
        DoubleCheck.provider(
            DataModule_ProvideUserPreferenceSyncFactory.create(
                providesApplicationContextProvider,
                providesAccountGeneralProvider,
                providesAccountPropertyUtilProvider,
                provideUserPreferenceApiRequestProvider,
                provideUserPreferenceDbHelperProvider,
                provideRequestMetricDaoProvider));

    // The user API request is taken by the user sync below and by the account creator further
    // down, so it stays ahead of both.
    this.provideUserApiRequestProvider =
        DoubleCheck.provider(
            NetModule_ProvideUserApiRequestFactory.create(
                providesApplicationContextProvider,
                providesAccountGeneralProvider,
                provideOkHttpHelperProvider,
                provideTerminalDaoProvider,
                provideTerminalSyncProvider,
                createGsonProvider,
                provideCoroutineDispatcherProvider));

    this.provideUserSyncProvider =
        DoubleCheck.provider(
            DataModule_ProvideUserSyncFactory.create(
                providesApplicationContextProvider,
                providesAccountGeneralProvider,
                providesAccountPropertyUtilProvider,
                provideUserApiRequestProvider,
                provideUserDbHelperProvider,
                provideRequestMetricDaoProvider));

    this.providesVbusDataApiRequestProvider =
        DoubleCheck.provider(
            NetModule_ProvidesVbusDataApiRequestFactory.create(
                providesApplicationContextProvider,
                provideOkHttpHelperProvider,
                createGsonProvider,
                provideCoroutineDispatcherProvider));

    this.provideVbusDataSyncProvider =
        DoubleCheck.provider(
            DataModule_ProvideVbusDataSyncFactory.create(
                providesApplicationContextProvider,
                providesAccountGeneralProvider,
                providesAccountPropertyUtilProvider,
                providesVbusDataApiRequestProvider,
                provideVbusDataDbHelperProvider,
                provideRequestMetricDaoProvider));

    // Depends on the job site sync and the job site db helper assigned above. The work order sync
    // that follows takes this request.
    this.providesWorkOrderApiRequestProvider =
        DoubleCheck.provider(
            NetModule_ProvidesWorkOrderApiRequestFactory.create(
                providesApplicationContextProvider,
                provideOkHttpHelperProvider,
                createGsonProvider,
                provideJobSiteSyncProvider,
                provideJobSiteDbHelperProvider,
                provideWorkOrderMediaDbHelperProvider,
                provideParserUtilsProvider,
                provideCoroutineDispatcherProvider));

    // Eleven inputs, including the app utils and user utils providers, which are assigned outside
    // this method.
    this.provideWorkOrderSyncProvider =
        DoubleCheck.provider(
            DataModule_ProvideWorkOrderSyncFactory.create(
                providesApplicationContextProvider,
                providesApplicationStateProvider,
                providesAccountGeneralProvider,
                providesAccountPropertyUtilProvider,
                providesAppUtilsProvider,
                providesUserUtilsProvider,
                providesWorkOrderApiRequestProvider,
                provideWorkOrderDbHelperProvider,
                provideJobSiteDbHelperProvider,
                provideRequestMetricDaoProvider));

    // The view model providers from here on are not scoped: every get() builds a new view model.
    // They are collected into the class-keyed map further down.
    this.providesSendEmailViewModelProvider =
        AppModule_ProvidesSendEmailViewModelFactory.create(
            providesAccountGeneralProvider,
            providesAccountPropertyUtilProvider,
            provideApplicationCoroutineScopeProvider,
            providesApplicationContextProvider,
            providesApplicationStateProvider,
            provideCoroutineDispatcherProvider,
            providesEmailUtilProvider,
            provideOkHttpHelperProvider,
            providesUserUtilsProvider);

    // Wraps this component so it can be injected like any other dependency; get() always returns
    // this same object. It must be assigned before the switch-yard-moves and
    // event-missing-location view model providers, which both take it. The component is handed out
    // while this method is still running, so those providers should only be called once
    // initialization has finished.
    this.applicationComponentProvider = InstanceFactory.create(this);

    // Takes the component provider set just above, along with the event factory and vbus events
    // factory.
    this.providesSwitchYardMovesViewModelProvider =
        AppModule_ProvidesSwitchYardMovesViewModelFactory.create(
            applicationComponentProvider,
            providesApplicationStateProvider,
            provideApplicationCoroutineScopeProvider,
            provideEventFactoryProvider,
            providesVbusEventsFactoryProvider);

    // Unscoped, so each get() builds a new PDF creator. The CAN data transfer util and the PDF
    // certified log view model both take it, so it comes before both.
    this.providesPdfCertifiedLogCreatorProvider =
        AppModule_ProvidesPdfCertifiedLogCreatorFactory.create(
            providesCanOutputFilePdfCreatorProvider,
            providesDailyLogHtmlPdfCreatorProvider,
            providesDailyLogPdfCreatorProvider,
            providesDvirUtilProvider,
            provideEldMalfunctionDbHelperProvider,
            provideCoroutineDispatcherProvider);

    // Must come before the CAN email transfer view model, which takes it.
    this.providesCanDataTransferUtilProvider =
        AppModule_ProvidesCanDataTransferUtilFactory.create(
            providesAccountGeneralProvider,
            providesAccountPropertyUtilProvider,
            providesApplicationContextProvider,
            providesApplicationStateProvider,
            providesFirebaseCrashlyticsProvider,
            provideCoroutineDispatcherProvider,
            providesDriversWhoHaveDrivenVehicleApiRequestProvider,
            provideFmcsaApiRequestProvider,
            providesPdfCertifiedLogCreatorProvider,
            providesUserUtilsProvider,
            providesVbusEventsFactoryProvider);

    // Reaches the PDF creator only through the CAN data transfer util provider.
    this.providesCanEmailTransferViewModelProvider =
        AppModule_ProvidesCanEmailTransferViewModelFactory.create(
            providesAccountGeneralProvider,
            providesApplicationStateProvider,
            provideApplicationCoroutineScopeProvider,
            providesApplicationContextProvider,
            providesCanDataTransferUtilProvider,
            provideCoroutineDispatcherProvider,
            provideDriverHistoryDbHelperProvider,
            providesNetworkUtilsProvider,
            providesUserUtilsProvider);

    this.providesOffDutyDeferralViewModelProvider =
        AppModule_ProvidesOffDutyDeferralViewModelFactory.create(
            providesApplicationStateProvider,
            providesDriverDailyUtilProvider,
            provideEventFactoryProvider,
            provideApplicationCoroutineScopeProvider,
            providesVbusEventsFactoryProvider);

    // Scoped DAO from the shared Room database. The driver document list view model right after it
    // needs it.
    this.provideDriverDailyDocumentDaoProvider =
        DoubleCheck.provider(
            DataModule_ProvideDriverDailyDocumentDaoFactory.create(provideRoomDatabaseProvider));

    this.providesDriverDocumentListViewModelProvider =
        AppModule_ProvidesDriverDocumentListViewModelFactory.create(
            providesApplicationStateProvider,
            provideDriverDailyDocumentDaoProvider,
            provideApplicationCoroutineScopeProvider);

    this.providesDriverLogFormDialogViewModelProvider =
        AppModule_ProvidesDriverLogFormDialogViewModelFactory.create(
            providesApplicationContextProvider,
            providesDriverDailyUtilProvider,
            providesSyncHelperProvider,
            providesApplicationStateProvider,
            provideApplicationCoroutineScopeProvider);

    // Second consumer of the component provider assigned above.
    this.providesEventMissingLocationViewModelProvider =
        AppModule_ProvidesEventMissingLocationViewModelFactory.create(
            providesApplicationContextProvider,
            applicationComponentProvider,
            providesApplicationStateProvider,
            provideApplicationCoroutineScopeProvider);

    this.providesLogFragmentViewModelProvider =
        AppModule_ProvidesLogFragmentViewModelFactory.create(
            providesApplicationStateProvider,
            provideEventFactoryProvider,
            provideApplicationCoroutineScopeProvider,
            providesVbusEventsFactoryProvider);

    // Takes the same unscoped PDF creator provider as the CAN data transfer util. Each get() on
    // that provider yields its own creator.
    this.providesPdfCertifiedLogViewModelProvider =
        AppModule_ProvidesPdfCertifiedLogViewModelFactory.create(
            providesApplicationStateProvider,
            providesFirebaseCrashlyticsProvider,
            provideEventFactoryProvider,
            providesPdfCertifiedLogCreatorProvider,
            providesVbusEventsFactoryProvider);

    // The account details request and the authenticator are set ahead of the account creator,
    // which takes both along with the my-user and user requests.
    this.provideAccountDetailsApiRequestProvider =
        DoubleCheck.provider(
            NetModule_ProvideAccountDetailsApiRequestFactory.create(
                providesApplicationContextProvider,
                provideOkHttpHelperProvider,
                createGsonProvider,
                provideCoroutineDispatcherProvider));

    // Unscoped: each get() gives a new authenticator. The account creator and the credential
    // validator both take this provider.
    this.provideAuthenticatorProvider =
        AppModule_ProvideAuthenticatorFactory.create(
            providesApplicationContextProvider,
            providesAppUtilsProvider,
            provideOkHttpHelperProvider);

    // Unscoped. The splash view model takes it, so it is set first.
    this.provideAccountCreatorProvider =
        AppModule_ProvideAccountCreatorFactory.create(
            providesApplicationContextProvider,
            providesAccountGeneralProvider,
            providesApplicationStateProvider,
            providesVtDevicePreferencesProvider,
            provideAccountDetailsApiRequestProvider,
            providesAccountPropertyApiRequestProvider,
            provideMyUserApiRequestProvider,
            provideUserApiRequestProvider,
            provideUserDbHelperProvider,
            provideAuthenticatorProvider,
            providesSyncHelperProvider);

    // Last view model provider. All ten must be assigned before the map below is built, because
    // put() stores each field's current value.
    this.providesSplashFragmentViewModelProvider =
        AppModule_ProvidesSplashFragmentViewModelFactory.create(
            providesApplicationStateProvider,
            providesAccountGeneralProvider,
            providesUserUtilsProvider,
            provideAccountCreatorProvider,
            providesApplicationContextProvider,
            providesAccountPropertyUtilProvider,
            provideUserPreferenceDbHelperProvider,
            providesVtDevicePreferencesProvider,
            provideCoroutineDispatcherProvider,
            providesSyncHelperProvider);

    // View model class -> provider map used by the view model factory
    MapProviderFactory.Builder builder = MapProviderFactory.builder(10);
    // Ten entries, matching the size given to the builder. Keep the size and the put() calls in
    // step when adding a view model.
    builder.put(SendEmailViewModel.class, providesSendEmailViewModelProvider);
    builder.put(SwitchYardMovesViewModel.class, providesSwitchYardMovesViewModelProvider);
    builder.put(CanEmailTransferViewModel.class, providesCanEmailTransferViewModelProvider);
    // The key is CanOffDutyDeferralViewModel even though the provider is named for the off-duty
    // deferral view model. A lookup must use the key class.
    builder.put(CanOffDutyDeferralViewModel.class, providesOffDutyDeferralViewModelProvider);
    // The key is DriverDocumentViewModel, served by the provider named for the document list view
    // model.
    builder.put(DriverDocumentViewModel.class, providesDriverDocumentListViewModelProvider);
    builder.put(DriverLogFormViewModel.class, providesDriverLogFormDialogViewModelProvider);
    builder.put(EventMissingLocationViewModel.class, providesEventMissingLocationViewModelProvider);
    builder.put(LogFragmentViewModel.class, providesLogFragmentViewModelProvider);
    builder.put(PdfCertifiedLogViewModel.class, providesPdfCertifiedLogViewModelProvider);
    builder.put(SplashFragmentViewModel.class, providesSplashFragmentViewModelProvider);
    // The built map holds exactly these ten class keys. A view model class not listed here has no
    // provider in it.
    this.mapOfClassOfAndProviderOfViewModelProvider = builder.build();

    // One view model factory for the component, holding the map. The providers inside the map
    // still create a new view model on each get().
    this.providesViewModelFactoryProvider =
        DoubleCheck.provider(
            AppModule_ProvidesViewModelFactoryFactory.create(mapOfClassOfAndProviderOfViewModelProvider));

    // Scoped; its only input is the application context.
    this.provideNotificationManagerProvider =
        DoubleCheck.provider(
            AppModule_ProvideNotificationManagerFactory.create(providesApplicationContextProvider));

    // Sixteen inputs, all assigned earlier in this method or before it runs. Any new input must be
    // assigned above this point.
    this.provideBroadcastHandlerFactoryProvider =
        DoubleCheck.provider(
            AppModule_ProvideBroadcastHandlerFactoryFactory.create(
                providesApplicationContextProvider,
                providesApplicationStateProvider,
                provideApplicationCoroutineScopeProvider,
                providesAccountPropertyUtilProvider,
                provideAssetDbHelperProvider,
                provideLoggedInUserDbHelperProvider,
                providesEquipmentUtilProvider,
                provideEventFactoryProvider,
                providesDriverDailyUtilProvider,
                provideDriverHistoryDbHelperProvider,
                providesAppUtilsProvider,
                provideAssetStatusUtilProvider,
                providesUserUtilsProvider,
                createGsonProvider,
                providesSyncHelperProvider,
                providesVbusEventsFactoryProvider));

    // Takes the integration sender factory and the state boundaries util along with the driver
    // status sender. All are assigned outside this method.
    this.provideBorderCrossingUtilProvider =
        DoubleCheck.provider(
            AppModule_ProvideBorderCrossingUtilFactory.create(
                providesApplicationStateProvider,
                provideApplicationCoroutineScopeProvider,
                providesDriverDailyUtilProvider,
                provideDriverStatusSenderProvider,
                provideEventFactoryProvider,
                providesIntegrationSenderFactoryProvider,
                provideStateBoundariesUtilProvider,
                providesSyncHelperProvider));

    // Scoped. Its inputs include the terminal DAO shared with the my-user and user API requests.
    this.providePositionCoreUtilProvider =
        DoubleCheck.provider(
            AppModule_ProvidePositionCoreUtilFactory.create(
                providesApplicationContextProvider,
                provideApplicationCoroutineScopeProvider,
                providesApplicationStateProvider,
                providesAccountPropertyUtilProvider,
                provideEventFactoryProvider,
                providesIntegrationSenderFactoryProvider,
                provideTerminalDaoProvider,
                providesVbusEventsFactoryProvider));

    // DAO from the shared Room database, scoped like the other DAOs here.
    this.provideUnassignedInterEventDaoProvider =
        DoubleCheck.provider(
            DataModule_ProvideUnassignedInterEventDaoFactory.create(provideRoomDatabaseProvider));

    // Scoped, so one validator serves the component. It takes the unscoped authenticator provider
    // assigned earlier in this method.
    this.providesCredentialValidatorProvider =
        DoubleCheck.provider(
            AppModule_ProvidesCredentialValidatorFactory.create(
                providesApplicationContextProvider,
                providesAccountGeneralProvider,
                providesVtDevicePreferencesProvider,
                provideUserPreferenceDbHelperProvider,
                provideAuthenticatorProvider));
  }
}
