/*
 * One page of UsedCarSource results with a string position, a publish_time_end value and a
 * recommend section; every field starts null.
 */
package com.dratetia.module.usedcartrader.model;

import java.util.List;

public final class CarSourcePage
{
  private List<UsedCarSource> list;
  private String pos;
  private String publish_time_end;

  public final List<UsedCarSource> getList()
  {
    return list;
  }

  public final String getPos()
  {
    return pos;
  }

  public final String getPublish_time_end()
  {
    return publish_time_end;
  }

  public final void setList(List<UsedCarSource> value)
  {
    list = value;
  }

  public final void setPos(String value)
  {
    pos = value;
  }

  public final void setPublish_time_end(String value)
  {
    publish_time_end = value;
  }

  /** Cars recommended beside the list (shown when the list is empty). */
  private ListSection recommend;

  /**
   * recommend has a getter but no setter, so these methods never change it from null.
   */
  public final ListSection getRecommend()
  {
    return recommend;
  }
}
