/*
 * Gives the start-break dialog its presenter by assigning the field directly through the contract
 * type.
 */
package com.solnonia.drivertraq.dialogs.start_break_dialog;

public final class StartBreakDialog_MembersInjector {
    public static void injectStartBreakPresenter(StartBreakDialog instance, StartBreakContract.Presenter startBreakPresenter) {
        instance.startBreakPresenter = startBreakPresenter;
    }
}
