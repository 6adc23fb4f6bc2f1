/*
 * Binds one used-car listing row in a multi-type list: onCreateViewHolder inflates the row layout,
 * and onBindViewHolder fills in the image, title, date and mileage, price, certification badge and
 * tag images. It then picks the row's click behaviour from the viewType fixed at construction.
 * Type 4 also styles the row by listing status and adds a long press that confirms in a dialog
 * before calling cancelCollect on a UsedCarApi that is created lazily. On success it posts a
 * CollectEvent on the default EventBus. Each listener captures the source and holder passed to the
 * bind call that created it.
 */
package com.dratetia.module.usedcartrader.adpter.provider;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dratetia.libraries.clui.multitype.ItemViewProvider;
import com.dratetia.module.usedcartrader.R;
import com.dratetia.module.usedcartrader.api.UsedCarApi;
import com.dratetia.module.usedcartrader.event.CollectEvent;
import com.dratetia.module.usedcartrader.model.AppointmentModel;
import com.dratetia.module.usedcartrader.model.UsedCarSource;
import com.dratetia.module.usedcartrader.ui.activity.UsedCarDetailActivity;
import com.dratetia.module.usedcartrader.utils.EventTracker;
import com.dratetia.module.usedcartrader.utils.ViewUtilsKt;
import cn.branonex.transfer.utils.ActivityUtils;
import com.bumptech.glide.Glide;
import com.dratetia.support.common.util.DensityUtils;
import com.dratetia.support.image.ImageConfig;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.network.ApiFactory;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class CarSourceItemProvider extends ItemViewProvider<UsedCarSource, CarSourceViewHolder> {

    /**
     * Chosen once per provider instance, so every row this provider binds gets the same click
     * behaviour; only values 1 to 9 attach a listener in onBindViewHolder.
     */
    private int viewType;

    public CarSourceItemProvider(int viewType) {
        this.viewType = viewType;
    }

    @Override
    public CarSourceViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // Inflated with attachToRoot false, because the list attaches the row itself.
        View view = ViewUtilsKt.inflate(parent, R.layout.cluct_row_car_source_used, false);
        return new CarSourceViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(CarSourceViewHolder holder, UsedCarSource source) {

        // The bind fills every view on each call, since a recycled holder still shows the previous
        // item's data until it is overwritten; a null image URL clears the picture.
        if (source.getSearch_image_url() == null) {
            Glide.clear(holder.getImage());
            holder.getImage().setImageDrawable(null);
        }
        com.dratetia.module.usedcartrader.utils.ImageLoader.loadImage(holder.getImage(), source.getSearch_image_url());

        holder.getNameView().setText(source.getTitle());

        holder.getDetailView().setText(source.getLicensed_date() + " " + source.getMileage());
        SpannableString spannableString = new SpannableString(source.getPrice());

        // the last character (the unit) is drawn smaller
        if (spannableString.length() > 0) {
            // Covers only the last index at 11dp (the true flag means density-independent pixels).
            // A 6-character price gets the span from index 5 to 6. SPAN_EXCLUSIVE_INCLUSIVE makes
            // text appended at the end take the small size too. The length check keeps an empty
            // price from producing a start index of -1.
            spannableString.setSpan(new AbsoluteSizeSpan(11, true), spannableString.length() - 1, spannableString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        holder.getPriceView().setText(spannableString);

        // Only a brand_certification of exactly 1 shows the badge; any other value hides it and
        // removes it from layout with GONE.
        holder.getAuthView().setVisibility(source.getBrand_certification() == 1 ? View.VISIBLE : View.GONE);

        // A null or empty tag list hides the whole container instead of building zero image views.
        if (source.getTags() != null && !source.getTags().isEmpty()) {
            addTagViews(holder.getTagsLayout(), source.getTags());
            com.dratetia.module.usedcartrader.utils.ImageLoader.show(holder.getTagsLayout());
        } else {
            com.dratetia.module.usedcartrader.utils.ImageLoader.hide(holder.getTagsLayout());

        }

        // Each case only swaps which click listener the row gets; case 4 also restyles the text
        // and adds the long-press delete.
        switch (viewType) {

            case 1: {
                bindTypeOneClick(holder, source);
                break;
            }
            case 2: {
                bindTypeTwoClick(holder, source);
                break;
            }
            case 3: {
                bindTypeThreeClick(holder, source);
                break;
            }

            case 4: {
                bindStatusAndDelete(holder, source);
                break;
            }

            case 5: {
                bindTypeFiveClick(holder, source);
                break;
            }

            case 6: {
                bindTypeSixClick(holder, source);
                break;
            }

            case 7: {
                bindManufacturerClick(holder, source);
                break;
            }

            case 8: {
                bindSecondaryClick(holder, source);
                break;
            }

            case 9: {
                bindFavoriteClick(holder, source);
                break;
            }

            default:
                break;
        }
    }

    private void bindManufacturerClick(CarSourceViewHolder holder, UsedCarSource source) {
        holder.itemView.setOnClickListener(new ManufacturerClickListener(source, holder));
    }

    private void bindSecondaryClick(CarSourceViewHolder holder, UsedCarSource source) {
        holder.itemView.setOnClickListener(new SellCarSourceClickListener(source, holder));
    }

    private void bindFavoriteClick(CarSourceViewHolder holder, UsedCarSource source) {
        holder.itemView.setOnClickListener(new HomeClickListener(source, holder));
    }

    /**
     * Turns each tag string into an image view loaded from that string as a URL, laid out left to
     * right in the container.
     */
    private void addTagViews(LinearLayout container, List<String> tags) {

        // Clearing first is required because the holder is reused; without it, tag images from
        // earlier bound items would pile up in the row.
        container.removeAllViews();

        for (String tag : tags) {
            // Blank strings get no view, so a list of only blank tags leaves the container empty
            // but not hidden.
            if (StringsKt.isBlank(tag)) {
                continue;
            }
            ImageView tagView = new ImageView(container.getContext());
            tagView.setScaleType(ImageView.ScaleType.FIT_XY);
            // Width follows the loaded image, height is fixed at 18dp, and FIT_XY stretches the
            // bitmap to fill those bounds.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dip2px(18.0F));
            layoutParams.setMarginStart(DensityUtils.dip2px(10.0F));
            tagView.setLayoutParams(layoutParams);

            container.addView(tagView);
            // The view is added before its image loads, so its slot in the row is set even while
            // loading is pending.
            ImageLoader.displayImage(container.getContext(), new ImageConfig.Builder().url(tag).into(tagView).build());
        }
    }

    private final void bindTypeOneClick(CarSourceViewHolder holder, UsedCarSource source) {
        holder.itemView.setOnClickListener(new HomeCarSourceClickListener(source, holder));
    }

    private final void bindTypeTwoClick(CarSourceViewHolder holder, UsedCarSource source) {
        holder.itemView.setOnClickListener(new FilterCarSourceClickListener(source, holder));
    }

    private final void bindTypeThreeClick(CarSourceViewHolder holder, UsedCarSource source) {
        holder.itemView.setOnClickListener(new SameModelCarSourceClickListener(source, holder));
    }

    /**
     * ListState 1 shows normal colours with no badge, 6 shows the sold badge, and 2 greys all text
     * and shows the off-sale badge. Any other status, or null, leaves the colours and badge as the
     * holder last had them.
     */
    private final void bindStatusAndDelete(CarSourceViewHolder holder, UsedCarSource source) {
        holder.itemView.setOnClickListener(new FavoriteClickListener(source, holder));
        Integer status = source.getStatus();
        // The null check comes first because status is a boxed Integer, and comparing a null one
        // with == 1 would throw on unboxing.
        if (status != null && status == 1) { // no state badge
            holder.getNameView().setTextColor(holder.itemView.getResources().getColor(R.color.cluct_text_gray_3));
            holder.getPriceView().setTextColor(holder.itemView.getResources().getColor(R.color.cluct_text_red));
            holder.getDetailView().setTextColor(holder.itemView.getResources().getColor(R.color.cluct_text_grey_81));
            com.dratetia.module.usedcartrader.utils.ImageLoader.hide(holder.getStatusView());

        } else if (status != null && status == 6) { // sold
            holder.getNameView().setTextColor(holder.itemView.getResources().getColor(R.color.cluct_text_gray_3));
            holder.getPriceView().setTextColor(holder.itemView.getResources().getColor(R.color.cluct_text_red));
            holder.getDetailView().setTextColor(holder.itemView.getResources().getColor(R.color.cluct_text_grey_81));
            holder.getStatusView().setImageResource(R.drawable.cluct_car_sold);
            com.dratetia.module.usedcartrader.utils.ImageLoader.show(holder.getStatusView());

        } else if (status != null && status == 2) { // off sale
            holder.getNameView().setTextColor(holder.itemView.getResources().getColor(R.color.cluct_text_light));
            holder.getPriceView().setTextColor(holder.itemView.getResources().getColor(R.color.cluct_text_light));
            holder.getDetailView().setTextColor(holder.itemView.getResources().getColor(R.color.cluct_text_light));
            holder.getStatusView().setImageResource(R.drawable.cluct_car_off_sell);
            com.dratetia.module.usedcartrader.utils.ImageLoader.show(holder.getStatusView());
        }

        // long press asks for confirmation, then deletes the car
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public final boolean onLongClick(View it) {
                Context context = it.getContext();
                // The dialog needs the clicked view's context, which for a row in a list is the
                // hosting screen.
                new AlertDialog.Builder(context)
                        .setTitle("提示")
                        .setMessage("确定要删除该车辆吗")
                        .setNegativeButton("取消", CarSourceItemProvider.CancelClickListener.INSTANCE)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                // The request is only sent after the user confirms. Its result
                                // comes back asynchronously in subscribeCar's callback, after the
                                // dialog has already been dismissed here.
                                subscribeCar(source, holder);
                                dialog.dismiss();
                                EventTracker.trackEvent(ViewUtilsKt.getContext(holder), "732_carC2C_coldel", "删除");
                            }
                        }).show();
                // Returning true consumes the long press, so the row's click listener does not
                // also open the detail screen.
                return true;
            }
        });
    }

    private final void bindTypeFiveClick(CarSourceViewHolder holder, UsedCarSource source) {
        holder.itemView.setOnClickListener(new SubscriptionCarSourceClickListener(source, holder));
    }

    private final void bindTypeSixClick(CarSourceViewHolder holder, UsedCarSource source) {
        holder.itemView.setOnClickListener(new DealerCarSourceClickListener(source, holder));
    }

    /**
     * Opens the car's detail screen from its partner id and partner car id, then logs a tracking
     * event. The label joins a fixed prefix with both ids using underscores, so partner 3 and car
     * 42 give the prefix followed by _3_42.
     */
    static final class HomeClickListener implements View.OnClickListener {
        HomeClickListener(UsedCarSource source, CarSourceViewHolder holder) {
            this.source = source;
            this.holder = holder;
        }

        @Override
        public final void onClick(View it) {
            UsedCarDetailActivity.CarDetailLauncher carDetailLauncher = UsedCarDetailActivity.CarDetailLauncher;
            Context context = it.getContext();
            carDetailLauncher.start(context, source.getPartner_id(), source.getPartner_car_id());
            EventTracker.trackEvent(ViewUtilsKt.getContext(holder), "726_carC2C_carlist", "首页订阅_" + source.getPartner_id() + "_" + source.getPartner_car_id());

        }

        final UsedCarSource source;
        final CarSourceViewHolder holder;
    }

    /**
     * Same launch-and-track flow as HomeClickListener; only the fixed label prefix of the tracking
     * event differs.
     */
    static final class ManufacturerClickListener implements View.OnClickListener {
        ManufacturerClickListener(UsedCarSource source, CarSourceViewHolder holder) {
            this.source = source;
            this.holder = holder;
        }

        @Override
        public final void onClick(View it) {
            UsedCarDetailActivity.CarDetailLauncher carDetailLauncher = UsedCarDetailActivity.CarDetailLauncher;
            Context context = it.getContext();
            carDetailLauncher.start(context, source.getPartner_id(), source.getPartner_car_id());
            EventTracker.trackEvent(ViewUtilsKt.getContext(holder), "726_carC2C_carlist", "厂商_" + source.getPartner_id() + "_" + source.getPartner_car_id());
        }

        final UsedCarSource source;
        final CarSourceViewHolder holder;
    }

    /**
     * Attached for viewType 4. It does the same launch-and-track flow with its own label prefix
     * and is separate from the long-press delete set alongside it.
     */
    static final class FavoriteClickListener implements View.OnClickListener {
        FavoriteClickListener(UsedCarSource source, CarSourceViewHolder holder) {
            this.source = source;
            this.holder = holder;
        }

        @Override
        public final void onClick(View it) {
            UsedCarDetailActivity.CarDetailLauncher carDetailLauncher = UsedCarDetailActivity.CarDetailLauncher;
            Context context = it.getContext();
            carDetailLauncher.start(context, source.getPartner_id(), source.getPartner_car_id());
            EventTracker.trackEvent(ViewUtilsKt.getContext(holder), "726_carC2C_carlist", "收藏_" + source.getPartner_id() + "_" + source.getPartner_car_id());

        }

        final UsedCarSource source;
        final CarSourceViewHolder holder;
    }

    static final class CancelClickListener implements DialogInterface.OnClickListener {
        /**
         * One shared instance is enough because the listener holds no state; it only closes the
         * dialog.
         */
        public static final CancelClickListener INSTANCE = new CancelClickListener();

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /**
     * Sends cancelCollect for the car's partner ids with Retrofit's enqueue, so the callbacks run
     * later and must not assume the row or screen still exists.
     */
    private final void subscribeCar(UsedCarSource source, final CarSourceViewHolder holder) {
        getApi().cancelCollect(source.getPartner_id(), source.getPartner_car_id()).enqueue(new Callback<AppointmentModel>() {
            @Override
            public void onResponse(Call<AppointmentModel> call, Response<AppointmentModel> response) {
                // Skips all UI work once the hosting context is destroyed, so no toast is shown
                // for a screen that is gone.
                if (!ActivityUtils.isContextDestroyed(holder.itemView.getContext())) {
                    AppointmentModel body = response.body();
                    if (body != null) {
                        // Only code 0 counts as success. It posts CollectEvent(false) instead of
                        // changing this row directly, leaving it to event subscribers to refresh
                        // the list.
                        if (body.getCode() == 0) {
                            EventBus.getDefault().post(new CollectEvent(false));
                        } else {
                            Context context = holder.itemView.getContext();
                            CharSequence msg = body.getMsg();
                            String message = null;
                            // A null or blank server message falls back to the generic
                            // network-error string, so the user never sees an empty toast.
                            if (msg == null || StringsKt.isBlank(msg)) {
                                message = holder.itemView.getResources().getString(R.string.cluct_network_error);
                            } else {
                                message = body.getMsg();
                            }
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // A response with no parsed body is reported the same way as a network
                        // failure.
                        Context context = holder.itemView.getContext();
                        Toast.makeText(context, holder.itemView.getResources().getString(R.string.cluct_network_error), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<AppointmentModel> call, Throwable t) {
                // A transport failure shows the generic network-error toast, behind the same
                // destroyed-context guard.
                if (!ActivityUtils.isContextDestroyed(holder.itemView.getContext())) {
                    Context context = holder.itemView.getContext();
                    Toast.makeText(context, holder.itemView.getResources().getString(R.string.cluct_network_error), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Kotlin's default lazy runs ApiFactory at most once, on the first getApi call, and returns
     * that same UsedCarApi from then on. Rows that are never deleted never create the API.
     */
    private final Lazy apiLazy = LazyKt.lazy(ApiFactory.INSTANCE);

    /**
     * The cast is needed because the field is a raw Lazy; it always holds the UsedCarApi built by
     * ApiFactory.
     */
    private final UsedCarApi getApi() {
        Lazy lazy = apiLazy;
        return (UsedCarApi) lazy.getValue();
    }

    /**
     * A stateless singleton used as the initializer for apiLazy; invoke simply forwards to
     * createApi.
     */
    static final class ApiFactory implements Function0<UsedCarApi> {
        public static final ApiFactory INSTANCE = new ApiFactory();

        ApiFactory() {
        }

        @Override
        public UsedCarApi invoke() {
            return createApi();
        }

        public final UsedCarApi createApi() {
            // Builds a UsedCarApi through ApiCreator; it is called only through apiLazy, so each
            // provider instance creates one API object.
            return com.dratetia.support.network.ApiFactory.create(UsedCarApi.class);
        }
    }
}
