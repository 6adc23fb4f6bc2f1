package com.dratetia.module.usedcartrader.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class ImagesBean
  implements Parcelable
{
  /**
   * Parcelable needs a public static CREATOR field; here the field shares its name with its class.
   */
  public static final CREATOR CREATOR = new CREATOR();
  private String desc;
  private boolean isAnnotation;
  private String part;
  private String url;

  public ImagesBean()
  {
  }

  /**
   * Reads in the same order writeToParcel writes: part, url, annotation byte, desc. Changing one
   * side only shifts every later field.
   */
  public ImagesBean(Parcel paramParcel)
  {
    this();
    part = paramParcel.readString();
    url = paramParcel.readString();
    boolean bool;
    // Any nonzero byte reads as true; writeToParcel only writes 1 or 0.
    if (paramParcel.readByte() != 0)
    {
      bool = true;
    }
    else
    {
      bool = false;
    }
    isAnnotation = bool;
    desc = paramParcel.readString();
  }

  @Override
  public int describeContents()
  {
    return 0;
  }

  public final String getDesc()
  {
    return desc;
  }

  public final String getPart()
  {
    return part;
  }

  public final String getUrl()
  {
    return url;
  }

  public final boolean isAnnotation()
  {
    return isAnnotation;
  }

  public final void setAnnotation(boolean paramBoolean)
  {
    isAnnotation = paramBoolean;
  }

  public final void setDesc(String paramString)
  {
    desc = paramString;
  }

  public final void setPart(String paramString)
  {
    part = paramString;
  }

  public final void setUrl(String paramString)
  {
    url = paramString;
  }

  @Override
  public String toString()
  {
    // Returns url, or "" when url is null, so it never returns null.
    String localString = url;
    if (localString != null)
      return localString;
    return "";
  }

  @Override
  public void writeToParcel(Parcel paramParcel, int paramInt)
  {
    paramParcel.writeString(part);
    paramParcel.writeString(url);
    paramParcel.writeByte(isAnnotation ? (byte)1 : (byte)0);
    paramParcel.writeString(desc);
  }

  public static final class CREATOR
    implements Parcelable.Creator<ImagesBean>
  {
    private CREATOR()
    {
    }

    @Override
    public ImagesBean createFromParcel(Parcel paramParcel)
    {
      return new ImagesBean(paramParcel);
    }

    @Override
    public ImagesBean[] newArray(int paramInt)
    {
      return new ImagesBean[paramInt];
    }
  }
}
