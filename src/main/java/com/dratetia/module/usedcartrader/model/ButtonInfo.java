/*
 * Immutable holder of a button's field, type code and tips text; the values are set only through
 * the constructor and read through getters.
 */
package com.dratetia.module.usedcartrader.model;

public final class ButtonInfo
{
  private final String button_field;
  private final int button_type;
  private final String tips;

  public ButtonInfo(String buttonField, int buttonType, String tips)
  {
    button_field = buttonField;
    button_type = buttonType;
    this.tips = tips;
  }

  public final String getButton_field()
  {
    return button_field;
  }

  public final int getButton_type()
  {
    return button_type;
  }

  public final String getTips()
  {
    return tips;
  }
}
