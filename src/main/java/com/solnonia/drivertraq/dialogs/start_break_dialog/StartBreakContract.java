/*
 * The presenter, handed its view by setView, takes the chosen break id, note and alarm choice; the
 * view fills spinners per country, switches the alarm and closes.
 */
package com.solnonia.drivertraq.dialogs.start_break_dialog;

import com.solnonia.hos_rules.model.Country;

public interface StartBreakContract
{
interface View
{
  void populateSpinners(Country country);

  void setAlarmSwitchOn();

  void setAlarmSwitchOff();

  void dismissDialog();

  void cancel();
}

interface Presenter
{
  void setView(View view);

  void startBreak(long spinnerId, String breakNote, boolean alarmOn);

  void cancel();
}
}
