/*
 * Callback, registered through IHosAlgUpdateManager, that receives the rule algorithm over
 * IDriverHistory and IUser when it changes.
 */
package com.solnonia.vtlib.model;

import com.solnonia.hos.model.IDriverHistory;
import com.solnonia.hos.model.IUser;
import com.solnonia.hos_rules.algorithm.RHosAlg;

/**
 * Event listener interface for OnHosAlgChanged event.
 */
public interface OnHosAlgChangeListener {
    void onHosAlgChanged(RHosAlg<IDriverHistory,IUser> hosAlgorithm);
}
