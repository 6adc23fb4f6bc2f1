/*
 * Builds the image rows of a car detail list, one row per ReportImagesBean, each with a picture, a
 * part label and a description. The adapter's untyped callbacks are cast and forwarded to
 * inflateViewHolder and bindItem. A tap on the picture is reported to the DetailClickListener
 * given to the constructor. The listener receives the row's adapter position, not the bean.
 */
package com.dratetia.module.usedcartrader.adpter.provider;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.module.usedcartrader.R;
import com.dratetia.module.usedcartrader.model.ReportImagesBean;
import com.dratetia.module.usedcartrader.utils.ImageLoader;

public final class UsedCarImageProvider
  extends ItemViewProvider
{
  private final DetailClickListener detailClick;

  public UsedCarImageProvider(DetailClickListener listener)
  {
    detailClick = listener;
  }

  public static final DetailClickListener getDetailClick(UsedCarImageProvider provider)
  {
    return provider.detailClick;
  }

  // Untyped adapter callbacks delegate to the typed methods below.
  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, Object item)
  {
    bindItem((UsedCarImageViewHolder)holder, (ReportImagesBean)item);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent)
  {
    return inflateViewHolder(inflater, parent);
  }

  protected UsedCarImageViewHolder inflateViewHolder(LayoutInflater inflater, ViewGroup parent)
  {
    // Inflates with attachToRoot false, so the RecyclerView attaches the row itself and the parent
    // only supplies layout parameters.
    View view = inflater.inflate(R.layout.cluct_use_car_detail_item, parent, false);
    return new UsedCarImageViewHolder(view);
  }

  protected void bindItem(final UsedCarImageViewHolder holder, ReportImagesBean image)
  {
    // Both ImageLoader calls take the same url, and the sizing call is made before the load.
    ImageLoader.fitHeightToScreenWidth(holder.getImageView(), image.getUrl());
    ImageLoader.loadImage(holder.getImageView(), image.getUrl());
    holder.getPartView().setText(image.getPart());
    holder.getDescView().setText(image.getDesc());
    holder.getImageView().setOnClickListener(new View.OnClickListener()
    {
      public final void onClick(View v)
      {
        // The position is read when the tap happens, not at bind time, so it follows later inserts
        // and removals. The listener may receive RecyclerView.NO_POSITION if the holder is no
        // longer tied to a position.
        UsedCarImageProvider.getDetailClick(UsedCarImageProvider.this).onDetailClick(holder.getAdapterPosition());
      }
    });
  }

  /**
   * Callback for picture taps; the int is the adapter position of the tapped row.
   */
  public static abstract interface DetailClickListener
  {
    public abstract void onDetailClick(int position);
  }

  public static final class UsedCarImageViewHolder extends RecyclerView.ViewHolder
  {
    private final TextView descView;
    private final ImageView imageView;
    private final TextView partView;

    public UsedCarImageViewHolder(View itemView)
    {
      super(itemView);
      View view = itemView.findViewById(R.id.car_item_img);
      imageView = ((ImageView)view);
      view = itemView.findViewById(R.id.car_item_part);
      partView = ((TextView)view);
      // Reuses the itemView parameter for the description view; super has already received the row
      // root, so the holder's itemView is unaffected.
      itemView = itemView.findViewById(R.id.car_item_desc);
      descView = ((TextView)itemView);
    }

    public final TextView getDescView()
    {
      return descView;
    }

    public final ImageView getImageView()
    {
      return imageView;
    }

    public final TextView getPartView()
    {
      return partView;
    }
  }
}
