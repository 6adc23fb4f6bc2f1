/*
 * Shows a used-car age range picker: it inflates a layout holding a year label, a message label
 * and a RangeSelectWidget, and turns each slider change into display text plus two stored codes,
 * lowCd and bigCd. setData moves the slider from a saved "low-high" string, scaling each year
 * against 12. getData reads the stored codes and hands a NormalRange keyed "age" to the listener
 * registered with setRangeListener. Before any slider change both codes are null, so getData then
 * sends an empty range.
 */
package com.dratetia.module.usedcartrader.views;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;
import kotlin.text.StringsKt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratetia.module.usedcartrader.R;
import com.dratetia.module.usedcartrader.model.NormalRange;
import com.dratetia.module.usedcartrader.model.SubscribeKeyValueBean;

import java.util.Arrays;
import java.util.List;

public final class SubscribeYearsView extends LinearLayout {
  public View mView;

  /**
   * Throws through Intrinsics if the field is still null; every constructor path runs initView,
   * which assigns it, so it is set once construction returns.
   */
  public final View getMView() {
    View view = this.mView;
    if (view == null) {
      Intrinsics.throwUninitializedPropertyAccessException("mView");
    }

    return view;
  }

  public final void setMView(View view) {
    Intrinsics.checkParameterIsNotNull(view, "<set-?>");
    this.mView = view;
  }

  public TextView yearTextView;

  public final TextView getYearTextView() {
    TextView view = this.yearTextView;
    if (view == null) {
      Intrinsics.throwUninitializedPropertyAccessException("yearTextView");
    }

    return view;
  }

  public final void setYearTextView(TextView view) {
    Intrinsics.checkParameterIsNotNull(view, "<set-?>");
    this.yearTextView = view;
  }

  public TextView messageTextView;

  public final TextView getMessageTextView() {
    TextView view = this.messageTextView;
    if (view == null) {
      Intrinsics.throwUninitializedPropertyAccessException("messageTextView");
    }

    return view;
  }

  public final void setMessageTextView(TextView view) {
    Intrinsics.checkParameterIsNotNull(view, "<set-?>");
    this.messageTextView = view;
  }

  public RangeSelectWidget rangeView;

  public final RangeSelectWidget getRangeView() {
    RangeSelectWidget widget = this.rangeView;
    if (widget == null) {
      Intrinsics.throwUninitializedPropertyAccessException("rangeView");
    }

    return widget;
  }

  public final void setRangeView(RangeSelectWidget widget) {
    Intrinsics.checkParameterIsNotNull(widget, "<set-?>");
    this.rangeView = widget;
  }

  /**
   * Lower bound in whole years as a string, or null when there is no lower limit; written by the
   * slider callback and read by getData.
   */
  private String lowCd;

  public final String getLowCd() {
    return this.lowCd;
  }

  public final void setLowCd(String value) {
    this.lowCd = value;
  }

  /**
   * Upper bound in whole years as a string, or null when the upper end is open, as with the slider
   * top at 12 or the full range.
   */
  private String bigCd;

  public final String getBigCd() {
    return this.bigCd;
  }

  public final void setBigCd(String value) {
    this.bigCd = value;
  }

  /**
   * Receives the range from getData; while it is null, getData does nothing.
   */
  private RangeListener rangeListener;

  public SubscribeYearsView(Context context) {
    this(context, (AttributeSet) null);
  }

