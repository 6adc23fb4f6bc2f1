package com.dratetia.module.usedcartrader.model;

/**
 * Immutable: every field is final and set once. No range is checked for button_type.
 */
public final class ButtonInfo
{
  private final String button_field;
  private final int button_type;
  private final String tips;

  public ButtonInfo(String paramString1, int paramInt, String paramString2)
  {
    button_field = paramString1;
    button_type = paramInt;
    tips = paramString2;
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
