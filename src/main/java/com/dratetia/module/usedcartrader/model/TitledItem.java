/*
 * Mutable pair of a title and an int type, set in the constructor and changeable later through
 * setters.
 */
package com.dratetia.module.usedcartrader.model;

public final class TitledItem
{
  private String title;
  private int type;

  public TitledItem(String title, int type)
  {
    this.title = title;
    this.type = type;
  }

  public final String getTitle()
  {
    return title;
  }

  public final int getType()
  {
    return type;
  }

  public final void setTitle(String value)
  {
    title = value;
  }

  public final void setType(int value)
  {
    type = value;
  }
}
