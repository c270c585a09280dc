/*
 * Registers each listed fragment or dialog type with dagger.android, so that type can have its
 * @Inject members filled from the application graph. Each abstract method marked
 * @ContributesAndroidInjector yields a subcomponent and its factory, keyed by the method's return
 * type. At run time the dispatching injector picks the factory by the instance's exact class,
 * creates the subcomponent for that one instance and injects it. No method lists extra modules, so
 * every subcomponent sees only the bindings of the graph that installs this module.
 */
package com.solnonia.vtlib.di.modules

import com.solnonia.datatransfer.transfer.CanEmailTransferDialog
import com.solnonia.datatransfer.transfer.UsaDataTransferDialog
import com.solnonia.drivertraq.dialogs.AcceptHistoryDialog
import com.solnonia.drivertraq.dialogs.AddRemarkDialog
import com.solnonia.drivertraq.dialogs.AnnotationDialog
import com.solnonia.drivertraq.dialogs.DriverLogFormDialog
import com.solnonia.drivertraq.dialogs.HistoryChangeDialog
import com.solnonia.drivertraq.dialogs.ShippingDocsDialog
import com.solnonia.drivertraq.dialogs.SwitchEquipmentDialog
import com.solnonia.drivertraq.dialogs.TimeRemainingClocksDialog
import com.solnonia.drivertraq.dialogs.can_offduty_deferral_dialog.CanOffDutyDeferralDialog
import com.solnonia.drivertraq.dialogs.event_missing_location_list_dialog.EventMissingLocationListDialog
import com.solnonia.drivertraq.driver_documents.DriverDocumentListFragment
import com.solnonia.drivertraq.driver_documents.addoredit.AddOrEditDocumentFragment
import com.solnonia.drivertraq.driver_options.DriverOptionFragment
import com.solnonia.drivertraq.driverlogs.DriverLogsCardFragment
import com.solnonia.drivertraq.dvir.SelectDvirFormFragment
import com.solnonia.drivertraq.logreview.RoadsideInspectionStartFragment
import com.solnonia.drivertraq.main.HosDashboardFragment
import com.solnonia.drivertraq.util.CertifyLogFragmentHelper
import com.solnonia.drivertraq.viewlog.ViewLogFragment
import com.solnonia.hos_integration.dashboard.HosDashboardIntegrationFragment
import com.solnonia.hos_integration.dashboard.HosDriverOptionFragment
import com.solnonia.hos_integration.dialogs.HosTimeRemainingClocksDialog
import com.solnonia.hvat.main_activity.SplashFragment
import com.solnonia.vtlib.compliance_tests.MalfunctionListDialog
import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogViewModel
import com.solnonia.vtlib.form.pdfgenerate.PdfDvirFragment
import com.solnonia.vtlib.form.perform.DvirPointFinishFragment
import com.solnonia.vtlib.preferences.HosPreferenceFragment
import dagger.Module
import dagger.android.ContributesAndroidInjector

/**
 * The fragments and dialogs that the application graph injects, one subcomponent each.
 */
@Module
abstract class FragmentInjectorModule {

    /**
     * The return type is the key, and it must be the exact class. An entry for a superclass or
     * subclass does not match, and injecting a class with no entry fails with
     * IllegalArgumentException.
     */
    @ContributesAndroidInjector
    internal abstract fun contributeAcceptHistoryDialogInjector(): AcceptHistoryDialog

    /**
     * A type may be returned by only one method here. A second entry would bind the same map key
     * twice, and the graph would fail to build.
     */
    @ContributesAndroidInjector
    internal abstract fun contributeAddOrEditDocumentInjector(): AddOrEditDocumentFragment

    @ContributesAndroidInjector
    internal abstract fun contributeAddRemarkDialogInjector(): AddRemarkDialog

    @ContributesAndroidInjector
    internal abstract fun contributeAnnotationDialogInjector(): AnnotationDialog

