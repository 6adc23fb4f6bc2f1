/*
 * Mutable group that pairs a Manufacturer with its list of UsedCarSource and an int position;
 * fields start as null and 0 until set.
 */
package com.dratetia.module.usedcartrader.model;

import java.util.List;

public final class CarSourceGroup
{
  private List<UsedCarSource> carSourceList;
  private Manufacturer manufacturer;
  /**
   * Unlike in CarSourcePage, pos here is an int, not a String.
   */
  private int pos;

  public final List<UsedCarSource> getCarSourceList()
  {
    return carSourceList;
  }

  public final Manufacturer getManufacturer()
  {
    return manufacturer;
  }

  public final int getPos()
  {
    return pos;
  }

  public final void setCarSourceList(List<UsedCarSource> value)
  {
    carSourceList = value;
  }

  public final void setManufacturer(Manufacturer value)
  {
    manufacturer = value;
  }

  public final void setPos(int value)
  {
    pos = value;
  }
}
