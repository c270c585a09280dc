package com.solnonia.vtlib.model;

import com.solnonia.hos.model.IDriverDaily;
import com.solnonia.hos.model.IDriverHistory;
import com.solnonia.hos.model.IUser;
import com.solnonia.hos.model.impl.ModelChanges;
import com.solnonia.hos_rules.algorithm.RHosAlg;
import com.solnonia.hos_rules.time.DateTime;

import java.util.List;

/**
 * Deals with model classes that modify the H.O.S. Algorithm in their implementations.
 * This handles listening to those models for changes and performing a rebuild of the algorithm
 * when those models change.
 */
public interface IHosAlgUpdateManager {

    void initializeHosAlg();
    void dispose();
    RHosAlg<IDriverHistory,IUser> getRHosAlg();
    /**
     * Each recalc method takes only what changed, not the full model set.
     */
    void recalcAfterDriverHistoryChanges(ModelChanges<IDriverHistory> driverHistoryChanges);
    void recalcAfterDriverDailyChanges(ModelChanges<IDriverDaily> driverDailyChanges);
    List<IDriverHistory> lookupDriverHistories();
    void recalcAfterPreferenceChanges(DateTime timeOfChanges);
    void launchOncePerMinuteTask();
    /**
     * Listeners receive the rebuilt algorithm. Remove each one that was added so it is not
     * notified after its owner is gone.
     */
    void addOnHosAlgChangedListener(OnHosAlgChangeListener listener);
    void removeOnHosAlgChangedListener(OnHosAlgChangeListener listener);
}
