/*
 * Parcelable image record holding a part, a url, an annotation flag and a description, so it can
 * travel between Android components in a Bundle or Intent. writeToParcel and the Parcel
 * constructor must keep the same field order. CREATOR is the static factory Android looks up to
 * rebuild instances.
 */
package com.dratetia.module.usedcartrader.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class ImagesBean
  implements Parcelable
{
  public static final CREATOR CREATOR = new CREATOR();
  private String desc;
  private boolean isAnnotation;
  private String part;
  private String url;

  public ImagesBean()
  {
  }

  public ImagesBean(Parcel in)
  {
    this();
    part = in.readString();
    url = in.readString();
    boolean bool;
    // Any nonzero byte reads as true, matching the 1 or 0 written in writeToParcel.
    if (in.readByte() != 0)
    {
      bool = true;
    }
    else
    {
      bool = false;
    }
    isAnnotation = bool;
    desc = in.readString();
  }

  @Override
  public int describeContents()
  {
    // Returns zero because no file descriptors are written.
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

  public final void setAnnotation(boolean value)
  {
    isAnnotation = value;
  }

  public final void setDesc(String value)
  {
    desc = value;
  }

  public final void setPart(String value)
  {
    part = value;
  }

  public final void setUrl(String value)
  {
    url = value;
  }

  @Override
  public String toString()
  {
    // Falls back to an empty string so toString never returns null, for example when url is unset.
    String pictureUrl = url;
    if (pictureUrl != null)
      return pictureUrl;
    return "";
  }

  @Override
  public void writeToParcel(Parcel dest, int flags)
  {
    // The order part, url, flag, desc must match the Parcel constructor's reads, or values land in
    // the wrong fields.
    dest.writeString(part);
    dest.writeString(url);
    dest.writeByte(isAnnotation ? (byte)1 : (byte)0);
    dest.writeString(desc);
  }

  public static final class CREATOR
    implements Parcelable.Creator<ImagesBean>
  {
    private CREATOR()
    {
    }

    @Override
    public ImagesBean createFromParcel(Parcel source)
    {
      return new ImagesBean(source);
    }

    @Override
    public ImagesBean[] newArray(int size)
    {
      return new ImagesBean[size];
    }
  }
}
