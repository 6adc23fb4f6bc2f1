package com.dratetia.module.usedcartrader.model;

/**
 * Title with an int type; both fields are mutable, and type is not range-checked.
 */
public final class TitledItem
{
  private String title;
  private int type;

  public TitledItem(String paramString, int paramInt)
  {
    title = paramString;
    type = paramInt;
  }

  public final String getTitle()
  {
    return title;
  }

  public final int getType()
  {
    return type;
  }

  public final void setTitle(String paramString)
  {
    title = paramString;
  }

  public final void setType(int paramInt)
  {
    type = paramInt;
  }
}
