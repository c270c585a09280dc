package com.solnonia.vtlib.di.components;

import com.google.common.collect.ImmutableMap;
import com.solnonia.datatransfer.transfer.CanEmailTransferDialog;
import com.solnonia.datatransfer.transfer.UsaDataTransferDialog;
import com.solnonia.datatransfer.transfer.UsbDataTransferActivity;
import com.solnonia.drivertraq.dialogs.AcceptHistoryDialog;
import com.solnonia.drivertraq.dialogs.AddRemarkDialog;
import com.solnonia.drivertraq.dialogs.AnnotationDialog;
import com.solnonia.drivertraq.dialogs.CanOffDutyDeferralWarningDialog;
import com.solnonia.drivertraq.dialogs.DriverLogFormDialog;
import com.solnonia.drivertraq.dialogs.HistoryChangeDialog;
import com.solnonia.drivertraq.dialogs.PersonalConveyanceWarningActivityDialog;
import com.solnonia.drivertraq.dialogs.ShippingDocsDialog;
import com.solnonia.drivertraq.dialogs.SwitchEquipmentDialog;
import com.solnonia.drivertraq.dialogs.TimeRemainingClocksDialog;
import com.solnonia.drivertraq.dialogs.YardMovesWarningActivityDialog;
import com.solnonia.drivertraq.dialogs.can_offduty_deferral_dialog.CanOffDutyDeferralDialog;
import com.solnonia.drivertraq.dialogs.event_missing_location_list_dialog.EventMissingLocationListDialog;
import com.solnonia.drivertraq.driver_documents.DriverDocumentListFragment;
import com.solnonia.drivertraq.driver_documents.addoredit.AddOrEditDocumentFragment;
import com.solnonia.drivertraq.driver_options.DriverOptionFragment;
import com.solnonia.drivertraq.driverlogs.DriverLogsCardFragment;
import com.solnonia.drivertraq.dvir.SelectDvirFormFragment;
import com.solnonia.drivertraq.lock_screen.LockScreenWarningActivity;
import com.solnonia.drivertraq.logreview.RoadsideInspectionStartFragment;
import com.solnonia.drivertraq.main.HosDashboardFragment;
import com.solnonia.drivertraq.util.CertifyLogFragmentHelper;
import com.solnonia.drivertraq.viewlog.ViewLogFragment;
import com.solnonia.hos_integration.dashboard.HosDashboardIntegrationFragment;
import com.solnonia.hos_integration.dashboard.HosDriverOptionFragment;
import com.solnonia.hos_integration.dialogs.HosTimeRemainingClocksDialog;
import com.solnonia.hos_integration.receivers.VtBroadcastReceiver;
import com.solnonia.hvat.main_activity.SplashFragment;
import com.solnonia.vtlib.activities.send_email_activity.SendEmailActivityDialog;
import com.solnonia.vtlib.activities.switch_yard_move_activity.SwitchYardMovesActivityDialog;
import com.solnonia.vtlib.authentication.authenticator.SolnoNiaServerAuthenticator;
import com.solnonia.vtlib.authentication.util.AccountCreator;
import com.solnonia.vtlib.compliance_tests.MalfunctionListDialog;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeCanOffDutyDeferralWarningDialog$vtlib_release;
import com.solnonia.vtlib.di.modules.ActivityInjectorModule_ContributeLockScreenWarningActivityInjector$vtlib_release;
import com.solnonia.vtlib.di.modules.AppModule_ProvideAccountCreatorFactory;
import com.solnonia.vtlib.di.modules.AppModule_ProvideAuthenticatorFactory;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeAcceptHistoryDialogInjector$vtlib_release;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeAddOrEditDocumentInjector$vtlib_release;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeAddRemarkDialogInjector$vtlib_release;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeAnnotationDialogInjector$vtlib_release;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeCanEmailTransferDialog$vtlib_release;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeCanOffDutyDeferralDialogInjector$vtlib_release;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeCertifyLogFragmentHelperInjector$vtlib_release;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeDriverDocumentListFragmentInjector$vtlib_release;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeDriverLogFormDialogInjector$vtlib_release;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeDriverLogsCardFragmentInjector$vtlib_release;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeDriverOptionFragmentInjector$vtlib_release;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeDvirPointFinishFragmentInjector$vtlib_release;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeEventMissingLocationListDialogInjector$vtlib_release;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeHistoryChangeDialogInjector$vtlib_release;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeHosDashboardFragment$vtlib_release;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeHosDashboardIntegrationFragment$vtlib_release;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeHosDriverOptionFragment$vtlib_release;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeHosPreferenceFragmentInjector$vtlib_release;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeHosTimeRemainingClocksDialogInjector$vtlib_release;
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogViewModel;
import com.solnonia.vtlib.form.pdfgenerate.PdfDvirFragment;
import com.solnonia.vtlib.form.perform.DvirPointFinishFragment;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.preferences.HosPreferenceFragment;
import com.solnonia.vtlib.services.VtService;
import com.solnonia.vtlib.services.service_vbus.VbusService;
import com.solnonia.vtlib.util.AppUtils;
import com.solnonia.vtlib.util.VtAppCompatActivity;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;

