/*
 * Turns deep-link Uris into screen launches for the used-car module. route accepts only the host
 * "secondhandcar" and takes the first path segment as the page name. It reads that page's query
 * parameters, starts the matching activity and, for some pages, tracks an event when a non-blank
 * source parameter is present. It returns true once a known page name matches, and false for a
 * null or other host, an empty path, an unknown page, or an unknown edit target.
 */
package com.dratetia.module.usedcartrader.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.dratetia.module.usedcartrader.model.FilterCarSchemaModel;
import com.dratetia.module.usedcartrader.model.FilterOption;
import com.dratetia.module.usedcartrader.ui.activity.BrandListActivity;
import com.dratetia.module.usedcartrader.ui.activity.ChangeSubscribeActivity;
import com.dratetia.module.usedcartrader.ui.activity.FilterCarActivity;
import com.dratetia.module.usedcartrader.ui.activity.ManageSubScribeActivity;
import com.dratetia.module.usedcartrader.ui.activity.MerchantActivity;
import com.dratetia.module.usedcartrader.ui.activity.UsedCarDetailActivity;
import com.dratetia.module.usedcartrader.ui.activity.UsedCarListActivity;
import com.google.gson.Gson;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class UsedCarSchemeRouter {
    public static final UsedCarSchemeRouter INSTANCE = new UsedCarSchemeRouter();

    private UsedCarSchemeRouter() {

    }

    /**
     * Example: host secondhandcar, path /cardetail and query partnerId=5&pCarId=9 start the detail
     * screen with "5" and "9" and return true.
     */
    public static final boolean route(Context context, Uri uri) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(uri, "uri");
        String host = uri.getHost();
        if (host == null) {
            return false;
        }
        switch (host) {
            case "secondhandcar":
                String page = null;
                List pathSegments = uri.getPathSegments();
                if (pathSegments != null && pathSegments.size() > 0) {
                    page = (String) pathSegments.get(0);
                }

                if (page == null) {
                    // The right host with no path breaks out of the switch and reaches the final
                    // return false.
                    break;
                }

                switch (page) {
                    case "home":
                        String orderFrom = uri.getQueryParameter("orderFrom");
                        // orderFrom is stored on the detail launcher before the list opens. When
                        // it is absent, no call is made, so whatever was stored earlier is kept.
                        if (orderFrom != null) {
                            UsedCarDetailActivity.CarDetailLauncher.setOrderFrom(orderFrom);
                        }

                        UsedCarListActivity.Companion.start(context);
                        break;
                    case "edit":
                        // pathSegments is non-null here because page came from it. Only
                        // "subscribe" is known as a second segment, and a missing or other value
                        // returns false.
                        String secondPathSegment = pathSegments.size() > 1 ? (String) pathSegments.get(1) : null;
                        if (secondPathSegment == null) {
                            return false;
                        }
                        switch (secondPathSegment) {
                            case "subscribe":
                                // Mask 2 marks the second argument as omitted, so its default
                                // replaces the null passed there.
                                ChangeSubscribeActivity.Companion.start$default(ChangeSubscribeActivity.Companion, context, null, 2, null);
                                break;
                            default:
                                return false;
                        }
                        break;
                    case "manufacturer":
                        String brandId = uri.getQueryParameter("id");
                        // brandId may be null and is passed on as is.
                        BrandListActivity.Companion.start(context, brandId);
                        break;
                    case "siftdetail":
                        String brand = uri.getQueryParameter("brand");
                        String series = uri.getQueryParameter("series");
                        String priceStr = uri.getQueryParameter("price");
                        String carAgeStr = uri.getQueryParameter("carage");
                        String mileStr = uri.getQueryParameter("mile");
                        String cityStr = uri.getQueryParameter("city");
                        String pageIndex = uri.getQueryParameter("pageIndex");

                        FilterOption priceOption = null;
                        FilterOption carAgeOption = null;
                        FilterOption mileOption = null;
                        // Each parse has its own try, so a bad value leaves only that filter
                        // null. Gson returns null for a null string, so an absent
                        // filter also stays null.
                        Gson gson = new Gson();
                        try {
                            priceOption = gson.fromJson(priceStr, FilterOption.class);
                        } catch (Exception e) {
                        }
                        try {
                            carAgeOption = gson.fromJson(carAgeStr, FilterOption.class);
                        } catch (Exception e) {
                        }
                        try {
                            mileOption = gson.fromJson(mileStr, FilterOption.class);
                        } catch (Exception e) {
                        }

                        // Each parsed option gives both its title and its key, and a null option
                        // leaves both null. brand and series pass through raw.
                        final FilterCarSchemaModel model =
                                new FilterCarSchemaModel(
                                        brand,
                                        series,
                                        priceOption == null ? null : priceOption.getTitle(),
                                        priceOption == null ? null : priceOption.getKey(),
                                        carAgeOption == null ? null : carAgeOption.getTitle(),
                                        carAgeOption == null ? null : carAgeOption.getKey(),
                                        mileOption == null ? null : mileOption.getTitle(),
                                        mileOption == null ? null : mileOption.getKey());

                        final String source = uri.getQueryParameter("source");
                        // Tracks only when source is present and not blank, meaning empty or
                        // whitespace-only. The label is a fixed prefix with the source appended.
                        if (source != null && !(StringsKt.isBlank(source))) {
                            EventTracker.track(context, "734_carC2C_tuisong", "车辆筛选页曝光_" + source);
                        }
                        // cityStr and pageIndex go on as unparsed strings and may be null.
                        FilterCarActivity.launcher.launchWithSchema(context, model, cityStr, pageIndex);
                        break;
                    case "cardetail":

                        String partnerId = uri.getQueryParameter("partnerId");
                        String pCarId = uri.getQueryParameter("pCarId");
                        final String detailSource = uri.getQueryParameter("source");
                        if (detailSource != null && !(StringsKt.isBlank(detailSource))) {
                            EventTracker.track(context, "734_carC2C_tuisong", "车源详情页_" + detailSource);
                        }
                        // partnerId and pCarId are not checked here and may be null.
                        UsedCarDetailActivity.CarDetailLauncher.start(context, partnerId, pCarId);
                        break;
                    case "subscribe":
                        String index = uri.getQueryParameter("index");
                        int tabIndex = 0;
                        // A non-numeric or missing index opens tab 0.
                        if (index != null) {
                            try {
                                // A negative number parses and is passed on unchanged.
                                tabIndex = Integer.parseInt(index);
                            } catch (NumberFormatException e) {
                                tabIndex = 0;
                            }
                        }
                        final String subscribeSource = uri.getQueryParameter("source");
                        if (subscribeSource != null && !(StringsKt.isBlank(subscribeSource))) {
                            // Example: index "01" opens tab 1 but tracks nothing, because this
                            // compares the raw string with "1". A null index never matches.
                            if (TextUtils.equals(index, "1")) {
                                EventTracker.track(context, "734_carC2C_tuisong", "全部订阅页面曝光_" + subscribeSource);
                            }
                        }

                        ManageSubScribeActivity.launcher.start(context, tabIndex);
                        break;
                    case "mall":
                        String merchantId = uri.getQueryParameter("id");
                        // With no id nothing starts, yet the switch still reaches return true.
                        if (merchantId != null) {
                            MerchantActivity.launcher.launch(context, merchantId);
                        }
                        break;
                    default:
                        return false;
                }
                // Every matched page that did not return early ends here.
                return true;

            default:
                return false;
        }

        // Reached only for host secondhandcar with no first path segment.
        return false;
    }
}
