/*
 * Shows a promotional image in a dialog for one iconId, and opens the dialog only once the image
 * has loaded. Construction builds the views, then fetches the icon data 500 ms later on the main
 * thread. A response of type "2" sizes and loads the image; when the image arrives, the code wires
 * the click handler, shows the dialog and reports the impression. The dismissed flag stops that
 * late show after close, pause or release, and pendingShow lets onResume fetch again after a
 * pause.
 */
package com.dratetia.support.cloperationview;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dratetia.support.util.common.ChannelHelper;
import com.dratetia.support.common.util.DensityUtils;
import com.dratetia.support.common.utils.LogUtils;
import com.dratetia.support.common.util.ViewInflater;
import com.dratetia.support.network.ApiFactory;
import com.dratetia.support.cache.EmptyCallback;

public class OperationDialog extends Dialog {
    private ImageView adImage;
    private String iconId;
    private float horizontalMargin = DensityUtils.dpToPx(25);
    private Context context;
    /**
     * Main-looper handler created in initViews. It carries the delayed fetch, and only release
     * clears its queue.
     */
    private Handler handler;
    private boolean pendingShow;
    /**
     * Checked just before show in the image callback; close, pause and release set it, and
     * onResume clears it.
     */
    private boolean dismissed;
    private OperationProvider clickListener;
    private Call<OperationResponse> iconCall;
    private Call<Void> reportCall;
    private TextView disableText;
    private View disableAdView;


    public OperationDialog(Context context, String iconId, OperationProvider listener) {
        super(context, R.style.cloperationview_operationDialog);
        this.context = context;
        this.clickListener = listener;
        this.iconId = iconId;
        init();
    }

    private void init() {
        initViews();
        // initViews must run first, because it creates the handler that this posts through.
        scheduleFetch();
    }

    private void initViews() {
        View content = ViewInflater.inflate(context, R.layout.cloperation_ad_dialog);
        adImage = (ImageView) content.findViewById(R.id.ivAd);
        ImageView close = (ImageView) content.findViewById(R.id.ivCancel);
        View disableCheckbox = content.findViewById(R.id.cloperation_disable_checkbox);
        disableAdView = content.findViewById(R.id.cloperation_disable_ad);
        disableText = (TextView) content.findViewById(R.id.cloperation_disable_text);
        setContentView(content);
        setCancelable(true);
        handler = new Handler(Looper.getMainLooper());
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Shared by the disable row and its checkbox: markReported is sent for the iconId before
        // the dialog closes.
        View.OnClickListener disableListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportClicked();
                dismiss();
            }
        };
        disableAdView.setOnClickListener(disableListener);
        disableCheckbox.setOnClickListener(disableListener);
    }

    private void scheduleFetch() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchOperation();
            }
        }, 500);
    }

    private void fetchOperation() {
        // The call is kept so that close, pause and release can cancel it.
        iconCall = ApiFactory.create(OperationApi.class).getIcon(iconId);
        iconCall.enqueue(new Callback<OperationResponse>() {

            @Override
            public void onResponse(Call<OperationResponse> call, Response<OperationResponse> response) {
                OperationResponse data = response.body();
                // This check comes first, so no view is changed once the context is no longer
                // active.
                if (!OperationUtils.isActive(context)) {
                    return;
                }
                if (data == null || data.getData() == null) return;
                // Only type "2" leads to an image. TextUtils.equals treats a null type as a
                // mismatch, so any other response leaves the dialog hidden.
                if (!TextUtils.equals(data.getData().getType(), "2")) {
                    return;
                }
                loadAdImage(data.getData().getUrl(), data.getData().getLink());
                // The disable row appears only when the text is non-empty; otherwise its
                // visibility stays as the layout set it.
                if (!TextUtils.isEmpty(data.getData().promotionNameText)) {
                    disableAdView.setVisibility(View.VISIBLE);
                    disableText.setText(data.getData().promotionNameText);
                }
            }

            @Override
            public void onFailure(Call<OperationResponse> call, Throwable t) {
                // A failed fetch is only logged, and the dialog is never shown for it.
                LogUtils.error(t.getMessage());
            }
        });
    }

    private void loadAdImage(final String imageUrl, final String link) {
        // When there is a link, outside touches are ignored, so the dialog ends through back, the
        // close button, the disable row or an image tap.
        if (TextUtils.isEmpty(link)) {
            setCanceledOnTouchOutside(true);
        } else {
            setCanceledOnTouchOutside(false);
        }
        AdSize adSize = OperationUtils.parseSize(imageUrl);
        int screenWidth = ChannelHelper.getScreenWidth(context);
        // Example: if dpToPx(25) gives 75 on a 1080-pixel screen, targetWidth is 930, and a url
        // holding "640_320." gives targetHeight 930*320/640 = 465.
        int targetWidth = (int) (screenWidth - horizontalMargin * 2);
        int targetHeight = (int) ((float) targetWidth * adSize.height / adSize.width);
        ViewGroup.LayoutParams params = adImage.getLayoutParams();
        params.width = targetWidth;
        // When the url carries no size, both parts are 0, the float division yields NaN and the
        // cast gives 0, so the layout height is kept.
        if (targetHeight != 0) {
            params.height = targetHeight;
        }
        adImage.setLayoutParams(params);


        Glide
                .with(context)
                .load(imageUrl)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // The Activity may have ended while the image loaded, so the check is
                        // repeated before anything is shown.
                        if (!OperationUtils.isActive(context)) {
                            return false;
                        }
                        // The listener is installed only here, so taps before the image arrives do
                        // nothing. A tap passes link and iconId to the provider if there is one,
                        // then dismisses the dialog.
                        adImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (clickListener != null) {
                                    clickListener.handleClick(context, link, iconId);
                                }
                                dismiss();
                            }
                        });
                        // A second resource callback, or an earlier close, pause or release, skips
                        // both the show and the impression report.
                        if (!isShowing() && !dismissed) {
                            show();
                            reportShown();
                        }
                        return false;
                    }

                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        return false;
                    }
                }).into(adImage);
    }

    private void reportShown() {
        // Kept in reportCall so that release can reach it; the call made by reportClicked is not
        // stored.
        reportCall = ApiFactory.create(OperationApi.class).reportIcon(iconId);
        reportCall.enqueue(new EmptyCallback<Void>());
    }

    private void reportClicked() {
        ApiFactory.create(OperationApi.class).markReported(iconId).enqueue(new EmptyCallback<Void>());
    }

    public void close() {
        dismissed = true;
        // Unlike release, this leaves pending handler posts and reportCall alone.
        if (iconCall != null) iconCall.cancel();
        dismiss();
    }

    public void release() {
        dismissed = true;
        if (iconCall != null) iconCall.cancel();
        if (reportCall != null) reportCall.cancel();
        // Drops the delayed fetch if it has not run yet.
        handler.removeCallbacksAndMessages(null);
        dismiss();
    }

    public void onResume() {
        dismissed = false;
        // A resume without an earlier pause neither fetches nor shows anything.
        if (!pendingShow) return;
        scheduleFetch();
        pendingShow = false;
    }

    public void pause() {
        dismissed = true;
        if (iconCall != null) iconCall.cancel();
        dismiss();
        // This is set even if the dialog never showed, so the next onResume always fetches again.
        pendingShow = true;
    }
}
