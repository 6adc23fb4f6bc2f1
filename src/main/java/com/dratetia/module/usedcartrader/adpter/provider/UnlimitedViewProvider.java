/*
 * Supplies rows for a multi-type RecyclerView list, showing each UnlimitedCondition as a single
 * text row. The adapter's untyped create and bind calls are cast and passed to inflateViewHolder
 * and bindItem. The item must therefore be an UnlimitedCondition, and the holder must be one made
 * here. Tapping a row passes that row's condition to the function given to the constructor.
 */
package com.dratetia.module.usedcartrader.adpter.provider;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.module.usedcartrader.R;
import com.dratetia.module.usedcartrader.utils.ViewUtilsKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class UnlimitedViewProvider
  extends ItemViewProvider
{
  private final Function1<UnlimitedCondition, Unit> clickListener;

  /**
   * Static accessor that the anonymous click handler in bindItem uses to reach the listener field.
   */
  public static final Function1 getClickListener(UnlimitedViewProvider provider)
  {
    return provider.clickListener;
  }

  // Untyped adapter callbacks delegate to the typed methods below.
  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, Object item)
  {
    bindItem((ViewHolder)holder, (UnlimitedCondition)item);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent)
  {
    return inflateViewHolder(inflater, parent);
  }

  public UnlimitedViewProvider(Function1<? super UnlimitedCondition, Unit> listener)
  {
    // Stores the listener narrowed to the exact parameter type; it is never reassigned afterwards.
    clickListener = (Function1<UnlimitedCondition, Unit>)listener;
  }

  protected ViewHolder inflateViewHolder(LayoutInflater inflater, ViewGroup parent)
  {
    return new ViewHolder(ViewUtilsKt.inflate$default(parent, R.layout.cluct_row_condition_price, false, 2, null));
  }

  protected void bindItem(ViewHolder holder, final UnlimitedCondition condition)
  {
    String text = condition.getText();
    // A null text clears the view's current text, so a recycled row does not keep the previous
    // item's label.
    if (text != null)
    {
      TextView textView = holder.getTextView();
      textView.setText(text);
    }
    else
    {
      holder.getTextView().setText("");
    }
    // A new handler is set on every bind and replaces the one from the row's previous item, so a
    // tap reports the condition bound last.
    holder.getTextView().setOnClickListener(new View.OnClickListener()
    {
      public final void onClick(View v)
      {
        UnlimitedViewProvider.getClickListener(UnlimitedViewProvider.this).invoke(condition);
      }
    });
  }

  public static final class ViewHolder extends RecyclerView.ViewHolder
  {
    private final TextView textView;

    public ViewHolder(View itemView)
    {
      super(itemView);
      // Looks up the text view once per holder, so binds reuse it instead of searching the view
      // tree again.
      textView = ((TextView)itemView.findViewById(R.id.tv_text));
    }

    public final TextView getTextView()
    {
      return textView;
    }
  }
}
