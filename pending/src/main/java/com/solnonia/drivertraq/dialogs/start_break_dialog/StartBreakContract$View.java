package com.solnonia.drivertraq.dialogs.start_break_dialog;

import com.solnonia.hos_rules.model.Country;

public interface StartBreakContract$View
{
  /**
   * Which spinner entries appear depends on the country passed in.
   */
  void populateSpinners(Country country);

  void setAlarmSwitchOn();

  void setAlarmSwitchOff();

  void dismissDialog();

  void cancel();
}
