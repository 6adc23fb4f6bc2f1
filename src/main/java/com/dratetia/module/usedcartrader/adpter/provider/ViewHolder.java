/*
 * Holds the brand image and brand name views of one list row, each found once by id when the
 * holder is created.
 */
package com.dratetia.module.usedcartrader.adpter.provider;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratetia.module.usedcartrader.R;

public final class ViewHolder
  extends RecyclerView.ViewHolder
{
  private final ImageView imageView;
  private final TextView nameView;

  public ViewHolder(View itemView)
  {
    super(itemView);
    View brandImgView = itemView.findViewById(R.id.brand_img);
    imageView = ((ImageView)brandImgView);
    // Reuses the itemView parameter for the name view; super already got the row root, so the
    // holder's itemView stays correct.
    itemView = itemView.findViewById(R.id.brand_name);
    nameView = ((TextView)itemView);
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
