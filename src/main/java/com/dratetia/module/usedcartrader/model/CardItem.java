/*
 * Card entry with a description, image, name, sort order and url. Only img and sort have setters,
 * so desc, name and url cannot be changed through this class.
 */
package com.dratetia.module.usedcartrader.model;

public final class CardItem
{
  private String desc;
  private String img;
  private String name;
  private int sort;
  private String url;

  public final String getDesc()
  {
    return desc;
  }

  public final String getImg()
  {
    return img;
  }

  public final String getName()
  {
    return name;
  }

  public final int getSort()
  {
    return sort;
  }

  public final String getUrl()
  {
    return url;
  }

  public final void setImg(String value)
  {
    img = value;
  }

  public final void setSort(int value)
  {
    sort = value;
  }
}