  public SubscribeYearsView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * Both shorter constructors delegate here, so initView runs exactly once per instance whichever
   * constructor is used.
   */
  public SubscribeYearsView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.initView();
  }

  private final void initView() {
    LayoutInflater inflater = LayoutInflater.from(this.getContext());
    // Inflating with attachToRoot true returns this layout itself, so the child views below are
    // looked up under it.
    View inflated = inflater.inflate(R.layout.cluct_subscribe_year_view, (ViewGroup) this, true);
    Intrinsics.checkExpressionValueIsNotNull(inflated, "LayoutInflater.from(cont…be_year_view, this, true)");
    this.mView = inflated;
    View root = this.mView;
    if (root == null) {
      Intrinsics.throwUninitializedPropertyAccessException("mView");
    }

    View found = root.findViewById(R.id.number);
    Intrinsics.checkExpressionValueIsNotNull(found, "mView.findViewById(R.id.number)");
    this.yearTextView = (TextView) found;
    root = this.mView;
    if (root == null) {
      Intrinsics.throwUninitializedPropertyAccessException("mView");
    }

    found = root.findViewById(R.id.message);
    Intrinsics.checkExpressionValueIsNotNull(found, "mView.findViewById(R.id.message)");
    this.messageTextView = (TextView) found;
    root = this.mView;
    if (root == null) {
      Intrinsics.throwUninitializedPropertyAccessException("mView");
    }

    found = root.findViewById(R.id.year_range);
    Intrinsics.checkExpressionValueIsNotNull(found, "mView.findViewById(R.id.year_range)");
    this.rangeView = (RangeSelectWidget) found;
    RangeSelectWidget widget = this.rangeView;
    if (widget == null) {
      Intrinsics.throwUninitializedPropertyAccessException("rangeView");
    }

    // Apart from their setters, this callback is the only code that changes lowCd and bigCd; each
    // branch sets both labels and both codes together so they stay consistent.
    widget.setOnRangeListener((RangeSelectWidget.RangeListener) (new RangeSelectWidget.RangeListener() {
      @Override
      @SuppressLint({"SetTextI18n"})
      public void onRangeChanged(float lowPostion, float bigPostion) {
        StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
        Object[] args = new Object[]{lowPostion};
        // Both positions are rounded to whole numbers with %.0f, e.g. 3.6 becomes "4", and every
        // check below compares these strings, not the floats.
        String formatted = String.format("%.0f", Arrays.copyOf(args, args.length));
        Intrinsics.checkExpressionValueIsNotNull((Object) formatted, "java.lang.String.format(format, *args)");
        String low = formatted;
        stringCompanion = StringCompanionObject.INSTANCE;
        args = new Object[]{bigPostion};
        formatted = String.format("%.0f", Arrays.copyOf(args, args.length));
        Intrinsics.checkExpressionValueIsNotNull((Object) formatted, "java.lang.String.format(format, *args)");
        String big = formatted;
        // 0 at the low end and 12 at the high end mean no limit on that side
        if (Intrinsics.areEqual((Object) big, (Object) "12") && Intrinsics.areEqual((Object) low, (Object) "0")) {
          SubscribeYearsView.this.getYearTextView().setText((CharSequence) "");
          SubscribeYearsView.this.getMessageTextView().setText((CharSequence) "不限");
          SubscribeYearsView.this.setLowCd((String) null);
          SubscribeYearsView.this.setBigCd((String) null);
        } else if (Intrinsics.areEqual((Object) big, (Object) "0") && Intrinsics.areEqual((Object) low, (Object) "0")) {
          SubscribeYearsView.this.getYearTextView().setText((CharSequence) "");
          SubscribeYearsView.this.getMessageTextView().setText((CharSequence) "不限");
          SubscribeYearsView.this.setLowCd((String) null);
          SubscribeYearsView.this.setBigCd((String) null);
        } else if (Intrinsics.areEqual((Object) big, (Object) low)) {
          SubscribeYearsView.this.getYearTextView().setText((CharSequence) low);
          SubscribeYearsView.this.getMessageTextView().setText((CharSequence) "年");
          SubscribeYearsView.this.setLowCd(low);
          SubscribeYearsView.this.setBigCd(low);
        } else if (Intrinsics.areEqual((Object) big, (Object) "12")
                && !Intrinsics.areEqual((Object) low, (Object) "12")) {
          SubscribeYearsView.this.getYearTextView().setText((CharSequence) low);
          SubscribeYearsView.this.getMessageTextView().setText((CharSequence) "年以上");
          SubscribeYearsView.this.setLowCd(low);
          SubscribeYearsView.this.setBigCd((String) null);
        } else if (Intrinsics.areEqual((Object) low, (Object) "0")
                && !Intrinsics.areEqual((Object) big, (Object) "12")) {
          SubscribeYearsView.this.getYearTextView().setText((CharSequence) big);
          SubscribeYearsView.this.getMessageTextView().setText((CharSequence) "年以下");
          SubscribeYearsView.this.setLowCd(low);
          SubscribeYearsView.this.setBigCd(big);
        } else {
          SubscribeYearsView.this.getYearTextView().setText((CharSequence) (low + '-' + big));
          SubscribeYearsView.this.getMessageTextView().setText((CharSequence) "年");
          SubscribeYearsView.this.setLowCd(low);
          SubscribeYearsView.this.setBigCd(big);
        }

      }
    }));
  }

  /**
   * Only moves the slider and does not write lowCd or bigCd itself; e.g. "3-7" splits into "3" and
   * "7" and sets positions 0.25 and about 0.583.
   */
  public final void setData(SubscribeKeyValueBean data) {
    Intrinsics.checkParameterIsNotNull(data, "data");
    String value = data.getValue();
    int low = 0;
    List parts;
    if (value != null) {
      String[] delimiters = new String[]{"-"};
      parts = StringsKt.split((CharSequence) value, delimiters, false, 0);
    } else {
      parts = null;
    }

    // A null value, or one without a dash, yields fewer than two parts and leaves the slider
    // untouched; a non-numeric part makes parseInt throw NumberFormatException.
    if (parts != null && parts.size() > 1) {
      // A blank lower part keeps low at 0, so "-5" means up to 5 years.
      if (!StringsKt.isBlank((CharSequence) parts.get(0))) {
        low = Integer.parseInt((String) parts.get(0));
      }

      // A blank upper bound selects the top of the 12-year range
      int big = StringsKt.isBlank((CharSequence) parts.get(1)) ? 12
              : Integer.parseInt((String) parts.get(1));
      RangeSelectWidget widget = this.rangeView;
      if (widget == null) {
        Intrinsics.throwUninitializedPropertyAccessException("rangeView");
      }

      // Positions are fractions of the 12-year span.
      widget.setPositions(low / 12.0F, big / 12.0F);
    }
  }

  /**
   * Returns nothing despite its name; the result goes to the registered listener, e.g. lowCd "3"
   * alone gives label "3年以上" and code "3-", and lowCd "3" with bigCd "7" gives "3-7年" and "3-7".
   */
  public final void getData() {
    RangeListener listener = this.rangeListener;
    if (listener != null) {
      // Both codes null is the no-limit state, sent as an empty label and an empty code.
      if (this.lowCd == null && this.bigCd == null) {
        listener.onRangeChanged(new NormalRange("age", "", ""));
      } else if (this.lowCd != null && this.bigCd == null) {
        listener.onRangeChanged(new NormalRange("age", this.lowCd + "年以上", this.lowCd + '-'));
      } else if (this.lowCd != null && this.bigCd != null) {
        listener.onRangeChanged(new NormalRange("age", this.lowCd + '-' + this.bigCd + "年", this.lowCd + '-' + this.bigCd));
      }

    }
  }

  public final void setRangeListener(RangeListener lis) {
    Intrinsics.checkParameterIsNotNull(lis, "lis");
    this.rangeListener = lis;
  }

  /**
   * Callback that receives the chosen age range from getData as a NormalRange.
   */
  public interface RangeListener {
    void onRangeChanged(NormalRange range);
  }
}
