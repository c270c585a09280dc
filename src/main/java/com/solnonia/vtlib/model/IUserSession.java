/*
 * Declares one user's session. It covers identity and Android account, flags for cleared
 * diagnostics and for background and foreground state, co-drivers, and per-user access to the rule
 * algorithm, daily cache, algorithm update manager, account and preferences. Sessions are
 * Comparable with one another.
 */
package com.solnonia.vtlib.model;

import android.accounts.Account;

import com.solnonia.hos.model.IDriverHistory;
import com.solnonia.hos.model.IUser;
import com.solnonia.hos_rules.algorithm.RHosAlg;
import com.solnonia.hos_rules.time.DateTime;

import java.util.Set;

public interface IUserSession extends Comparable<IUserSession> {

    long getUserServerId();

    String getUsername();

    boolean isDriver();

    Account getAndroidAccount();

    boolean isHasClearedDataTransferDiagnostic();
    void setHasClearedDataTransferDiagnostic(boolean hasClearedDataTransferDiagnostic);
    boolean isHasClearedUnidentifiedDiagnostic();
    void setHasClearedUnidentifiedDiagnostic(boolean hasClearedUnIdentifiedDiagnostic);
    /**
     * The power compliance flag has only a setter, unlike the other two cleared-diagnostic flags.
     */
    void setHasClearedPowerComplianceDiagnostic(boolean hasClearedPowerComplianceDiagnostic);
    DateTime getLastSyncDiagnostic();
    void setLastSyncDiagnostic(DateTime value);

    boolean isBackgroundAccount();
    void setBackgroundAccount(boolean backgroundAccount);

    Set<IUserSession> getCoDrivers();
    /**
     * Accepts a set of any IUserSession subtype but returns Set<IUserSession>.
     */
    void setCoDrivers(Set<? extends IUserSession> coDrivers);
    boolean isUnidentifiedDriver();

    RHosAlg<IDriverHistory,IUser> getRHosAlg();
    IDriverDailyCache getDriverDailyCache();
    IHosAlgUpdateManager getHosAlgUpdateManager();
    IVtAccount getVtAccount();

    IUserPreferenceUtil getUserPrefs();

    long[] getVisibilitySetIds();

    void dispose();

    boolean isForeground();
    /**
     * Foreground and background are separate flags with separate setters, and nothing here keeps
     * them opposite.
     */
    void setForeground(boolean isForegroundAccount);
    DateTime getActiveDriverStartTime();
    void setActiveDriverStartTime(DateTime value);
}
