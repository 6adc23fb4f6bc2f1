/*
 * Read-only holder of UsedCarSource items, a BottomButtonData and a text; with no setters or
 * constructor, these fields stay null within this class.
 */
package com.dratetia.module.usedcartrader.model;

import java.util.List;

public final class ListWithMore
{
  private List<UsedCarSource> list;
  private BottomButtonData more;
  private String text;

  public final List<UsedCarSource> getList()
  {
    return list;
  }

  public final BottomButtonData getMore()
  {
    return more;
  }

  public final String getText()
  {
    return text;
  }
}
