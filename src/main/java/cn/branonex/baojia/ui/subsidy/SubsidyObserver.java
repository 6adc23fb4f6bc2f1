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

final class SubsidyObserver<T>
        implements Observer {

    final FragmentSubsidyDetail fragment;

    SubsidyObserver(FragmentSubsidyDetail fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Object obj) {
        bindData((Resource) obj);
    }

    public final void bindData(Resource<ApiResponse<CarSubsidyInfo>, Result> it) {
        fragment.hideLoading();
        if (it != null) {
            final ApiResponse data = it.getData();
            if (data != null) {
                final CarSubsidyInfo carSubsidyInfo = (CarSubsidyInfo) data.data;
                if (carSubsidyInfo != null) {
                    FragmentSubsidyDetail.getCarStyleNameTv(fragment)
                            .setText((CharSequence) FragmentSubsidyDetail.getSeriesName(fragment) +
                                    carSubsidyInfo.getCarTypeName());
                    final DecimalFormat decimalFormat = new DecimalFormat("");
                    TextView textView = FragmentSubsidyDetail.getLastPriceTv(fragment);
                    final String lastPrice = carSubsidyInfo.getLastPrice();
                    CharSequence text = null;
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
                    CharSequence text2 = null;
                    Float format2 = nowMsrp != null ? StringsKt.toFloatOrNull(nowMsrp) : null;
                    if (format2 != null) {
                        text2 = decimalFormat.format((Object) Float.valueOf(format2.floatValue()));
                    }
                    if (text2 == null) {
                        text2 = (CharSequence) carSubsidyInfo.getNowMsrp();
                    }
                    textView.setText(text2);
                    textView = FragmentSubsidyDetail.getCountrySubsidyTv(fragment);
                    final String countrySubsidy = carSubsidyInfo.getCountrySubsidy();
                    CharSequence text3;
                    if (countrySubsidy != null) {
                        format2 = StringsKt.toFloatOrNull(countrySubsidy);
                        if (format2 != null) {
                            final float floatValue = format2.floatValue();
                            final StringBuilder sb = new StringBuilder();
                            sb.append(floatValue > 0 ? "-" : "");
                            sb.append(decimalFormat.format(Float.valueOf(floatValue)));
                            final String subsidyText = sb.toString();
                            if (subsidyText != null) {
                                text3 = (CharSequence) subsidyText;
                            } else {
                                text3 = (CharSequence) carSubsidyInfo.getCountrySubsidy();
                            }
                        } else {
                            text3 = (CharSequence) carSubsidyInfo.getCountrySubsidy();
                        }
                    } else {
                        text3 = (CharSequence) carSubsidyInfo.getCountrySubsidy();
                    }
                    textView.setText(text3);
                    textView = FragmentSubsidyDetail.getCitySubsidyTv(fragment);
                    final String citySubsidy = carSubsidyInfo.getCitySubsidy();
                    CharSequence text4;
                    if (citySubsidy != null) {
                        format2 = StringsKt.toFloatOrNull(citySubsidy);
                        if (format2 != null) {
                            final float floatValue2 = format2.floatValue();
                            final StringBuilder sb2 = new StringBuilder();
                            sb2.append(floatValue2 > 0 ? "-" : "");
                            sb2.append(decimalFormat.format(Float.valueOf(floatValue2)));
                            final String subsidyText2 = sb2.toString();
                            if (subsidyText2 != null) {
                                text4 = (CharSequence) subsidyText2;
                            } else {
                                text4 = (CharSequence) carSubsidyInfo.getCitySubsidy();
                            }
                        } else {
                            text4 = (CharSequence) carSubsidyInfo.getCitySubsidy();
                        }
                    } else {
                        text4 = (CharSequence) carSubsidyInfo.getCitySubsidy();
                    }
                    textView.setText(text4);
                    FragmentSubsidyDetail.getTagLayout(fragment).removeAllViews();
                    final List<String> tagList = carSubsidyInfo.getTagList();
                    if (tagList != null) {
                        // keep only non-empty tags
                        List<String> tags = new ArrayList<>();
                        for (String tag : tagList) {
                            if (tag.length() > 0) {
                                tags.add(tag);
                            }
                        }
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
                    if (extendParams != null) {
                        TextView buttonView = FragmentSubsidyDetail.getButtonView(fragment);
                        buttonView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(View it) {
                                EventTracker.trackEventWithTag(fragment.getActivity(), "", "");
                                Intrinsics.checkExpressionValueIsNotNull(it, "");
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
