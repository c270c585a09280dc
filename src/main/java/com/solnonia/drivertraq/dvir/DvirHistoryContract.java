/*
 * Couples a presenter that loads DVIR form history for a session and date with the view it reports
 * to: progress on and off, the resulting list, or an error text.
 */
package com.solnonia.drivertraq.dvir;

import com.solnonia.hos_rules.time.DateTime;
import com.solnonia.vtlib.model.IUserSession;
import java.util.List;

public interface DvirHistoryContract
{
interface Presenter
{
  /**
   * Loads DVIR form history for the given session and date.
   */
  void retrieveDvirFormHistory(IUserSession userSession, DateTime date);
}

interface View
{
  void startProgressSpinner();

  void stopProgressSpinner();

  void setDvirFormHistoryVMList(List<DvirFormHistoryViewModel> dvirFormHistoryVMList);

  void showErrorMessage(String errorMessage);
}
}
