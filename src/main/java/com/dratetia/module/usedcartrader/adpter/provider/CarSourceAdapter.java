/*
 * Binds one used-car listing into a CarSourceViewHolder row: cover image, title, date-and-mileage
 * line, price with a smaller last character, certification badge and a strip of tag images built
 * at bind time. Each bind resets every one of these views, because RecyclerView reuses rows. Each
 * bind also installs a fresh CarSourceItemClickListener, which opens the detail screen for that
 * listing. Both callbacks cast their arguments, so the provider must be registered only for
 * UsedCarSource items.
 */
package com.dratetia.module.usedcartrader.adpter.provider;

import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.module.usedcartrader.R;
import com.dratetia.module.usedcartrader.model.UsedCarSource;
import com.dratetia.module.usedcartrader.utils.ViewExtensionsKt;
import com.dratetia.module.usedcartrader.utils.ViewUtilsKt;
import com.dratetia.support.common.util.DensityUtils;
import com.dratetia.support.image.DisplayOptions;
import com.dratetia.support.image.ImageLoader;

import java.util.Iterator;
import java.util.List;

public final class CarSourceAdapter extends ItemViewProvider {

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
    bindCarSource((CarSourceViewHolder) holder, (UsedCarSource) item);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
    return this.inflateViewHolder(inflater, parent);
  }

  protected CarSourceViewHolder inflateViewHolder(LayoutInflater inflater,
      ViewGroup parent) {
    View view = ViewUtilsKt.inflate$default(parent, R.layout.cluct_row_car_source_used, false, 2, null);
    return new CarSourceViewHolder(view);
  }

  @SuppressLint({"SetTextI18n"})
  protected void bindCarSource(CarSourceViewHolder holder, UsedCarSource c) {
    String imageUrl = c.getSearch_image_url();
    boolean whenExpr;
    // The image is only loaded for a non-empty URL. Otherwise the image view is cleared.
    if (imageUrl != null && (imageUrl.length() > 0)) {
      whenExpr = true;
    } else {
      whenExpr = false;
    }

    if (whenExpr) {
      com.dratetia.module.usedcartrader.utils.ImageLoader.loadImage(holder.getImage(), imageUrl);
    } else {
      // Glide.clear cancels any load still pending for this recycled view, so an image from a
      // previous listing cannot arrive later, and the null drawable removes the picture it already
      // shows.
      Glide.clear(holder.getImage());
      holder.getImage().setImageDrawable(null);
    }

    holder.getNameView().setText(c.getTitle());
    holder.getDetailView().setText(c.getLicensed_date() + " " + c.getMileage());
    SpannableString price = new SpannableString(c.getPrice());
    CharSequence priceText = (CharSequence) price;
    // An empty price is left without a span, because the span start of length - 1 would be -1 and
    // setSpan would throw.
    whenExpr = priceText.length() > 0;
    if (whenExpr) {
      // Smaller text size for the trailing unit character
      price.setSpan(new AbsoluteSizeSpan(11, true), price.length() - 1, price.length(), 34);
    }

    holder.getPriceView().setText(priceText);
    // The badge shows only when brand_certification is exactly 1, and any other value, 0 included,
    // hides it.
    holder.getAuthView()
        .setVisibility(c.getBrand_certification() == 1 ? View.VISIBLE : View.GONE);
    List tags = c.getTags();
    whenExpr = tags != null && !tags.isEmpty();
    if (whenExpr) {
      holder.getTagsLayout().setVisibility(View.VISIBLE);
      this.addTagImages(holder.getTagsLayout(), c.getTags());
    } else {
      com.dratetia.module.usedcartrader.utils.ImageLoader.hide((View) holder.getTagsLayout());
    }

    // The listener is replaced on every bind, so a click refers to the listing bound now and not
    // to one the row showed before recycling.
    holder.itemView
        .setOnClickListener((View.OnClickListener) (new CarSourceItemClickListener(c, holder)));
  }

  private final void addTagImages(LinearLayout layout, List<String> list) {
    // Clearing first keeps the tags of earlier binds from piling up in a recycled row.
    layout.removeAllViews();
    Iterator iterator = list.iterator();

    while (iterator.hasNext()) {
      Object element = iterator.next();
      String url = (String) element;
      // Blank URLs, including whitespace-only ones, are skipped and add no image view.
      if (!kotlin.text.StringsKt.isBlank((CharSequence) url)) {
        ImageView imageView = new ImageView(layout.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Width -2 is LayoutParams.WRAP_CONTENT and height is a fixed 18 dp in pixels, so FIT_XY
        // stretches each tag to that height. Every tag, the first included, gets a 10 dp start
        // margin.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, DensityUtils.dp2px(18.0F));
        layoutParams.setMarginStart(DensityUtils.dp2px(10.0F));
        imageView.setLayoutParams((ViewGroup.LayoutParams) layoutParams);
        layout.addView((View) imageView);
        ImageLoader.displayImage(layout.getContext(), (new DisplayOptions.Builder()).url(url)
            .into(imageView).build());
      }
    }
  }
}
