/*
 * Takes each subsidy result emitted by the view model's LiveData and writes it into
 * FragmentSubsidyDetail's views through that fragment's static accessors. Every emission first
 * hides the loading indicator. When the response and its CarSubsidyInfo are present, it then fills
 * the header, two prices, two subsidies, the tag chips and the inquiry button. Numbers are parsed
 * as floats and formatted with one shared DecimalFormat, and the raw string is shown when parsing
 * fails. When the resource, its data or the payload is null, nothing changes apart from hiding the
 * loading state.
 */
package cn.branonex.baojia.ui.subsidy;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import android.arch.lifecycle.Observer;
import android.view.View;
import android.widget.TextView;

import cn.branonex.transfer.model.ApiResponse;
import cn.branonex.baojia.model.entity.BaojiaExtendParams;
import cn.branonex.baojia.model.entity.CarSubsidyInfo;
import cn.branonex.transfer.base2.Resource;
import cn.branonex.transfer.base2.Result;
import cn.branonex.baojia.analytics.EventTracker;
import cn.branonex.baojia.utils.UrlRouter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the raw Observer type, so onChanged receives an Object and casts it to Resource
 * before binding.
 */
final class SubsidyObserver<T>
        implements Observer {

    /**
     * The fragment that registered this observer with itself as lifecycle owner; every view write
     * goes through its static accessors.
     */
    final FragmentSubsidyDetail fragment;

    SubsidyObserver(FragmentSubsidyDetail fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Object obj) {
        bindData((Resource) obj);
    }

    public final void bindData(Resource<ApiResponse<CarSubsidyInfo>, Result> it) {
        // Called before any null check, so the loading state shown before setCarStyleId is cleared
        // for empty or failed results too.
        fragment.hideLoading();
        if (it != null) {
            final ApiResponse data = it.getData();
            if (data != null) {
                final CarSubsidyInfo carSubsidyInfo = (CarSubsidyInfo) data.data;
                if (carSubsidyInfo != null) {
                    // The header becomes the series name followed directly by the type name, the
                    // same as onEvent sets it.
                    FragmentSubsidyDetail.getCarStyleNameTv(fragment)
                            .setText((CharSequence) FragmentSubsidyDetail.getSeriesName(fragment) +
                                    carSubsidyInfo.getCarTypeName());
                    final DecimalFormat decimalFormat = new DecimalFormat("");
                    TextView textView = FragmentSubsidyDetail.getLastPriceTv(fragment);
                    final String lastPrice = carSubsidyInfo.getLastPrice();
                    CharSequence text = null;
                    // toFloatOrNull returns null for text that is not a number. Such a price is
                    // shown unchanged, while numeric text like "12.5" is reformatted.
                    Float format = lastPrice != null ? StringsKt.toFloatOrNull(lastPrice) : null;
                    if (format != null) {
                        text = decimalFormat.format((Object) Float.valueOf(format.floatValue()));
                    }
                    if (text == null) {
                        text = (CharSequence) carSubsidyInfo.getLastPrice();
                    }
                    textView.setText(text);
                    textView = FragmentSubsidyDetail.getNowMsrpTv(fragment);
                    final String nowMsrp = carSubsidyInfo.getNowMsrp();
                    CharSequence msrpText = null;
                    Float parsed = nowMsrp != null ? StringsKt.toFloatOrNull(nowMsrp) : null;
                    if (parsed != null) {
                        msrpText = decimalFormat.format((Object) Float.valueOf(parsed.floatValue()));
                    }
                    if (msrpText == null) {
                        msrpText = (CharSequence) carSubsidyInfo.getNowMsrp();
                    }
                    textView.setText(msrpText);
                    textView = FragmentSubsidyDetail.getCountrySubsidyTv(fragment);
                    final String countrySubsidy = carSubsidyInfo.getCountrySubsidy();
                    CharSequence countrySubsidyText;
                    if (countrySubsidy != null) {
                        parsed = StringsKt.toFloatOrNull(countrySubsidy);
                        if (parsed != null) {
                            final float floatValue = parsed.floatValue();
                            final StringBuilder sb = new StringBuilder();
                            // A positive subsidy is shown as a deduction: 5000 becomes "-"
                            // followed by the formatted 5000. Zero or a negative value gets no
                            // prefix, and text that does not parse is shown raw.
                            sb.append(floatValue > 0 ? "-" : "");
                            sb.append(decimalFormat.format(Float.valueOf(floatValue)));
                            final String subsidyText = sb.toString();
                            if (subsidyText != null) {
                                countrySubsidyText = (CharSequence) subsidyText;
                            } else {
                                countrySubsidyText = (CharSequence) carSubsidyInfo.getCountrySubsidy();
                            }
                        } else {
                            countrySubsidyText = (CharSequence) carSubsidyInfo.getCountrySubsidy();
                        }
                    } else {
                        countrySubsidyText = (CharSequence) carSubsidyInfo.getCountrySubsidy();
                    }
                    textView.setText(countrySubsidyText);
                    textView = FragmentSubsidyDetail.getCitySubsidyTv(fragment);
                    final String citySubsidy = carSubsidyInfo.getCitySubsidy();
                    CharSequence citySubsidyText;
                    if (citySubsidy != null) {
                        parsed = StringsKt.toFloatOrNull(citySubsidy);
                        if (parsed != null) {
                            final float floatValue = parsed.floatValue();
                            final StringBuilder sb = new StringBuilder();
                            // Same rule as the country subsidy: the minus prefix appears only for
                            // values above zero.
                            sb.append(floatValue > 0 ? "-" : "");
                            sb.append(decimalFormat.format(Float.valueOf(floatValue)));
                            final String subsidyText = sb.toString();
                            if (subsidyText != null) {
                                citySubsidyText = (CharSequence) subsidyText;
                            } else {
                                citySubsidyText = (CharSequence) carSubsidyInfo.getCitySubsidy();
                            }
                        } else {
                            citySubsidyText = (CharSequence) carSubsidyInfo.getCitySubsidy();
                        }
                    } else {
                        citySubsidyText = (CharSequence) carSubsidyInfo.getCitySubsidy();
                    }
                    textView.setText(citySubsidyText);
                    // Old chips are removed first, so repeated binds, for example after a city
                    // change, do not stack tags.
                    FragmentSubsidyDetail.getTagLayout(fragment).removeAllViews();
                    final List<String> tagList = carSubsidyInfo.getTagList();
                    if (tagList != null) {
                        // keep only non-empty tags
                        List<String> tags = new ArrayList<>();
                        // Empty strings are dropped. For ["a", "", "b"], two chips are built with
                        // indexes 0 and 1, so the colour cycle has no gaps.
                        for (String tag : tagList) {
                            if (tag.length() > 0) {
                                tags.add(tag);
                            }
                        }
                        // A list holding only empty strings is treated like a missing list and
                        // hides the container.
                        if (tags.isEmpty()) {
                            tags = null;
                        }
                        if (tags != null) {
                            int i = 0;
                            for (final String next : tags) {
                                final int n = i + 1;
                                FragmentSubsidyDetail.getTagLayout(fragment)
                                        .addView((View) FragmentSubsidyDetail.createTagViewFor(fragment, i, next));
                                i = n;
                            }
                            FragmentSubsidyDetail.getTagContainer(fragment).setVisibility(View.VISIBLE);
                        } else {
                            FragmentSubsidyDetail.getTagContainer(fragment).setVisibility(View.GONE);
                        }
                    } else {
                        FragmentSubsidyDetail.getTagContainer(fragment).setVisibility(View.GONE);
                    }
                    final BaojiaExtendParams extendParams = carSubsidyInfo.getBaojiadaquan_extend_params();
                    // Without extend params, the button listener and the tip text keep whatever an
                    // earlier bind set.
                    if (extendParams != null) {
                        TextView buttonView = FragmentSubsidyDetail.getButtonView(fragment);
                        buttonView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(View it) {
                                EventTracker.trackEventWithTag(fragment.getActivity(), "", "");
                                Intrinsics.checkExpressionValueIsNotNull(it, "");
                                // Opens the inquiry URL from the params captured at bind time. A
                                // later bind replaces this listener with one that holds the newer
                                // params.
                                UrlRouter.openUrl(it.getContext(), extendParams.getInquiry_price(), null);
                            }
                        });
                        FragmentSubsidyDetail.getTipTv(fragment).setText((CharSequence) extendParams.getDesc());
                    }
                }
            }
        }
    }

}
