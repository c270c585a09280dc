package com.solnonia.hos.model;

import com.solnonia.hos_rules.model.IRDriverViolation;
import com.solnonia.hos_rules.time.DateTime;

import java.io.Serializable;
import java.util.List;

public interface IDriverCalc extends IModel, Serializable
{
  /**
   * Only the driver history id can be changed here. The reset timestamps and violations are
   * read-only.
   */
  long getUserServerId();
  long getDriverHistoryId();
  void setDriverHistoryId(long driverHistoryId);
  DateTime getCycleResetTs();
  DateTime getBreakResetTs();
  DateTime getShiftResetTs();
  IDriverCalc copy();

  List<IRDriverViolation> getViolations();
}
