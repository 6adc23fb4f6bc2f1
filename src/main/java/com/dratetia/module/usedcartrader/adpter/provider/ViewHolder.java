package com.dratetia.module.usedcartrader.adpter.provider;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratetia.module.usedcartrader.R;

/**
 * Holds brand_img and brand_name, looked up once. An id missing from the layout leaves that field
 * null.
 */
public final class ViewHolder
  extends RecyclerView.ViewHolder
{
  private final ImageView imageView;
  private final TextView nameView;

  public ViewHolder(View paramView)
  {
    super(paramView);
    View localView = paramView.findViewById(R.id.brand_img);
    imageView = ((ImageView)localView);
    paramView = paramView.findViewById(R.id.brand_name);
    nameView = ((TextView)paramView);
  }

  public final ImageView getImageView()
  {
    return imageView;
  }

  public final TextView getNameView()
  {
    return nameView;
  }
}