import java.util.Map;

import javax.inject.Provider;

/**
 * Application-wide injector. Each Provider field below yields a factory for one injectable Android
 * type, and the map method ties each factory to the class it serves. Every helper method reads
 * these fields, so none may run before the fields are assigned.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * Read with get() on every call of solnoNiaServerAuthenticator(). Whether it returns a shared
   * instance depends on how the provider was bound.
   */
  private Provider<AppUtils> providesAppUtilsProvider;

  private Provider<OkHttpHelper> provideOkHttpHelperProvider;

  /**
   * Factory for the LockScreenWarningActivity subcomponent. It is reachable only through the map
   * entry keyed by LockScreenWarningActivity.class.
   */
  private Provider<ActivityInjectorModule_ContributeLockScreenWarningActivityInjector$vtlib_release.LockScreenWarningActivitySubcomponent.Factory>
      lockScreenWarningActivitySubcomponentFactoryProvider;

  private Provider<ActivityInjectorModule_ContributeCanOffDutyDeferralWarningDialog$vtlib_release.CanOffDutyDeferralWarningDialogSubcomponent.Factory>
      canOffDutyDeferralWarningDialogSubcomponentFactoryProvider;

  /**
   * Every fragment and dialog factory from here on follows the same rule. Each needs exactly one
   * matching put(...) in the map below, or instances of that class cannot be injected.
   */
  private Provider<FragmentInjectorModule_ContributeAcceptHistoryDialogInjector$vtlib_release.AcceptHistoryDialogSubcomponent.Factory>
      acceptHistoryDialogSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeAddRemarkDialogInjector$vtlib_release.AddRemarkDialogSubcomponent.Factory>
      addRemarkDialogSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeAddOrEditDocumentInjector$vtlib_release.AddOrEditDocumentFragmentSubcomponent.Factory>
      addOrEditDocumentFragmentSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeAnnotationDialogInjector$vtlib_release.AnnotationDialogSubcomponent.Factory>
      annotationDialogSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeCanEmailTransferDialog$vtlib_release.CanEmailTransferDialogSubcomponent.Factory>
      canEmailTransferDialogSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeCanOffDutyDeferralDialogInjector$vtlib_release.CanOffDutyDeferralDialogSubcomponent.Factory>
      canOffDutyDeferralDialogSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeCertifyLogFragmentHelperInjector$vtlib_release.CertifyLogFragmentHelperSubcomponent.Factory>
      certifyLogFragmentHelperSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeDriverDocumentListFragmentInjector$vtlib_release.DriverDocumentListFragmentSubcomponent.Factory>
      driverDocumentListFragmentSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeDriverLogsCardFragmentInjector$vtlib_release.DriverLogsCardFragmentSubcomponent.Factory>
      driverLogsCardFragmentSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeDriverLogFormDialogInjector$vtlib_release.DriverLogFormDialogSubcomponent.Factory>
      driverLogFormDialogSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeDriverOptionFragmentInjector$vtlib_release.DriverOptionFragmentSubcomponent.Factory>
      driverOptionFragmentSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeDvirPointFinishFragmentInjector$vtlib_release.DvirPointFinishFragmentSubcomponent.Factory>
      dvirPointFinishFragmentSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeEventMissingLocationListDialogInjector$vtlib_release.EventMissingLocationListDialogSubcomponent.Factory>
      eventMissingLocationListDialogSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeHistoryChangeDialogInjector$vtlib_release.HistoryChangeDialogSubcomponent.Factory>
      historyChangeDialogSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeHosDashboardFragment$vtlib_release.HosDashboardFragmentSubcomponent.Factory>
      hosDashboardFragmentSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeHosDashboardIntegrationFragment$vtlib_release.HosDashboardIntegrationFragmentSubcomponent.Factory>
      hosDashboardIntegrationFragmentSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeHosDriverOptionFragment$vtlib_release.HosDriverOptionFragmentSubcomponent.Factory>
      hosDriverOptionFragmentSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeHosPreferenceFragmentInjector$vtlib_release.HosPreferenceFragmentSubcomponent.Factory>
      hosPreferenceFragmentSubcomponentFactoryProvider;

  private Provider<FragmentInjectorModule_ContributeHosTimeRemainingClocksDialogInjector$vtlib_release.HosTimeRemainingClocksDialogSubcomponent.Factory>
      hosTimeRemainingClocksDialogSubcomponentFactoryProvider;

  /**
   * Maps each injectable class to its subcomponent factory. Dispatch uses the instance's exact
   * runtime class, so a subclass of a listed type needs its own entry. A type with no entry makes
   * injection fail with an exception. The map is rebuilt on every call, not cached.
   */
  private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> mapOfClassOfAndProviderOfAndroidInjectorFactoryOf() {
    // The expected size of 41 matches the 41 put calls below. Keep the two in step when adding or
    // removing a type. A mismatch only costs resizing or wasted space, but it signals a forgotten
    // entry. Guava's builder rejects a duplicate key when build() runs, so listing the same class
    // twice fails at that point.
    return ImmutableMap.<Class<?>, Provider<AndroidInjector.Factory<?>>>builderWithExpectedSize(
            41)
        .put(SendEmailActivityDialog.class, (Provider) sendEmailActivityDialogSubcomponentFactoryProvider)
        .put(LockScreenWarningActivity.class, (Provider) lockScreenWarningActivitySubcomponentFactoryProvider)
        .put(PersonalConveyanceWarningActivityDialog.class, (Provider) personalConveyanceWarningActivityDialogSubcomponentFactoryProvider)
        .put(UsbDataTransferActivity.class, (Provider) usbDataTransferActivitySubcomponentFactoryProvider)
        .put(YardMovesWarningActivityDialog.class, (Provider) yardMovesWarningActivityDialogSubcomponentFactoryProvider)
        .put(SwitchYardMovesActivityDialog.class, (Provider) switchYardMovesActivityDialogSubcomponentFactoryProvider)
        .put(VtAppCompatActivity.class, (Provider) vtAppCompatActivitySubcomponentFactoryProvider)
        .put(CanOffDutyDeferralWarningDialog.class, (Provider) canOffDutyDeferralWarningDialogSubcomponentFactoryProvider)
        .put(AcceptHistoryDialog.class, (Provider) acceptHistoryDialogSubcomponentFactoryProvider)
        .put(AddRemarkDialog.class, (Provider) addRemarkDialogSubcomponentFactoryProvider)
        .put(AddOrEditDocumentFragment.class, (Provider) addOrEditDocumentFragmentSubcomponentFactoryProvider)
        .put(AnnotationDialog.class, (Provider) annotationDialogSubcomponentFactoryProvider)
        .put(CanEmailTransferDialog.class, (Provider) canEmailTransferDialogSubcomponentFactoryProvider)
        .put(CanOffDutyDeferralDialog.class, (Provider) canOffDutyDeferralDialogSubcomponentFactoryProvider)
        .put(CertifyLogFragmentHelper.class, (Provider) certifyLogFragmentHelperSubcomponentFactoryProvider)
        .put(DriverDocumentListFragment.class, (Provider) driverDocumentListFragmentSubcomponentFactoryProvider)
        .put(DriverLogsCardFragment.class, (Provider) driverLogsCardFragmentSubcomponentFactoryProvider)
        .put(DriverLogFormDialog.class, (Provider) driverLogFormDialogSubcomponentFactoryProvider)
        .put(DriverOptionFragment.class, (Provider) driverOptionFragmentSubcomponentFactoryProvider)
        .put(DvirPointFinishFragment.class, (Provider) dvirPointFinishFragmentSubcomponentFactoryProvider)
        .put(EventMissingLocationListDialog.class, (Provider) eventMissingLocationListDialogSubcomponentFactoryProvider)
        .put(HistoryChangeDialog.class, (Provider) historyChangeDialogSubcomponentFactoryProvider)
        .put(HosDashboardFragment.class, (Provider) hosDashboardFragmentSubcomponentFactoryProvider)
        .put(HosDashboardIntegrationFragment.class, (Provider) hosDashboardIntegrationFragmentSubcomponentFactoryProvider)
        .put(HosDriverOptionFragment.class, (Provider) hosDriverOptionFragmentSubcomponentFactoryProvider)
        .put(HosPreferenceFragment.class, (Provider) hosPreferenceFragmentSubcomponentFactoryProvider)
        .put(MalfunctionListDialog.class, (Provider) malfunctionListDialogSubcomponentFactoryProvider)
        .put(PdfCertifiedLogViewModel.class, (Provider) pdfCertifiedLogViewModelSubcomponentFactoryProvider)
        .put(PdfDvirFragment.class, (Provider) pdfDvirFragmentSubcomponentFactoryProvider)
        .put(RoadsideInspectionStartFragment.class, (Provider) roadsideInspectionStartFragmentSubcomponentFactoryProvider)
        .put(SelectDvirFormFragment.class, (Provider) selectDvirFormFragmentSubcomponentFactoryProvider)
        .put(ShippingDocsDialog.class, (Provider) shippingDocsDialogSubcomponentFactoryProvider)
        .put(SplashFragment.class, (Provider) splashFragmentSubcomponentFactoryProvider)
        .put(SwitchEquipmentDialog.class, (Provider) switchEquipmentDialogSubcomponentFactoryProvider)
        .put(TimeRemainingClocksDialog.class, (Provider) timeRemainingClocksDialogSubcomponentFactoryProvider)
        .put(HosTimeRemainingClocksDialog.class, (Provider) hosTimeRemainingClocksDialogSubcomponentFactoryProvider)
        .put(UsaDataTransferDialog.class, (Provider) usaDataTransferDialogSubcomponentFactoryProvider)
        .put(ViewLogFragment.class, (Provider) viewLogFragmentSubcomponentFactoryProvider)
        .put(VtBroadcastReceiver.class, (Provider) vtBroadcastReceiverSubcomponentFactoryProvider)
        .put(VtService.class, (Provider) vtServiceSubcomponentFactoryProvider)
        .put(VbusService.class, (Provider) vbusServiceSubcomponentFactoryProvider)
        .build();
  }

  /**
   * Each call builds a new dispatching injector over a freshly built class map.
   */
  private DispatchingAndroidInjector<Object> dispatchingAndroidInjectorOfObject() {
    return DispatchingAndroidInjector_Factory
        .newInstance(
            mapOfClassOfAndProviderOfAndroidInjectorFactoryOf(),
            ImmutableMap.of());
  }

  /**
   * Returns a new authenticator on each call, with no caching. Each call of accountCreator()
   * therefore passes its own authenticator instance. The argument order must match
   * provideAuthenticator's parameters: context, app utils, then the HTTP helper.
   */
  private SolnoNiaServerAuthenticator solnoNiaServerAuthenticator() {
    return AppModule_ProvideAuthenticatorFactory.provideAuthenticator(providesApplicationContextProvider.get(), providesAppUtilsProvider.get(), provideOkHttpHelperProvider.get());
  }

  /**
   * The eleven arguments are positional and must follow provideAccountCreator's parameter order
   * exactly. Swapping two providers of the same type would still compile but wire the wrong
   * dependency. Every call pulls each provider again and builds a fresh authenticator through
   * solnoNiaServerAuthenticator().
   */
  private AccountCreator accountCreator() {
    return AppModule_ProvideAccountCreatorFactory.provideAccountCreator(providesApplicationContextProvider.get(), providesAccountGeneralProvider.get(), providesApplicationStateProvider.get(), providesVtDevicePreferencesProvider.get(), provideAccountDetailsApiRequestProvider.get(), providesAccountPropertyApiRequestProvider.get(), provideMyUserApiRequestProvider.get(), provideUserApiRequestProvider.get(), provideUserDbHelperProvider.get(), solnoNiaServerAuthenticator(), providesSyncHelperProvider.get());
  }
}
