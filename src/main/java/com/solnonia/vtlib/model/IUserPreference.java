package com.solnonia.vtlib.model;

import com.solnonia.hos.model.IModel;

/**
 * One stored preference of one user: its key and its value, kept as text.
 */
public interface IUserPreference extends IModel {
    long getUserServerId();

    String getKey();

    /** The value as a number; null when it is not one. */
    Long getLongVal();
}
