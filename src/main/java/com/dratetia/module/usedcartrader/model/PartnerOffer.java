/*
 * Mutable record of a partner's offer for a car, holding ids, price, description, button image and
 * a percentage.
 */
package com.dratetia.module.usedcartrader.model;

public final class PartnerOffer
{
  private String button_pic;
  private String desc;
  private String partner_car_id;
  private String partner_id;
  /**
   * Has no setter, so it stays 0 through these methods.
   */
  private int percentage;
  /**
   * Final, set to 0 and given no setter, so getPrivacy_selected returns 0 boxed as an Integer.
   */
  private final Integer privacy_selected = 0;
  private String price;

  public final String getButton_pic()
  {
    return button_pic;
  }

  public final String getDesc()
  {
    return desc;
  }

  public final String getPartner_car_id()
  {
    return partner_car_id;
  }

  public final String getPartner_id()
  {
    return partner_id;
  }

  public final int getPercentage()
  {
    return percentage;
  }

  public final Integer getPrivacy_selected()
  {
    return privacy_selected;
  }

  public final String getPrice()
  {
    return price;
  }

  public final void setButton_pic(String value)
  {
    button_pic = value;
  }

  public final void setDesc(String value)
  {
    desc = value;
  }

  public final void setPartner_car_id(String value)
  {
    partner_car_id = value;
  }

  public final void setPartner_id(String value)
  {
    partner_id = value;
  }

  public final void setPrice(String value)
  {
    price = value;
  }
}
