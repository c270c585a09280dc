package com.solnonia.vtlib.model;

/**
 * A signed-in account as the LoggedInUser table keeps it.
 */
public interface IVtAccount {

    long getId();

    void setId(long id);

    String getAccountName();

    boolean isForegroundAccount();

    boolean isBackgroundAccount();

    void setBackgroundAccount(boolean backgroundAccount);

    boolean isConnectedAppAccountEnabled();
}