    /**
     * The method name only labels the subcomponent, while lookup goes by return type, so this name
     * lacking the Injector suffix changes nothing at run time.
     */
    @ContributesAndroidInjector
    internal abstract fun contributeCanEmailTransferDialog(): CanEmailTransferDialog

    @ContributesAndroidInjector
    internal abstract fun contributeCanOffDutyDeferralDialogInjector(): CanOffDutyDeferralDialog

    @ContributesAndroidInjector
    internal abstract fun contributeCertifyLogFragmentHelperInjector(): CertifyLogFragmentHelper

    @ContributesAndroidInjector
    internal abstract fun contributeDriverDocumentListFragmentInjector(): DriverDocumentListFragment

    @ContributesAndroidInjector
    internal abstract fun contributeDriverLogFormDialogInjector(): DriverLogFormDialog

    @ContributesAndroidInjector
    internal abstract fun contributeDriverLogsCardFragmentInjector(): DriverLogsCardFragment

    @ContributesAndroidInjector
    internal abstract fun contributeDriverOptionFragmentInjector(): DriverOptionFragment

    @ContributesAndroidInjector
    internal abstract fun contributeDvirPointFinishFragmentInjector(): DvirPointFinishFragment

    @ContributesAndroidInjector
    internal abstract fun contributeEventMissingLocationListDialogInjector(): EventMissingLocationListDialog

    @ContributesAndroidInjector
    internal abstract fun contributeHistoryChangeDialogInjector(): HistoryChangeDialog

    /**
     * The dashboard fragment and the integration dashboard fragment are separate keys; each
     * instance is matched by its own class, so neither entry covers the other.
     */
    @ContributesAndroidInjector
    internal abstract fun contributeHosDashboardFragment(): HosDashboardFragment

    @ContributesAndroidInjector
    internal abstract fun contributeHosDashboardIntegrationFragment(): HosDashboardIntegrationFragment

    @ContributesAndroidInjector
    internal abstract fun contributeHosDriverOptionFragment(): HosDriverOptionFragment

    @ContributesAndroidInjector
    internal abstract fun contributeHosPreferenceFragmentInjector(): HosPreferenceFragment

    @ContributesAndroidInjector
    internal abstract fun contributeHosTimeRemainingClocksDialogInjector(): HosTimeRemainingClocksDialog

    @ContributesAndroidInjector
    internal abstract fun contributeMalfunctionListDialogInjector(): MalfunctionListDialog

    @ContributesAndroidInjector
    internal abstract fun contributePdfDriverTraqFragmentInjector(): PdfCertifiedLogViewModel

    @ContributesAndroidInjector
    internal abstract fun contributePdfDvirFragmentInjector(): PdfDvirFragment

    /**
     * The subcomponent for a type is built fresh for each inject call and is not kept, so an
     * instance recreated later is injected again from scratch.
     */
    @ContributesAndroidInjector
    internal abstract fun contributeRoadsideInspectionStartFragment(): RoadsideInspectionStartFragment

    @ContributesAndroidInjector
    internal abstract fun contributeSelectDvirFormFragmentInjector(): SelectDvirFormFragment

    @ContributesAndroidInjector
    internal abstract fun contributeShippingDocsDialog(): ShippingDocsDialog

    /**
     * These methods carry no scope annotation, so the subcomponents have no scope. Unscoped
     * bindings give each injected instance its own objects, while scoped ones come from the parent
     * graph.
     */
    @ContributesAndroidInjector
    internal abstract fun contributeSplashFragmentInjector(): SplashFragment

    @ContributesAndroidInjector
    internal abstract fun contributeSwitchEquipmentDialogInjector(): SwitchEquipmentDialog

    @ContributesAndroidInjector
    internal abstract fun contributeTimeRemainingClocksDialogInjector(): TimeRemainingClocksDialog

    @ContributesAndroidInjector
    internal abstract fun contributeTransferDataDialogInjector(): UsaDataTransferDialog

    /**
     * Methods are ordered by name, and that order plays no part in lookup or in building the
     * graph.
     */
    @ContributesAndroidInjector
    internal abstract fun contributeViewLogFragmentInjector(): ViewLogFragment
}
