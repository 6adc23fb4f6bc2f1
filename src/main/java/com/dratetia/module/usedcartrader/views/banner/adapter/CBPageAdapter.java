/*
 * Feeds a banner carousel's RecyclerView: pages come from a fixed data list, their views from a
 * HolderCreator, and each created and bound item view is passed to a PageTransformer. When
 * looping, the adapter reports three copies of the list and maps each adapter position back onto
 * the list with modulo. Clicks report the data index, not the adapter position, to the
 * PageClickCallback set through setClickListener.
 */
package com.dratetia.module.usedcartrader.views.banner.adapter;

import kotlin.jvm.internal.Intrinsics;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratetia.module.usedcartrader.views.banner.holder.Holder;
import com.dratetia.module.usedcartrader.views.banner.holder.HolderCreator;
import com.dratetia.module.usedcartrader.views.banner.listener.PageClickCallback;

import java.util.List;

public final class CBPageAdapter<T> extends RecyclerView.Adapter {
  private final PageTransformer pageTransformer;
  private boolean looping;
  /**
   * Data list kept as given; its size is the real page count.
   */
  private final List<T> dates;
  private final HolderCreator<T> creator;
  private PageClickCallback clickListener;

  public final boolean isLooping() {
    return this.looping;
  }

  public final void setClickListener(PageClickCallback clickListener) {
    this.clickListener = clickListener;
  }

  /**
   * This is a static accessor so the inner click listener can read the current callback when a
   * click happens. That way a callback replaced after binding still works.
   */
  public static final PageClickCallback getClickListener(CBPageAdapter adapter) {
    return adapter.clickListener;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindHolder((Holder) holder, position);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return (RecyclerView.ViewHolder) createHolder(parent, viewType);
  }

  /**
   * Number of distinct pages, unlike getItemCount, which triples it when looping.
   */
  public final int getRealItemCount() {
    return this.dates.size();
  }

  public Holder<T> createHolder(ViewGroup parent, int viewType) {
    Intrinsics.checkParameterIsNotNull(parent, "parent");
    int layResId = this.creator.getLayoutId();
    View itemView = LayoutInflater.from(parent.getContext()).inflate(layResId, parent, false);
    this.pageTransformer.onCreateHolder(parent, itemView);
    Holder<T> holder = this.creator.createHolder(itemView);
    Intrinsics.checkExpressionValueIsNotNull(holder, "creator.createHolder(itemView)");
    return holder;
  }

  public void bindHolder(Holder<T> holder, int position) {
    Intrinsics.checkParameterIsNotNull(holder, "holder");
    this.pageTransformer.onBindHolder(holder.itemView, position, this.getItemCount());
    // Maps a looping position back to the list, e.g. 4 items give 12 positions and position 9
    // binds item 9 % 4 = 1; getItemCount returns 0 for an empty list, so this modulo only runs on
    // a non-empty one.
    int realPosition = position % this.dates.size();
    holder.bindData(this.dates.get(realPosition));
    // The listener is attached only if a callback exists at bind time, and it carries the real
    // index rather than the adapter position.
    if (this.clickListener != null) {
      holder.itemView.setOnClickListener((View.OnClickListener) new CBPageAdapter.PageClickListener(realPosition));
    }

  }

  @Override
  public int getItemCount() {
    if (this.dates.isEmpty()) {
      return 0;
    } else {
      // E.g. 5 pages report 15 items when looping and 5 otherwise.
      return this.looping ? this.dates.size() * 3 : this.dates.size();
    }
  }

  public CBPageAdapter(HolderCreator<T> creator,
          List<? extends T> dates,
          boolean looping) {
    super();
    Intrinsics.checkParameterIsNotNull(creator, "creator");
    Intrinsics.checkParameterIsNotNull(dates, "dates");
    this.creator = creator;
    this.dates = (List) dates;
    this.looping = looping;
    this.pageTransformer = new PageTransformer();
  }

  /**
   * Click handler bound to one data index; it reads the adapter's callback when clicked and does
   * nothing if that callback is null.
   */
  public final class PageClickListener implements View.OnClickListener {
    private int position;

    @Override
    public void onClick(View v) {
      Intrinsics.checkParameterIsNotNull(v, "v");
      PageClickCallback callback = CBPageAdapter.getClickListener(CBPageAdapter.this);
      if (callback != null) {
        callback.onPageClick(this.position);
      }

    }

    public PageClickListener(int position) {
      this.position = position;
    }
  }
}
