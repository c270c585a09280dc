/*
 * Registers nine Android classes with dagger-android. For each abstract function,
 * @ContributesAndroidInjector makes Dagger create a subcomponent that can inject the returned
 * type, and adds that subcomponent's factory to the map the dispatching injector consults. The
 * functions are never called; only their return types matter, and adding a class means adding one
 * such function.
 */
package com.solnonia.vtlib.di.modules

import com.solnonia.datatransfer.transfer.UsbDataTransferActivity
import com.solnonia.drivertraq.dialogs.CanOffDutyDeferralWarningDialog
import com.solnonia.drivertraq.dialogs.PersonalConveyanceWarningActivityDialog
import com.solnonia.drivertraq.dialogs.YardMovesWarningActivityDialog
import com.solnonia.drivertraq.lock_screen.LockScreenWarningActivity
import com.solnonia.hos_integration.driverlogs.CertifiedLogPdfGeneratorActivity
import com.solnonia.vtlib.activities.send_email_activity.SendEmailActivityDialog
import com.solnonia.vtlib.activities.switch_yard_move_activity.SwitchYardMovesActivityDialog
import com.solnonia.vtlib.util.VtAppCompatActivity
import dagger.Module
import dagger.android.ContributesAndroidInjector

/**
 * The activities that the application graph injects, one subcomponent each.
 */
@Module
abstract class ActivityInjectorModule {

    @ContributesAndroidInjector
    internal abstract fun contributeCanOffDutyDeferralWarningDialog(): CanOffDutyDeferralWarningDialog

    @ContributesAndroidInjector
    internal abstract fun contributeCertifiedLogPdfGeneratorActivity(): CertifiedLogPdfGeneratorActivity

    @ContributesAndroidInjector
    internal abstract fun contributeLockScreenWarningActivityInjector(): LockScreenWarningActivity

    @ContributesAndroidInjector
    internal abstract fun contributePersonalConveyanceWarningActivityDialogInjector(): PersonalConveyanceWarningActivityDialog

    @ContributesAndroidInjector
    internal abstract fun contributeSendEmailActivityDialog(): SendEmailActivityDialog

    @ContributesAndroidInjector
    internal abstract fun contributeSwitchYardMovesActivityDialogInjector(): SwitchYardMovesActivityDialog

    @ContributesAndroidInjector
    internal abstract fun contributeUsbDataTransferActivity(): UsbDataTransferActivity

    /**
     * Lookup is by an instance's exact runtime class, so this entry injects VtAppCompatActivity
     * instances themselves; a subclass needs its own entry.
     */
    @ContributesAndroidInjector
    internal abstract fun contributeVtAppCompatActivityInjector(): VtAppCompatActivity

    @ContributesAndroidInjector
    internal abstract fun contributeYardMovesWarningActivityDialogInjector(): YardMovesWarningActivityDialog
}
