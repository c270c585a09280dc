package com.solnonia.drivertraq.dialogs.duty_status_change_dialog;

/**
 * Presenter for the duty status change dialog, with separate validate-and-create and create-only
 * entry points.
 */
public interface DutyStatusChangeContract$Presenter
{
  void validateAndCreateStatus();

  void createStatus();
}
