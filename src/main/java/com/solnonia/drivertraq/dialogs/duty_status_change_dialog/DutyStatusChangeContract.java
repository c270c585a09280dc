/*
 * Divides the duty status dialog between a presenter, which validates and creates the status, and
 * a view, which shows errors, reminders and closes.
 */
package com.solnonia.drivertraq.dialogs.duty_status_change_dialog;

public interface DutyStatusChangeContract
{
interface Presenter
{
  void validateAndCreateStatus();

  void createStatus();
}

interface View
{
  void showDrivingErrorMessage();

  void showSelectVehicleErrorMessage();

  void showMissingVbusConnectionNotification();

  void showRequiredFieldErrorMessage(String message);

  void showLogCertificationReminder();

  void dismissDialog();
}
}
