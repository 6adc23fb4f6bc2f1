package com.dratetia.module.usedcartrader.model;

import java.util.List;

/**
 * A titled list of UsedCarSource with optional more text and link. Every getter may return null;
 * no defaults are set.
 */
public final class ListSection
{
  private List<UsedCarSource> list;
  private String more_text;
  private String more_url;
  private String title;

  public final List<UsedCarSource> getList()
  {
    return list;
  }

  public final String getMore_text()
  {
    return more_text;
  }

  public final String getMore_url()
  {
    return more_url;
  }

  public final String getTitle()
  {
    return title;
  }

  public final void setList(List<UsedCarSource> value)
  {
    list = value;
  }

  public final void setMore_text(String value)
  {
    more_text = value;
  }

  public final void setMore_url(String value)
  {
    more_url = value;
  }

  public final void setTitle(String value)
  {
    title = value;
  }
}
