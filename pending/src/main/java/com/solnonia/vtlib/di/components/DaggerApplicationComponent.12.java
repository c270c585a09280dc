package com.solnonia.vtlib.di.components;

import android.content.ContentResolver;
import androidx.lifecycle.ViewModelProvider;
import com.solnonia.drivertraq.dialogs.HistoryChangeDialog;
import com.solnonia.drivertraq.driver_options.DriverOptionFragment_MembersInjector;
import com.solnonia.drivertraq.dvir.SelectDvirFormFragment;
import com.solnonia.drivertraq.dvir.SelectDvirFormFragment_MembersInjector;
import com.solnonia.drivertraq.logreview.RoadsideInspectionStartFragment;
import com.solnonia.drivertraq.logreview.RoadsideInspectionStartFragment_MembersInjector;
import com.solnonia.drivertraq.main.HosDashboardFragment;
import com.solnonia.drivertraq.main.HosDashboardFragment_MembersInjector;
import com.solnonia.hos_integration.dashboard.HosDashboardIntegrationFragment;
import com.solnonia.hos_integration.dashboard.HosDriverOptionFragment;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.compliance_tests.MalfunctionListDialog;
import com.solnonia.vtlib.compliance_tests.MalfunctionListDialog_MembersInjector;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeHistoryChangeDialogInjector$vtlib_release$HistoryChangeDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeHosDashboardFragment$vtlib_release$HosDashboardFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeHosDashboardIntegrationFragment$vtlib_release$HosDashboardIntegrationFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeHosDriverOptionFragment$vtlib_release$HosDriverOptionFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeHosPreferenceFragmentInjector$vtlib_release$HosPreferenceFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeMalfunctionListDialogInjector$vtlib_release$MalfunctionListDialogSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributePdfDriverTraqFragmentInjector$vtlib_release$PdfCertifiedLogViewModelSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributePdfDvirFragmentInjector$vtlib_release$PdfDvirFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeRoadsideInspectionStartFragment$vtlib_release$RoadsideInspectionStartFragmentSubcomponent;
import com.solnonia.vtlib.di.modules.FragmentInjectorModule_ContributeSelectDvirFormFragmentInjector$vtlib_release$SelectDvirFormFragmentSubcomponent;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.form.pdfgenerate.DvirHtmlPdfCreator;
import com.solnonia.vtlib.form.pdfgenerate.DvirPdfCreator;
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogViewModel;
import com.solnonia.vtlib.form.pdfgenerate.PdfDvirFragment;
import com.solnonia.vtlib.form.pdfgenerate.PdfDvirFragment_MembersInjector;
import com.solnonia.vtlib.preferences.HosPreferenceFragment;
import com.solnonia.vtlib.preferences.HosPreferenceFragment_MembersInjector;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.DriverDailyUtil;
import com.solnonia.vtlib.util.DvirUtil;
import com.solnonia.vtlib.util.EquipmentUtil;
import com.solnonia.vtlib.util.UserUtils;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Generated application component. It holds the provider fields and, for a group of fragments
 * and dialogs, the subcomponent implementations and their factories that inject the dependencies
 * each one needs.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * Each field is read again on every injection. Every field used by a subcomponent must be
   * assigned before the first inject() call, or that call throws NullPointerException. Whether
   * get() hands out a shared or a fresh object depends on how each provider is bound, not on
   * anything in this class.
   */
  private Provider<VtDevicePreferences> providesVtDevicePreferencesProvider;

  private Provider<DvirUtil> providesDvirUtilProvider;

  private Provider<EquipmentUtil> providesEquipmentUtilProvider;

  private Provider<ContentResolver> provideContentResolverProvider;

  private Provider<SyncHelper> providesSyncHelperProvider;

  private Provider<UserUtils> providesUserUtilsProvider;

  private Provider<AccountGeneral> providesAccountGeneralProvider;

  private Provider<DriverDailyUtil> providesDriverDailyUtilProvider;

  private Provider<ViewModelProvider.Factory> providesViewModelFactoryProvider;

  private Provider<DvirFormDbHelper> provideDvirFormDbHelperProvider;

  private Provider<EventFactory> provideEventFactoryProvider;

  private Provider<DvirHtmlPdfCreator> providesDvirHtmlPdfCreatorProvider;

  private Provider<DvirPdfCreator> providesDvirPdfCreatorProvider;

  /**
   * Inner, non-static class, so it reads the enclosing component's provider fields. Every instance
   * built by its factory draws from the same providers.
   */
  private final class SelectDvirFormFragmentSubcomponentImpl implements
      FragmentInjectorModule_ContributeSelectDvirFormFragmentInjector$vtlib_release$SelectDvirFormFragmentSubcomponent {
    /**
     * The fragment argument is not stored. The object actually filled is the one later passed to
     * inject(), which need not be the one given to create().
     */
    private SelectDvirFormFragmentSubcomponentImpl(SelectDvirFormFragment fragment) {
    }

    @Override
    public void inject(SelectDvirFormFragment fragment) {
      injectSelectDvirFormFragment(fragment);
    }

    /**
     * Sets eight members, each from a separate get() call made at injection time. Each needed
     * provider must be assigned first, or the call throws before the remaining members are set.
     * The return value is ignored by inject().
     */
    private SelectDvirFormFragment injectSelectDvirFormFragment(SelectDvirFormFragment instance) {
      SelectDvirFormFragment_MembersInjector.injectContentResolver(instance, provideContentResolverProvider.get());
      SelectDvirFormFragment_MembersInjector.injectDevicePrefs(instance, providesVtDevicePreferencesProvider.get());
      SelectDvirFormFragment_MembersInjector.injectDvirFormDbHelper(instance, provideDvirFormDbHelperProvider.get());
      SelectDvirFormFragment_MembersInjector.injectDvirUtil(instance, providesDvirUtilProvider.get());
      SelectDvirFormFragment_MembersInjector.injectEquipmentUtil(instance, providesEquipmentUtilProvider.get());
      SelectDvirFormFragment_MembersInjector.injectEventFactory(instance, provideEventFactoryProvider.get());
      SelectDvirFormFragment_MembersInjector.injectSyncHelper(instance, providesSyncHelperProvider.get());
      SelectDvirFormFragment_MembersInjector.injectUserUtils(instance, providesUserUtilsProvider.get());
      return instance;
    }
  }

  /**
   * Builds one subcomponent per call and keeps no cache, so two create() calls give two
   * independent subcomponents over the same providers.
   */
  private final class SelectDvirFormFragmentSubcomponentFactory implements
      FragmentInjectorModule_ContributeSelectDvirFormFragmentInjector$vtlib_release$SelectDvirFormFragmentSubcomponent.Factory {
    @Override
    public FragmentInjectorModule_ContributeSelectDvirFormFragmentInjector$vtlib_release$SelectDvirFormFragmentSubcomponent create(
        SelectDvirFormFragment fragment) {
      // A null fragment is rejected here with NullPointerException, before any subcomponent
      // exists. The subcomponent never sees null from this path.
      Preconditions.checkNotNull(fragment);
      return new SelectDvirFormFragmentSubcomponentImpl(fragment);
    }
  }

  private final class RoadsideInspectionStartFragmentSubcomponentImpl implements
      FragmentInjectorModule_ContributeRoadsideInspectionStartFragment$vtlib_release$RoadsideInspectionStartFragmentSubcomponent {
    private RoadsideInspectionStartFragmentSubcomponentImpl(RoadsideInspectionStartFragment fragment) {
    }

    @Override
    public void inject(RoadsideInspectionStartFragment fragment) {
      injectRoadsideInspectionStartFragment(fragment);
    }

    private RoadsideInspectionStartFragment injectRoadsideInspectionStartFragment(
        RoadsideInspectionStartFragment instance) {
      // Only two members are set. A new injected field on this fragment gets no value unless a
      // matching call is added here.
      RoadsideInspectionStartFragment_MembersInjector.injectDriverDailyUtil(instance, providesDriverDailyUtilProvider.get());
      RoadsideInspectionStartFragment_MembersInjector.injectViewModelFactory(instance, providesViewModelFactoryProvider.get());
      return instance;
    }
  }

  private final class RoadsideInspectionStartFragmentSubcomponentFactory implements
      FragmentInjectorModule_ContributeRoadsideInspectionStartFragment$vtlib_release$RoadsideInspectionStartFragmentSubcomponent.Factory {
    @Override
    public FragmentInjectorModule_ContributeRoadsideInspectionStartFragment$vtlib_release$RoadsideInspectionStartFragmentSubcomponent create(
        RoadsideInspectionStartFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new RoadsideInspectionStartFragmentSubcomponentImpl(fragment);
    }
  }

  private final class PdfDvirFragmentSubcomponentImpl implements
      FragmentInjectorModule_ContributePdfDvirFragmentInjector$vtlib_release$PdfDvirFragmentSubcomponent {
    private PdfDvirFragmentSubcomponentImpl(PdfDvirFragment fragment) {
    }

    @Override
    public void inject(PdfDvirFragment fragment) {
      injectPdfDvirFragment(fragment);
    }

    private PdfDvirFragment injectPdfDvirFragment(PdfDvirFragment instance) {
      // The two PDF creator providers are used only by this fragment among the subcomponents in
      // this class.
      PdfDvirFragment_MembersInjector.injectAccountGeneral(instance, providesAccountGeneralProvider.get());
      PdfDvirFragment_MembersInjector.injectDvirHtmlPdfCreator(instance, providesDvirHtmlPdfCreatorProvider.get());
      PdfDvirFragment_MembersInjector.injectDvirPdfCreator(instance, providesDvirPdfCreatorProvider.get());
      PdfDvirFragment_MembersInjector.injectEquipmentUtil(instance, providesEquipmentUtilProvider.get());
      return instance;
    }
  }

  private final class PdfDvirFragmentSubcomponentFactory implements
      FragmentInjectorModule_ContributePdfDvirFragmentInjector$vtlib_release$PdfDvirFragmentSubcomponent.Factory {
    @Override
    public FragmentInjectorModule_ContributePdfDvirFragmentInjector$vtlib_release$PdfDvirFragmentSubcomponent create(
        PdfDvirFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new PdfDvirFragmentSubcomponentImpl(fragment);
    }
  }

  /**
   * The subcomponent is named and wired like the fragment ones, but its target type is
   * PdfCertifiedLogViewModel.
   */
  private final class PdfCertifiedLogViewModelSubcomponentImpl implements
      FragmentInjectorModule_ContributePdfDriverTraqFragmentInjector$vtlib_release$PdfCertifiedLogViewModelSubcomponent {
    private PdfCertifiedLogViewModelSubcomponentImpl(PdfCertifiedLogViewModel model) {
    }

    /**
     * The body is empty, so injecting leaves the model exactly as it was. Passing null here does
     * not throw, because the null check is only in the factory.
     */
    @Override
    public void inject(PdfCertifiedLogViewModel model) {
    }
  }

  private final class PdfCertifiedLogViewModelSubcomponentFactory implements
      FragmentInjectorModule_ContributePdfDriverTraqFragmentInjector$vtlib_release$PdfCertifiedLogViewModelSubcomponent.Factory {
    @Override
    public FragmentInjectorModule_ContributePdfDriverTraqFragmentInjector$vtlib_release$PdfCertifiedLogViewModelSubcomponent create(
        PdfCertifiedLogViewModel model) {
      // Null is still rejected at creation, even though inject() uses nothing from the argument.
      Preconditions.checkNotNull(model);
      return new PdfCertifiedLogViewModelSubcomponentImpl(model);
    }
  }

  private final class MalfunctionListDialogSubcomponentImpl implements
      FragmentInjectorModule_ContributeMalfunctionListDialogInjector$vtlib_release$MalfunctionListDialogSubcomponent {
    private MalfunctionListDialogSubcomponentImpl(MalfunctionListDialog dialog) {
    }

    @Override
    public void inject(MalfunctionListDialog dialog) {
      injectMalfunctionListDialog(dialog);
    }

    private MalfunctionListDialog injectMalfunctionListDialog(MalfunctionListDialog instance) {
      // Only the event factory is supplied to this dialog.
      MalfunctionListDialog_MembersInjector.injectEventFactory(instance, provideEventFactoryProvider.get());
      return instance;
    }
  }

  private final class MalfunctionListDialogSubcomponentFactory implements
      FragmentInjectorModule_ContributeMalfunctionListDialogInjector$vtlib_release$MalfunctionListDialogSubcomponent.Factory {
    @Override
    public FragmentInjectorModule_ContributeMalfunctionListDialogInjector$vtlib_release$MalfunctionListDialogSubcomponent create(
        MalfunctionListDialog dialog) {
      Preconditions.checkNotNull(dialog);
      return new MalfunctionListDialogSubcomponentImpl(dialog);
    }
  }

  private final class HosPreferenceFragmentSubcomponentImpl implements
      FragmentInjectorModule_ContributeHosPreferenceFragmentInjector$vtlib_release$HosPreferenceFragmentSubcomponent {
    private HosPreferenceFragmentSubcomponentImpl(HosPreferenceFragment fragment) {
    }

    @Override
    public void inject(HosPreferenceFragment fragment) {
      injectHosPreferenceFragment(fragment);
    }

    private HosPreferenceFragment injectHosPreferenceFragment(HosPreferenceFragment instance) {
      HosPreferenceFragment_MembersInjector.injectEventFactory(instance, provideEventFactoryProvider.get());
      return instance;
    }
  }

  private final class HosPreferenceFragmentSubcomponentFactory implements
      FragmentInjectorModule_ContributeHosPreferenceFragmentInjector$vtlib_release$HosPreferenceFragmentSubcomponent.Factory {
    @Override
    public FragmentInjectorModule_ContributeHosPreferenceFragmentInjector$vtlib_release$HosPreferenceFragmentSubcomponent create(
        HosPreferenceFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new HosPreferenceFragmentSubcomponentImpl(fragment);
    }
  }

  /**
   * The target is filled through DriverOptionFragment_MembersInjector, not an injector of its own.
   * So the set of members it receives is the one that injector handles.
   */
  private final class HosDriverOptionFragmentSubcomponentImpl implements
      FragmentInjectorModule_ContributeHosDriverOptionFragment$vtlib_release$HosDriverOptionFragmentSubcomponent {
    private HosDriverOptionFragmentSubcomponentImpl(HosDriverOptionFragment fragment) {
    }

    @Override
    public void inject(HosDriverOptionFragment fragment) {
      injectHosDriverOptionFragment(fragment);
    }

    /**
     * These three calls set the same members that injector defines: daily util, sync helper and
     * view model factory. A member declared only on HosDriverOptionFragment would not be reached
     * by them.
     */
    private HosDriverOptionFragment injectHosDriverOptionFragment(HosDriverOptionFragment instance) {
      DriverOptionFragment_MembersInjector.injectDriverDailyUtil(instance, providesDriverDailyUtilProvider.get());
      DriverOptionFragment_MembersInjector.injectSyncHelper(instance, providesSyncHelperProvider.get());
      DriverOptionFragment_MembersInjector.injectViewModelFactory(instance, providesViewModelFactoryProvider.get());
      return instance;
    }
  }

  private final class HosDriverOptionFragmentSubcomponentFactory implements
      FragmentInjectorModule_ContributeHosDriverOptionFragment$vtlib_release$HosDriverOptionFragmentSubcomponent.Factory {
    @Override
    public FragmentInjectorModule_ContributeHosDriverOptionFragment$vtlib_release$HosDriverOptionFragmentSubcomponent create(
        HosDriverOptionFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new HosDriverOptionFragmentSubcomponentImpl(fragment);
    }
  }

  /**
   * Injection goes through HosDashboardFragment_MembersInjector. This fragment therefore receives
   * exactly what HosDashboardFragment receives here, the view model factory and nothing else.
   */
  private final class HosDashboardIntegrationFragmentSubcomponentImpl implements
      FragmentInjectorModule_ContributeHosDashboardIntegrationFragment$vtlib_release$HosDashboardIntegrationFragmentSubcomponent {
    private HosDashboardIntegrationFragmentSubcomponentImpl(HosDashboardIntegrationFragment fragment) {
    }

    @Override
    public void inject(HosDashboardIntegrationFragment fragment) {
      injectHosDashboardIntegrationFragment(fragment);
    }

    private HosDashboardIntegrationFragment injectHosDashboardIntegrationFragment(
        HosDashboardIntegrationFragment instance) {
      // The view model factory comes from the same provider used for the plain dashboard, the
      // roadside inspection start and the driver option fragments.
      HosDashboardFragment_MembersInjector.injectViewModelFactory(instance, providesViewModelFactoryProvider.get());
      return instance;
    }
  }

  private final class HosDashboardIntegrationFragmentSubcomponentFactory implements
      FragmentInjectorModule_ContributeHosDashboardIntegrationFragment$vtlib_release$HosDashboardIntegrationFragmentSubcomponent.Factory {
    @Override
    public FragmentInjectorModule_ContributeHosDashboardIntegrationFragment$vtlib_release$HosDashboardIntegrationFragmentSubcomponent create(
        HosDashboardIntegrationFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new HosDashboardIntegrationFragmentSubcomponentImpl(fragment);
    }
  }

  private final class HosDashboardFragmentSubcomponentImpl implements
      FragmentInjectorModule_ContributeHosDashboardFragment$vtlib_release$HosDashboardFragmentSubcomponent {
    private HosDashboardFragmentSubcomponentImpl(HosDashboardFragment fragment) {
    }

    @Override
    public void inject(HosDashboardFragment fragment) {
      injectHosDashboardFragment(fragment);
    }

    private HosDashboardFragment injectHosDashboardFragment(HosDashboardFragment instance) {
      // Kept separate from the integration subcomponent even though both bodies match, because
      // each subcomponent interface is bound to its own fragment type.
      HosDashboardFragment_MembersInjector.injectViewModelFactory(instance, providesViewModelFactoryProvider.get());
      return instance;
    }
  }

  private final class HosDashboardFragmentSubcomponentFactory implements
      FragmentInjectorModule_ContributeHosDashboardFragment$vtlib_release$HosDashboardFragmentSubcomponent.Factory {
    @Override
    public FragmentInjectorModule_ContributeHosDashboardFragment$vtlib_release$HosDashboardFragmentSubcomponent create(
        HosDashboardFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new HosDashboardFragmentSubcomponentImpl(fragment);
    }
  }

  /**
   * Like the certified log subcomponent, this exists only to satisfy its interface. Creating it
   * checks the argument, and injecting sets nothing.
   */
  private final class HistoryChangeDialogSubcomponentImpl implements
      FragmentInjectorModule_ContributeHistoryChangeDialogInjector$vtlib_release$HistoryChangeDialogSubcomponent {
    private HistoryChangeDialogSubcomponentImpl(HistoryChangeDialog dialog) {
    }

    /**
     * No-op. A HistoryChangeDialog keeps whatever member values it already had after this call.
     */
    @Override
    public void inject(HistoryChangeDialog dialog) {
    }
  }

  private final class HistoryChangeDialogSubcomponentFactory implements
      FragmentInjectorModule_ContributeHistoryChangeDialogInjector$vtlib_release$HistoryChangeDialogSubcomponent.Factory {
    @Override
    public FragmentInjectorModule_ContributeHistoryChangeDialogInjector$vtlib_release$HistoryChangeDialogSubcomponent create(
        HistoryChangeDialog dialog) {
      Preconditions.checkNotNull(dialog);
      return new HistoryChangeDialogSubcomponentImpl(dialog);
    }
  }
}
