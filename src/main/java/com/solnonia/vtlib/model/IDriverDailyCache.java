/*
 * Declares a cache of IDriverDaily records. It offers lookups by time, by date or by a list of
 * dates, a bulk update, removal by lists of local or server ids, and a view of every cached entry.
 */
package com.solnonia.vtlib.model;

import com.solnonia.hos.model.IDriverDaily;
import com.solnonia.hos_rules.time.DateTime;
import com.solnonia.hos_rules.time.LocalDate;

import java.util.Collection;
import java.util.List;

/**
 * Access to cached IDriverDaily models
 */
public interface IDriverDailyCache {

    IDriverDaily getDaily(DateTime time);

    IDriverDaily getDaily(LocalDate date);

    IDriverDaily getDailyForDate(LocalDate date);

    List<IDriverDaily> getDailies(List<? extends LocalDate> selectedDates);

    void update(List<? extends IDriverDaily> modified);

    void removeByLocalIds(List<Long> ids);

    void removeByServerIds(List<Long> ids);

    Collection<IDriverDaily> getAll();

}
