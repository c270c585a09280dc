package com.solnonia.hos.model;

import com.solnonia.hos.model.impl.RestState;
import com.solnonia.hos_rules.time.DateTime;

/**
 * Base level model interface.  Encapsulate models that are server-syncable objects.
 */
public interface IModel extends IHasServerId
{
  long getId();

  void setId(long id);

  DateTime getLastChangedDate();

  void setLastChangedDate(DateTime lastChangedDate);

  long getVersionNum();

  void setVersionNum(long versionNum);

  RestState getRestState();

  void setRestState(RestState restState);

  /**
   * The parameter is Object, so null or unrelated types can be passed. Implementations must handle
   * both.
   */
  boolean shouldIncrementVersionNumber(Object other);
}
