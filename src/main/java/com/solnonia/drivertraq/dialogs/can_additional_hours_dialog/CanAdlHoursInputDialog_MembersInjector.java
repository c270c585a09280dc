/*
 * Gives the additional-hours input dialog its presenter by assigning the field directly. The
 * dialog sees the presenter only through the contract interface.
 */
package com.solnonia.drivertraq.dialogs.can_additional_hours_dialog;

public final class CanAdlHoursInputDialog_MembersInjector {
    public static void injectAdditionalHoursPresenter(CanAdlHoursInputDialog instance, AdditionalHoursContract.Presenter additionalHoursPresenter) {
        instance.additionalHoursPresenter = additionalHoursPresenter;
    }
}
