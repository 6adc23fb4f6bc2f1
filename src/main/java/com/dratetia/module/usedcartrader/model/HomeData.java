/*
 * Mutable container for the home screen's sections: an activity block, two banner lists, popular
 * brands, and quick select items with their text. Every field starts null, and its getter and
 * setter do no checks. Callers must therefore handle any section that is missing.
 */
package com.dratetia.module.usedcartrader.model;

import java.util.List;

public final class HomeData
{
  /**
   * activity is a CardItem group with its own text, unlike banner and filterPageBanner, which hold
   * BannerItem.Banner.
   */
  private BannerGroup activity;
  /**
   * banner and filterPageBanner share the element type BannerItem.Banner but are separate lists,
   * so setting one leaves the other untouched.
   */
  private List<BannerItem.Banner> banner;
  private List<BannerItem.Banner> filterPageBanner;
  private List<BrandItem> popularBrands;
  private List<QuickSelectItem> quickSelect;
  private String quickSelectText;

  public final BannerGroup getActivity()
  {
    return activity;
  }

  public final List<BannerItem.Banner> getBanner()
  {
    return banner;
  }

  public final List<BannerItem.Banner> getFilterPageBanner()
  {
    return filterPageBanner;
  }

  public final List<BrandItem> getPopularBrands()
  {
    return popularBrands;
  }

  public final List<QuickSelectItem> getQuickSelect()
  {
    return quickSelect;
  }

  public final String getQuickSelectText()
  {
    return quickSelectText;
  }

  public final void setActivity(BannerGroup value)
  {
    activity = value;
  }

  public final void setBanner(List<BannerItem.Banner> value)
  {
    banner = value;
  }

  public final void setFilterPageBanner(List<BannerItem.Banner> value)
  {
    filterPageBanner = value;
  }

  public final void setPopularBrands(List<BrandItem> value)
  {
    popularBrands = value;
  }

  public final void setQuickSelect(List<QuickSelectItem> value)
  {
    quickSelect = value;
  }

  public final void setQuickSelectText(String value)
  {
    quickSelectText = value;
  }

  /**
   * A nested static class, so it can be created without a HomeData instance; its banner list and
   * text also start null.
   */
  public static final class BannerGroup
  {
    private List<CardItem> banner;
    private String text;

    public final List<CardItem> getBanner()
    {
      return banner;
    }

    public final String getText()
    {
      return text;
    }

    public final void setBanner(List<CardItem> value)
    {
      banner = value;
    }

    public final void setText(String value)
    {
      text = value;
    }
  }
}
