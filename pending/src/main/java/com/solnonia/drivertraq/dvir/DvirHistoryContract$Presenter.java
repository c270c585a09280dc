package com.solnonia.drivertraq.dvir;

import com.solnonia.hos_rules.time.DateTime;
import com.solnonia.vtlib.model.IUserSession;

public interface DvirHistoryContract$Presenter
{
  /**
   * Loads DVIR form history for the given session and date.
   */
  void retrieveDvirFormHistory(IUserSession userSession, DateTime date);
}
