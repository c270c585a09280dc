/*
 * Gives the duty status dialog its model and presenter by writing its fields directly. Each field
 * has its own method, so either one can be set alone.
 */
package com.solnonia.drivertraq.dialogs.duty_status_change_dialog;

public final class DutyStatusChangeDialog_MembersInjector {
    public static void injectModel(DutyStatusChangeDialog instance, DutyStatusChangeModel model) {
        instance.model = model;
    }

    public static void injectDutyStatusChangePresenter(DutyStatusChangeDialog instance, DutyStatusChangeContract.Presenter dutyStatusChangePresenter) {
        instance.dutyStatusChangePresenter = dutyStatusChangePresenter;
    }
}
