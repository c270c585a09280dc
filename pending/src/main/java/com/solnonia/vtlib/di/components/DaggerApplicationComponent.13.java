package com.solnonia.vtlib.di.components;

import androidx.lifecycle.ViewModelProvider;
import com.solnonia.datatransfer.transfer.CanEmailTransferDialog;
import com.solnonia.datatransfer.transfer.CanEmailTransferDialog_MembersInjector;
import com.solnonia.drivertraq.dialogs.AnnotationDialog;
import com.solnonia.drivertraq.dialogs.DriverLogFormDialog;
import com.solnonia.drivertraq.dialogs.DriverLogFormDialog_MembersInjector;
import com.solnonia.drivertraq.dialogs.can_offduty_deferral_dialog.CanOffDutyDeferralDialog;
import com.solnonia.drivertraq.dialogs.can_offduty_deferral_dialog.CanOffDutyDeferralDialog_MembersInjector;
import com.solnonia.drivertraq.dialogs.event_missing_location_list_dialog.EventMissingLocationListDialog;
import com.solnonia.drivertraq.dialogs.event_missing_location_list_dialog.EventMissingLocationListDialog_MembersInjector;
import com.solnonia.drivertraq.driver_documents.DriverDocumentListFragment;
import com.solnonia.drivertraq.driver_documents.DriverDocumentListFragment_MembersInjector;
import com.solnonia.drivertraq.driver_options.DriverOptionFragment;
import com.solnonia.drivertraq.driver_options.DriverOptionFragment_MembersInjector;
import com.solnonia.drivertraq.driverlogs.DriverLogsCardFragment;
import com.solnonia.drivertraq.driverlogs.DriverLogsCardFragment_MembersInjector;
import com.solnonia.drivertraq.util.CertifyLogFragmentHelper;
import com.solnonia.drivertraq.util.CertifyLogFragmentHelper_MembersInjector;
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
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.form.perform.DvirPointFinishFragment;
import com.solnonia.vtlib.form.perform.DvirPointFinishFragment_MembersInjector;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.DriverDailyDbHelper;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.DriverDailyUtil;
import com.solnonia.vtlib.util.DvirUtil;
import com.solnonia.vtlib.util.EquipmentUtil;
import com.solnonia.vtlib.util.NetworkUtils;
import com.solnonia.vtlib.util.UserUtils;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Root injector implementing ApplicationComponent. Each nested subcomponent is an inner class, so
 * all of them read the same provider fields below instead of holding copies; a provider swapped
 * here is seen by every injector that runs afterwards.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * Each inject call asks these providers again through get(). Whether a fragment receives a fresh
   * object or one shared with other fragments depends on how the provider is bound, not on
   * anything in this class.
   */
  private Provider<ViewModelProvider.Factory> providesViewModelFactoryProvider;
  private Provider<EventFactory> provideEventFactoryProvider;
  private Provider<VtDevicePreferences> providesVtDevicePreferencesProvider;
  private Provider<DriverDailyUtil> providesDriverDailyUtilProvider;
  private Provider<DvirUtil> providesDvirUtilProvider;
  private Provider<EquipmentUtil> providesEquipmentUtilProvider;
  private Provider<UserUtils> providesUserUtilsProvider;
  private Provider<DriverDailyDbHelper> provideDriverDailyDbHelperProvider;
  private Provider<SyncHelper> providesSyncHelperProvider;
  private Provider<NetworkUtils> providesNetworkUtilsProvider;

  /**
   * Members injector for EventMissingLocationListDialog. One instance is built per create call,
   * and only the view model factory is set on the dialog.
   */
  private final class EventMissingLocationListDialogSubcomponentImpl implements FragmentInjectorModule_ContributeEventMissingLocationListDialogInjector$vtlib_release$EventMissingLocationListDialogSubcomponent {
    /**
     * The dialog passed here is not stored. inject works only on the instance it is handed, so the
     * create and inject arguments need not be the same object.
     */
    private EventMissingLocationListDialogSubcomponentImpl(EventMissingLocationListDialog dialog) {


    }

    @Override
    public void inject(EventMissingLocationListDialog dialog) {
      injectEventMissingLocationListDialog(dialog);
    }

    /**
     * Returns the same instance it was given so calls can be chained. inject ignores the return
     * value.
     */
    private EventMissingLocationListDialog injectEventMissingLocationListDialog(EventMissingLocationListDialog instance) {
      EventMissingLocationListDialog_MembersInjector.injectViewModelFactory(instance, providesViewModelFactoryProvider.get());
      return instance;
    }
  }

  /**
   * Builds the injector for one dialog. A null dialog is rejected here, before any subcomponent
   * exists.
   */
  private final class EventMissingLocationListDialogSubcomponentFactory implements FragmentInjectorModule_ContributeEventMissingLocationListDialogInjector$vtlib_release$EventMissingLocationListDialogSubcomponent.Factory {
    @Override
    public FragmentInjectorModule_ContributeEventMissingLocationListDialogInjector$vtlib_release$EventMissingLocationListDialogSubcomponent create(
        EventMissingLocationListDialog dialog) {
      // Dagger's Preconditions.checkNotNull throws NullPointerException for null, so a null dialog
      // never reaches the injector.
      Preconditions.checkNotNull(dialog);
      return new EventMissingLocationListDialogSubcomponentImpl(dialog);
    }
  }

  private final class DvirPointFinishFragmentSubcomponentImpl implements FragmentInjectorModule_ContributeDvirPointFinishFragmentInjector$vtlib_release$DvirPointFinishFragmentSubcomponent {
    private DvirPointFinishFragmentSubcomponentImpl(DvirPointFinishFragment fragment) {


    }

    @Override
    public void inject(DvirPointFinishFragment fragment) {
      injectDvirPointFinishFragment(fragment);
    }

    /**
     * Sets only the event factory. The fragment gets no view model factory from this component.
     */
    private DvirPointFinishFragment injectDvirPointFinishFragment(DvirPointFinishFragment instance) {
      DvirPointFinishFragment_MembersInjector.injectEventFactory(instance, provideEventFactoryProvider.get());
      return instance;
    }
  }

  private final class DvirPointFinishFragmentSubcomponentFactory implements FragmentInjectorModule_ContributeDvirPointFinishFragmentInjector$vtlib_release$DvirPointFinishFragmentSubcomponent.Factory {
    @Override
    public FragmentInjectorModule_ContributeDvirPointFinishFragmentInjector$vtlib_release$DvirPointFinishFragmentSubcomponent create(
        DvirPointFinishFragment fragment) {
      // Null check comes before construction, so create either returns a usable injector or throws
      // NullPointerException.
      Preconditions.checkNotNull(fragment);
      return new DvirPointFinishFragmentSubcomponentImpl(fragment);
    }
  }

  private final class DriverOptionFragmentSubcomponentImpl implements FragmentInjectorModule_ContributeDriverOptionFragmentInjector$vtlib_release$DriverOptionFragmentSubcomponent {
    private DriverOptionFragmentSubcomponentImpl(DriverOptionFragment fragment) {


    }

    @Override
    public void inject(DriverOptionFragment fragment) {
      injectDriverOptionFragment(fragment);
    }

    /**
     * The three fields are set one after another. If a later provider's get() throws, the fields
     * already assigned stay set, and the fragment is left partly injected.
     */
    private DriverOptionFragment injectDriverOptionFragment(DriverOptionFragment instance) {
      DriverOptionFragment_MembersInjector.injectDriverDailyUtil(instance, providesDriverDailyUtilProvider.get());
      DriverOptionFragment_MembersInjector.injectSyncHelper(instance, providesSyncHelperProvider.get());
      DriverOptionFragment_MembersInjector.injectViewModelFactory(instance, providesViewModelFactoryProvider.get());
      return instance;
    }
  }

  private final class DriverOptionFragmentSubcomponentFactory implements FragmentInjectorModule_ContributeDriverOptionFragmentInjector$vtlib_release$DriverOptionFragmentSubcomponent.Factory {
    @Override
    public FragmentInjectorModule_ContributeDriverOptionFragmentInjector$vtlib_release$DriverOptionFragmentSubcomponent create(
        DriverOptionFragment fragment) {
      // Null check comes before construction, so create either returns a usable injector or throws
      // NullPointerException.
      Preconditions.checkNotNull(fragment);
      return new DriverOptionFragmentSubcomponentImpl(fragment);
    }
  }

  private final class DriverLogFormDialogSubcomponentImpl implements FragmentInjectorModule_ContributeDriverLogFormDialogInjector$vtlib_release$DriverLogFormDialogSubcomponent {
    private DriverLogFormDialogSubcomponentImpl(DriverLogFormDialog dialog) {


    }

    @Override
    public void inject(DriverLogFormDialog dialog) {
      injectDriverLogFormDialog(dialog);
    }

    /**
     * Only the view model factory is injected. Anything else the dialog needs must come from
     * somewhere other than this component.
     */
    private DriverLogFormDialog injectDriverLogFormDialog(DriverLogFormDialog instance) {
      DriverLogFormDialog_MembersInjector.injectViewModelFactory(instance, providesViewModelFactoryProvider.get());
      return instance;
    }
  }

  private final class DriverLogFormDialogSubcomponentFactory implements FragmentInjectorModule_ContributeDriverLogFormDialogInjector$vtlib_release$DriverLogFormDialogSubcomponent.Factory {
    @Override
    public FragmentInjectorModule_ContributeDriverLogFormDialogInjector$vtlib_release$DriverLogFormDialogSubcomponent create(
        DriverLogFormDialog dialog) {
      Preconditions.checkNotNull(dialog);
      return new DriverLogFormDialogSubcomponentImpl(dialog);
    }
  }

  private final class DriverLogsCardFragmentSubcomponentImpl implements FragmentInjectorModule_ContributeDriverLogsCardFragmentInjector$vtlib_release$DriverLogsCardFragmentSubcomponent {
    private DriverLogsCardFragmentSubcomponentImpl(DriverLogsCardFragment fragment) {


    }

    @Override
    public void inject(DriverLogsCardFragment fragment) {
      injectDriverLogsCardFragment(fragment);
    }

    /**
     * Six providers are read in sequence, which is the largest dependency set in this component. A
     * failure in any get() leaves the earlier fields assigned and the later ones untouched.
     */
    private DriverLogsCardFragment injectDriverLogsCardFragment(DriverLogsCardFragment instance) {
      DriverLogsCardFragment_MembersInjector.injectDevicePrefs(instance, providesVtDevicePreferencesProvider.get());
      DriverLogsCardFragment_MembersInjector.injectDriverDailyUtil(instance, providesDriverDailyUtilProvider.get());
      DriverLogsCardFragment_MembersInjector.injectDvirUtil(instance, providesDvirUtilProvider.get());
      DriverLogsCardFragment_MembersInjector.injectEquipmentUtil(instance, providesEquipmentUtilProvider.get());
      DriverLogsCardFragment_MembersInjector.injectUserUtils(instance, providesUserUtilsProvider.get());
      DriverLogsCardFragment_MembersInjector.injectViewModelFactory(instance, providesViewModelFactoryProvider.get());
      return instance;
    }
  }

  private final class DriverLogsCardFragmentSubcomponentFactory implements FragmentInjectorModule_ContributeDriverLogsCardFragmentInjector$vtlib_release$DriverLogsCardFragmentSubcomponent.Factory {
    @Override
    public FragmentInjectorModule_ContributeDriverLogsCardFragmentInjector$vtlib_release$DriverLogsCardFragmentSubcomponent create(
        DriverLogsCardFragment fragment) {
      // Null check comes before construction, so create either returns a usable injector or throws
      // NullPointerException.
      Preconditions.checkNotNull(fragment);
      return new DriverLogsCardFragmentSubcomponentImpl(fragment);
    }
  }

  private final class DriverDocumentListFragmentSubcomponentImpl implements FragmentInjectorModule_ContributeDriverDocumentListFragmentInjector$vtlib_release$DriverDocumentListFragmentSubcomponent {
    private DriverDocumentListFragmentSubcomponentImpl(DriverDocumentListFragment fragment) {


    }

    @Override
    public void inject(DriverDocumentListFragment fragment) {
      injectDriverDocumentListFragment(fragment);
    }

    /**
     * Here the view model factory is set first. These are separate field assignments, so the order
     * matters only if a provider's get() has side effects.
     */
    private DriverDocumentListFragment injectDriverDocumentListFragment(DriverDocumentListFragment instance) {
      DriverDocumentListFragment_MembersInjector.injectViewModelFactory(instance, providesViewModelFactoryProvider.get());
      DriverDocumentListFragment_MembersInjector.injectDriverDailyDbHelper(instance, provideDriverDailyDbHelperProvider.get());
      DriverDocumentListFragment_MembersInjector.injectSyncHelper(instance, providesSyncHelperProvider.get());
      return instance;
    }
  }

  private final class DriverDocumentListFragmentSubcomponentFactory implements FragmentInjectorModule_ContributeDriverDocumentListFragmentInjector$vtlib_release$DriverDocumentListFragmentSubcomponent.Factory {
    @Override
    public FragmentInjectorModule_ContributeDriverDocumentListFragmentInjector$vtlib_release$DriverDocumentListFragmentSubcomponent create(
        DriverDocumentListFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new DriverDocumentListFragmentSubcomponentImpl(fragment);
    }
  }

  /**
   * Injects CertifyLogFragmentHelper through the same fragment-injector mechanism, even though it
   * is named as a helper rather than a fragment or dialog.
   */
  private final class CertifyLogFragmentHelperSubcomponentImpl implements FragmentInjectorModule_ContributeCertifyLogFragmentHelperInjector$vtlib_release$CertifyLogFragmentHelperSubcomponent {
    private CertifyLogFragmentHelperSubcomponentImpl(CertifyLogFragmentHelper helper) {


    }

    @Override
    public void inject(CertifyLogFragmentHelper helper) {
      injectCertifyLogFragmentHelper(helper);
    }

    /**
     * Four dependencies are set in sequence. A throwing provider leaves the helper partly
     * injected, with the earlier fields already assigned.
     */
    private CertifyLogFragmentHelper injectCertifyLogFragmentHelper(CertifyLogFragmentHelper instance) {
      CertifyLogFragmentHelper_MembersInjector.injectDriverDailyUtil(instance, providesDriverDailyUtilProvider.get());
      CertifyLogFragmentHelper_MembersInjector.injectEventFactory(instance, provideEventFactoryProvider.get());
      CertifyLogFragmentHelper_MembersInjector.injectNetworkUtils(instance, providesNetworkUtilsProvider.get());
      CertifyLogFragmentHelper_MembersInjector.injectViewModelFactory(instance, providesViewModelFactoryProvider.get());
      return instance;
    }
  }

  private final class CertifyLogFragmentHelperSubcomponentFactory implements FragmentInjectorModule_ContributeCertifyLogFragmentHelperInjector$vtlib_release$CertifyLogFragmentHelperSubcomponent.Factory {
    @Override
    public FragmentInjectorModule_ContributeCertifyLogFragmentHelperInjector$vtlib_release$CertifyLogFragmentHelperSubcomponent create(
        CertifyLogFragmentHelper helper) {
      // Null check comes before construction, so create either returns a usable injector or throws
      // NullPointerException.
      Preconditions.checkNotNull(helper);
      return new CertifyLogFragmentHelperSubcomponentImpl(helper);
    }
  }

  private final class CanOffDutyDeferralDialogSubcomponentImpl implements FragmentInjectorModule_ContributeCanOffDutyDeferralDialogInjector$vtlib_release$CanOffDutyDeferralDialogSubcomponent {
    private CanOffDutyDeferralDialogSubcomponentImpl(CanOffDutyDeferralDialog dialog) {


    }

    @Override
    public void inject(CanOffDutyDeferralDialog dialog) {
      injectCanOffDutyDeferralDialog(dialog);
    }

    /**
     * Only the view model factory is set on the deferral dialog.
     */
    private CanOffDutyDeferralDialog injectCanOffDutyDeferralDialog(CanOffDutyDeferralDialog instance) {
      CanOffDutyDeferralDialog_MembersInjector.injectViewModelFactory(instance, providesViewModelFactoryProvider.get());
      return instance;
    }
  }

  private final class CanOffDutyDeferralDialogSubcomponentFactory implements FragmentInjectorModule_ContributeCanOffDutyDeferralDialogInjector$vtlib_release$CanOffDutyDeferralDialogSubcomponent.Factory {
    @Override
    public FragmentInjectorModule_ContributeCanOffDutyDeferralDialogInjector$vtlib_release$CanOffDutyDeferralDialogSubcomponent create(
        CanOffDutyDeferralDialog dialog) {
      Preconditions.checkNotNull(dialog);
      return new CanOffDutyDeferralDialogSubcomponentImpl(dialog);
    }
  }

  private final class CanEmailTransferDialogSubcomponentImpl implements FragmentInjectorModule_ContributeCanEmailTransferDialog$vtlib_release$CanEmailTransferDialogSubcomponent {
    private CanEmailTransferDialogSubcomponentImpl(CanEmailTransferDialog dialog) {


    }

    @Override
    public void inject(CanEmailTransferDialog dialog) {
      injectCanEmailTransferDialog(dialog);
    }

    /**
     * Network utilities are set before the view model factory. If the second get() throws, the
     * dialog keeps the network utilities and has no factory.
     */
    private CanEmailTransferDialog injectCanEmailTransferDialog(CanEmailTransferDialog instance) {
      CanEmailTransferDialog_MembersInjector.injectNetworkUtils(instance, providesNetworkUtilsProvider.get());
      CanEmailTransferDialog_MembersInjector.injectViewModelFactory(instance, providesViewModelFactoryProvider.get());
      return instance;
    }
  }

  private final class CanEmailTransferDialogSubcomponentFactory implements FragmentInjectorModule_ContributeCanEmailTransferDialog$vtlib_release$CanEmailTransferDialogSubcomponent.Factory {
    @Override
    public FragmentInjectorModule_ContributeCanEmailTransferDialog$vtlib_release$CanEmailTransferDialogSubcomponent create(
        CanEmailTransferDialog dialog) {
      Preconditions.checkNotNull(dialog);
      return new CanEmailTransferDialogSubcomponentImpl(dialog);
    }
  }

  /**
   * AnnotationDialog takes no members from this component. It still has its own subcomponent and
   * factory, so requesting an injector for it succeeds.
   */
  private final class AnnotationDialogSubcomponentImpl implements FragmentInjectorModule_ContributeAnnotationDialogInjector$vtlib_release$AnnotationDialogSubcomponent {
    private AnnotationDialogSubcomponentImpl(AnnotationDialog dialog) {

    }

    /**
     * Does nothing, so the dialog is returned to its caller exactly as it was passed in.
     */
    @Override
    public void inject(AnnotationDialog dialog) {
    }
  }

  private final class AnnotationDialogSubcomponentFactory implements FragmentInjectorModule_ContributeAnnotationDialogInjector$vtlib_release$AnnotationDialogSubcomponent.Factory {
    @Override
    public FragmentInjectorModule_ContributeAnnotationDialogInjector$vtlib_release$AnnotationDialogSubcomponent create(
        AnnotationDialog dialog) {
      // Even though inject does nothing, a null dialog still fails here with NullPointerException.
      Preconditions.checkNotNull(dialog);
      return new AnnotationDialogSubcomponentImpl(dialog);
    }
  }
}
