/*
 * Mutable section of car sources holding dealer banner groups, a bottom button, a list of
 * UsedCarSource and a text. Every field starts null, and setters store values as given.
 */
package com.dratetia.module.usedcartrader.model;

import java.util.List;

public final class SourceSection
{
  private List<DealerGroup> banners;
  private BottomButtonData bottomButton;
  private List<UsedCarSource> lists;
  private String text;

  public final List<DealerGroup> getBanners()
  {
    return banners;
  }

  public final BottomButtonData getBottomButton()
  {
    return bottomButton;
  }

  public final List<UsedCarSource> getLists()
  {
    return lists;
  }

  public final String getText()
  {
    return text;
  }

  public final void setBanners(List<DealerGroup> value)
  {
    banners = value;
  }

  public final void setBottomButton(BottomButtonData value)
  {
    bottomButton = value;
  }

  public final void setLists(List<UsedCarSource> value)
  {
    lists = value;
  }

  public final void setText(String value)
  {
    text = value;
  }
}
