/*
 * Drives a coupon-sharing flow built from server calls and stacked dialogs. checkShareContent asks
 * the server whether share content or an activity exists. dispatchShareVoucher then shows either
 * an activity dialog that opens a link, or a prompt that leads into a share sheet. A successful
 * share opens the coupon list. Picking a coupon calls receiveRedPacket, whose result code chooses
 * a success dialog or an error tip; on success the check runs again so the caller can offer the
 * next share. The methods are static and the class has no fields: results reach the caller only
 * through the callback interfaces, and one TipsDialog passed down the chain shows loading and
 * error states.
 */
package cn.branonex.transfer.utils.oil_card_recharge;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.transfer.R;
import cn.branonex.transfer.api.CarServiceApi;
import cn.branonex.transfer.app.EventLogger;
import cn.branonex.transfer.model.ApiResponse;
import cn.branonex.transfer.model.carservice.ShareContentData;
import cn.branonex.transfer.model.carservice.VoucherResultData;
import cn.branonex.transfer.share.ShareDialog;
import cn.branonex.transfer.share.ShareHandler;
import cn.branonex.transfer.share.ShareSourceType;
import cn.branonex.transfer.share.ShareType;
import cn.branonex.transfer.ui.carservice.adapter.ShareVouchersAdapter;
import cn.branonex.transfer.utils.DialogUtils;
import cn.branonex.transfer.model.dratetia.UserInfoPrefs;
import cn.branonex.transfer.ui.tab_user.util.DateUtils;

import com.dratetia.libraries.clui.tips.dialog.TipsDialog;
import com.dratetia.support.network.ApiFactory;
import com.dratetia.support.image.DisplayOptions;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.common.util.CollectionUtils;
import com.dratetia.support.common.util.ViewInflater;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;

import java.util.List;
import java.util.regex.Pattern;

public class ShareVoucherDialogs {

    /**
     * Caller-facing callback: after a claim succeeds, receiveRedPacket forwards the re-run
     * checkShareContent results into it unchanged.
     */
    public interface ShareVoucherCallback {
        void onShareResult(boolean hasVouchers);
        void onShareVoucher(ShareContentData data);
    }

    /**
     * Callback for checkShareContent. When it fires, both methods are called back to back, first
     * with true and then with the data.
     */
    public interface ShareResultCallback {
        void onVoucherResult(boolean hasVouchers);
        void onVoucherLoaded(ShareContentData data);
    }

    /**
     * Callbacks fire only when the body is non-null, the code is 0 and the data carries share
     * content or an activity. Any other response, and any network failure (onFailure is empty),
     * produces no callback at all, so callers cannot rely on hearing back.
     */
    public static void checkShareContent(String oilCode, int type, final ShareResultCallback callback) {
        CarServiceApi api = ApiFactory.create(CarServiceApi.class);
        api.checkCoupon(oilCode, type).enqueue(new Callback<ApiResponse<ShareContentData>>() {
            @Override
            public void onResponse(Call<ApiResponse<ShareContentData>> call, Response<ApiResponse<ShareContentData>> response) {
                ApiResponse<ShareContentData> result = response.body();
                if (result != null && result.getCode() == 0) {
                    ShareContentData data = result.getData();
                    if (data != null && (data.getShareContent() != null || data.activity != null)) {
                        callback.onVoucherResult(true);
                        callback.onVoucherLoaded(data);
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<ShareContentData>> call, Throwable t) {
            }
        });
    }

    /**
     * 领取红包
     */
    public static void receiveRedPacket(final Activity activity,
                                        final String oilCode,
                                        final int type,
                                        String giftPackageCode,
                                        final TipsDialog hub,
                                        final ShareVoucherCallback callback) {

        // Claims the gift package picked in showCouponList. The hub here is the same TipsDialog
        // that showed loading and errors during sharing.
        CarServiceApi api = ApiFactory.create(CarServiceApi.class);
        api.takeGiftPack(oilCode, type, giftPackageCode).enqueue(new Callback<ApiResponse<VoucherResultData>>() {
            @Override
            public void onResponse(Call<ApiResponse<VoucherResultData>> call,
                                   Response<ApiResponse<VoucherResultData>> response) {

                // The response can arrive after the activity has started closing. Returning early
                // keeps new dialogs off a finishing window and leaves hub as it was.
                if (activity == null || activity.isFinishing()) {
                    return;
                }

                ApiResponse<VoucherResultData> result = response.body();
                if (result != null && result.getCode() == 0) {
                    VoucherResultData data = result.getData();
                    if (data != null) {
                        // Result 1 is a successful claim: it logs the event, shows the won coupon,
                        // then re-checks share content. Results 2, 3 and 4 show fixed tips for a
                        // missing, already taken or expired package. Any other value shows a
                        // generic failure on hub.
                        switch (data.getResult()) {
                            case 1:
                                EventLogger.logEvent(activity, "592_redpackets_share", "优惠券领取成功");
                                showVoucherGetDialog(activity, data.getCoupon());
                                // Inside this anonymous class the data parameter of
                                // onVoucherLoaded shadows the outer VoucherResultData. It holds
                                // the fresh ShareContentData from the re-check.
                                checkShareContent(oilCode, type, new ShareResultCallback() {
                                    @Override
                                    public void onVoucherResult(boolean hasVouchers) {
                                        callback.onShareResult(hasVouchers);
                                    }

                                    @Override
                                    public void onVoucherLoaded(ShareContentData data) {
                                        callback.onShareVoucher(data);
                                    }
                                });
                                break;
                            case 2:
                                ShareVoucherDialogs.showTipsError(activity, hub, "礼包不存在");
                                break;
                            case 3:
                                ShareVoucherDialogs.showTipsError(activity, hub, "礼包已领取");
                                break;
                            case 4:
                                ShareVoucherDialogs.showTipsError(activity, hub, "礼包已过期");
                                break;
                            default:
                                hub.showError("领取失败");
                        }
                    } else {
                        // A success code with null data hides hub without any message, as do a
                        // non-zero code and a null body below.
                        ShareVoucherDialogs.hideTips(activity, hub);
                    }
                } else {
                    ShareVoucherDialogs.hideTips(activity, hub);
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<VoucherResultData>> call, Throwable t) {
                ShareVoucherDialogs.hideTips(activity, hub);
            }
        });
    }

    /**
     * 优惠券分发
     */
    public static void dispatchShareVoucher(String oilCode,
                                            int type,
                                            ShareContentData data,
                                            Activity activity,
                                            ShareDialog shareDialog,
                                            TipsDialog hub,
                                            ShareVoucherCallback callback) {
        // When CollectionUtils.isNull reports the data as absent, nothing is shown. If data has
        // both an activity and share content, the activity wins and only its dialog appears.
        if (CollectionUtils.isNull(data)) {
            return;
        }

        if (data.activity != null) {
            showCouponDialog(data, activity);
        } else {
            showSharePrompt(oilCode, type, data, activity, shareDialog, hub, callback);
        }
    }

    /**
     * Fills the shared voucher layout with the server activity's title, subtitle and image.
     * Confirm opens the activity link through the courier client and then closes the dialog;
     * cancel only closes it.
     */
    private static void showCouponDialog(final ShareContentData data, final Activity activity) {
        View view = ViewInflater.inflate(activity, R.layout.layout_share_vouchers);
        final Dialog dialog = createShareDialog(activity, view);

        final TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        TextView tvInfo = (TextView) view.findViewById(R.id.tvInfo);

        ImageView ivShare = (ImageView) view.findViewById(R.id.ivShare);
        Button btCancel = (Button) view.findViewById(R.id.btCancel);
        Button btConfirm = (Button) view.findViewById(R.id.btConfirm);

        tvTitle.setText(data.activity.title);
        tvInfo.setText(data.activity.subtitle);

        DisplayOptions request = new DisplayOptions.Builder()
                .url(data.activity.img)
                .into(ivShare)
                .build();

        ImageLoader.displayImage(activity, request);

        btCancel.setOnClickListener(v -> cancelShareDialog(activity, dialog, v));
        btConfirm.setOnClickListener(v -> openWelfareLink(activity, data, dialog, v));
    }

    private static void cancelShareDialog(Activity activity, Dialog dialog, View v) {
        dismissDialog(activity, dialog);
    }

    private static void openWelfareLink(Activity activity, ShareContentData data,
                                        Dialog dialog, View v) {
        AppCourierClient client = CourierManager.getInstance()
                .getClient(AppCourierClient.class);
        client.openUrl(activity, data.activity.link, "");
        dismissDialog(activity, dialog);
    }

    /**
     * Uses the same layout as showCouponDialog but with fixed text and a local drawable, and logs
     * an exposure event each time it is shown. Confirm hands off to shareVoucher.
     */
    public static void showSharePrompt(final String oilCode,
                                       final int type,
                                       final ShareContentData data,
                                       final Activity activity,
                                       final ShareDialog shareDialog,
                                       final TipsDialog hub,
                                       final ShareVoucherCallback callback) {
        if (CollectionUtils.isNull(data)) {
            return;
        }
        View v = ViewInflater.inflate(activity, R.layout.layout_share_vouchers);
        EventLogger.logEvent(activity, "592_redpackets_share", "红包分享页曝光");
        final Dialog dialog = createShareDialog(activity, v);

        final TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
        TextView tvInfo = (TextView) v.findViewById(R.id.tvInfo);
        ImageView ivShare = (ImageView) v.findViewById(R.id.ivShare);
        Button btCancel = (Button) v.findViewById(R.id.btCancel);
        Button btConfirm = (Button) v.findViewById(R.id.btConfirm);

        tvTitle.setText("分享后就能够得到优惠券");
        tvInfo.setText("自己和好友都能获得");
        ivShare.setImageResource(R.drawable.clcs_share_voucher);

        btCancel.setOnClickListener(button -> dismissShareDialog(activity, dialog, button));
        btConfirm.setOnClickListener(button -> shareVoucherOnClick(activity, oilCode, type,
                data, shareDialog, hub, callback, dialog, button));

    }

    private static void dismissShareDialog(Activity activity, Dialog dialog, View button) {
        dismissDialog(activity, dialog);
    }

    private static void shareVoucherOnClick(Activity activity, String oilCode, int type,
                                            ShareContentData data, ShareDialog shareDialog,
                                            TipsDialog hub, ShareVoucherCallback callback,
                                            Dialog dialog, View button) {
        // Nothing happens if the activity is already finishing. Otherwise the share sheet is shown
        // first and the prompt is dismissed after it.
        if (activity == null || activity.isFinishing()) return;
        shareVoucher(oilCode, type, data, shareDialog, activity, hub, callback);
        dismissDialog(activity, dialog);
    }

    /**
     * A null shareDialog is replaced by a new one for the voucher source type. Only the parameter
     * is reassigned, so the caller's reference stays null and each such call builds a fresh
     * dialog.
     */
    public static void shareVoucher(String oilCode,
                                    int type,
                                    ShareContentData data,
                                    ShareDialog shareDialog,
                                    final Activity activity,
                                    final TipsDialog hub,
                                    final ShareVoucherCallback callback) {
        if (shareDialog == null) {
            shareDialog = new ShareDialog(activity, ShareSourceType.SHARE_TYPE_VOUCHER);
        }

        // Listener wiring: start shows loading on hub, success closes hub and moves on to
        // showCouponList, failure shows an error, and cancel dismisses hub. The success, failure
        // and start handlers first check that the activity is not finishing.
        shareDialog.setListener(new ShareHandler.Listener() {
            @Override
            public void onShareSuccess(ShareType shareType) {
                if (activity == null || activity.isFinishing()) return;
                EventLogger.logEvent(activity, "592_redpackets_share", "感谢您的分享曝光");
                // hub is passed here as a Dialog, so it is closed only if it is currently showing,
                // before the coupon list opens.
                dismissDialog(activity, hub);
                showCouponList(oilCode, type, data, activity, hub, callback);
            }

            @Override
            public void onShareFailed(ShareType shareType) {
                if (activity == null || activity.isFinishing()) return;
                // The error is posted through runOnUiThread. The finishing check is repeated
                // inside because the activity can finish between posting and running.
                activity.runOnUiThread((Runnable) () -> {
                    if (!activity.isFinishing()) {
                        hub.showError("分享失败");
                    }
                });
            }

            @Override
            public void onShareStart(ShareType shareType) {
                if (activity == null || activity.isFinishing()) return;
                EventLogger.logEvent(activity, "592_redpackets_share", "去分享");
                hub.showLoading("准备分享..");
            }

            @Override
            public void onShareCancel(ShareType shareType) {
                hub.cancel();
            }
        });

        ShareContentData.ShareContent shareContent = data.getShareContent();

        // The four share fields feed ShareParams in the order image, title, subtitle, link.
        // ShareParams substitutes its default image when the first is empty.
        shareDialog.setMenuBuilder(new ShareParams(shareContent.getImg_src(),
                shareContent.getTitle(),
                shareContent.getSubtitle(),
                shareContent.getShare_link()));

        shareDialog.show();
    }

    /**
     * Runs after a successful share. A group flagged as already holding a token goes to the
     * already-claimed dialog instead of the list. Otherwise the header text depends on voucher
     * statuses. An empty or missing list leaves the layout's own header text, but the dialog is
     * still shown.
     */
    public static void showCouponList(final String oilCode,
                                      final int type,
                                      final ShareContentData data,
                                      final Activity activity,
                                      final TipsDialog hub,
                                      final ShareVoucherCallback callback) {
        final ShareContentData.VoucherGroup voucherGroup =
                data.getCoupon();

        if (!CollectionUtils.isNotNull(voucherGroup)) {
            return;
        }

        if (voucherGroup.isHastoken()) {
            showVoucherAlreadyGet(activity, voucherGroup);
            return;
        }
        View v = ViewInflater.inflate(activity, R.layout.layout_share_success_dialog);
        TextView tvContent = (TextView) v.findViewById(R.id.tvContent);
        boolean hasVoucher = false;
        List<ShareContentData.VoucherGroup.Voucher> vouchers = voucherGroup.getList();
        if (CollectionUtils.isNotEmpty(vouchers)) {
            for (ShareContentData.VoucherGroup.Voucher voucher : vouchers) {
                // One status-1 voucher is enough to set the highlighted HTML text. For statuses
                // [0, 1, 1] the loop stops at the second entry with hasVoucher true. For [0, 0] it
                // ends false, and the sold-out text is set.
                if (voucher.getStatus() == 1) {
                    tvContent.setText(Html.fromHtml("领取<font color=\"#f90000\">一张</font>你最想要的优惠券"));
                    hasVoucher = true;
                    break;
                }
            }

            if (!hasVoucher) {
                tvContent.setText("非常抱歉，优惠券已经发放完毕");
            }
        }

        // Built directly with a 0.9f factor instead of the 0.8f that createShareDialog passes; the
        // other arguments are the same.
        final Dialog dialog = DialogUtils.showDialog(activity, v,
                R.style.clcs_shareDialog, 0,
                0.9f, Gravity.CENTER);
        RecyclerView rvVoucher = (RecyclerView) v.findViewById(R.id.rvVoucher);
        final ShareVouchersAdapter adapter = new ShareVouchersAdapter(voucherGroup.getList());
        rvVoucher.setAdapter(adapter);
        // Two-column grid. The adapter keeps the selection that the confirm button reads.
        rvVoucher.setLayoutManager(new GridLayoutManager(activity, 2));

        Button btConfirm = (Button) v.findViewById(R.id.btConfirm);
        btConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is closed before the selection is read. A selected gift code starts
                // receiveRedPacket, which can lead back here through the next share. With none
                // selected, a failure tip is shown on hub.
                dismissDialog(activity, dialog);
                String giftPackageCode = adapter.getSelectedGiftCode();

                if (CollectionUtils.isNotNull(giftPackageCode)) {
                    receiveRedPacket(activity, oilCode, type, giftPackageCode, hub, callback);
                } else {
                    showTipsError(activity, hub, "领取失败");
                }
            }
        });

        EventLogger.logEvent(activity, "612_youhuiquan", "领取页面曝光");
    }

    /**
     * Shows the claimed coupon's name and price. A decimal price is formatted to one place and
     * stripped of trailing zeros: "20.00" becomes "20.0" and then "20", and "12.36" becomes
     * "12.4". A whole number such as "20" is not a decimal and stays as it is.
     */
    public static void showVoucherGetDialog(final Activity activity, VoucherResultData.Coupon data) {
        View v = ViewInflater.inflate(activity, R.layout.layout_share_voucher_get);
        final Dialog dialog = createShareDialog(activity, v);
        TextView tvMoney = (TextView) v.findViewById(R.id.tvMoney);
        TextView tvContent = (TextView) v.findViewById(R.id.tvContent);
        tvContent.setText(data.getName());
        String originPrice = data.getOriginPrice();
        if ((ShareVoucherDialogs.isDecimal(originPrice))) {
            originPrice = trimTrailingZeros(String.format("%.1f", Double.parseDouble(originPrice)));
        }
        tvMoney.setText(originPrice + "元");
        Button btCancel = v.findViewById(R.id.btCancel);
        Button btConfirm = v.findViewById(R.id.btConfirm);

        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog(activity, dialog);
            }
        });

        // Confirm opens the fixed welfare list route only when the courier client exists, and
        // leaves this dialog open. Cancel is the only button that closes it.
        btConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppCourierClient client = CourierManager.getInstance().getClient(AppCourierClient.class);
                if (client != null) {
                    EventLogger.logEvent(activity, "612_youhuiquan", "点击查看");
                    client.openUrl(activity, "autopaiwz://welfare/list", null);
                }
            }
        });
    }

    /**
     * Shows only the first voucher of the group. The layout is inflated before the empty check but
     * the dialog is created after it, so an empty list shows nothing.
     */
    public static void showVoucherAlreadyGet(final Activity activity,
                                             ShareContentData.VoucherGroup voucherGroup) {
        View v = ViewInflater.inflate(activity, R.layout.layout_share_vouchers_already_get);

        List<ShareContentData.VoucherGroup.Voucher> vouchers = voucherGroup.getList();
        if (!CollectionUtils.isNotEmpty(vouchers)) {
            return;
        }
        ShareContentData.VoucherGroup.Voucher voucher = vouchers.get(0);
        final Dialog dialog = createShareDialog(activity, v);

        TextView tvInfo = (TextView) v.findViewById(R.id.tvInfo);
        TextView tvExpire = (TextView) v.findViewById(R.id.tvExpire);
        TextView tvMoney = (TextView) v.findViewById(R.id.tvMoney);

        LinearLayout voucherLiear = (LinearLayout) v.findViewById(R.id.voucher_ll);
        TextView tvVoucherDetail = (TextView) v.findViewById(R.id.tvVoucherDetail);

        tvExpire.setText("到期时间" + DateUtils.formatDate(voucher.getExpired(), "yyyy年MM月dd日"));

        String originPrice = voucher.getOriginPrice();

        // An empty price hides the whole price row. Otherwise the price goes through the same
        // decimal trimming as in showVoucherGetDialog.
        if(!TextUtils.isEmpty(originPrice)){
            voucherLiear.setVisibility(View.VISIBLE);
            if ((ShareVoucherDialogs.isDecimal(originPrice))) {
                originPrice = trimTrailingZeros(String.format("%.1f", Double.parseDouble(originPrice)));
            }
            originPrice = "¥" + originPrice;
            SpannableString spanBigOrigin = new SpannableString(originPrice);
            // Both spans start at index 1, so the currency sign keeps the normal style. Only the
            // digits get 32dp size and bold: in "¥20", the spans cover "20".
            spanBigOrigin.setSpan(new AbsoluteSizeSpan(32, true), 1, originPrice.length(),
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spanBigOrigin.setSpan(new StyleSpan(Typeface.BOLD), 1, originPrice.length(),
                                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            tvMoney.setText(spanBigOrigin);
        }else{
            voucherLiear.setVisibility(View.GONE);
        }
        tvVoucherDetail.setText(voucher.getName());
        // The account line is set only when a UID is stored. Otherwise the layout's default text
        // remains.
        if (CollectionUtils.isNotEmpty(UserInfoPrefs.getUID(activity))) {
            tvInfo.setText("账户" + UserInfoPrefs.getUID(activity) + "已领过此代金券");
        }


        Button btCancel = v.findViewById(R.id.btCancel);
        Button btConfirm = v.findViewById(R.id.btConfirm);

        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog(activity, dialog);
            }
        });

        // As in showVoucherGetDialog, confirm opens the welfare list without closing this dialog.
        btConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppCourierClient client = CourierManager.getInstance()
                        .getClient(AppCourierClient.class);
                if (client != null) {
                    EventLogger.logEvent(activity, "612_youhuiquan", "点击查看");
                    client.openUrl(activity, "autopaiwz://welfare/list", null);
                }
            }
        });
    }

    /**
     * Dismisses only a dialog that is showing, so handlers that run after the dialog is already
     * gone cause no second dismiss.
     */
    public static void dismissDialog(Activity activity, Dialog dialog) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Skips hub while the activity is finishing. This guards the network callbacks in
     * receiveRedPacket, which can land late.
     */
    public static void hideTips(Activity activity, TipsDialog hub) {
        if (!activity.isFinishing()) {
            hub.hide();
        }
    }

    /**
     * Same finishing guard as hideTips. It is used for the fixed error tips after a claim and for
     * a missing coupon selection.
     */
    public static void showTipsError(Activity activity, TipsDialog hub, String tips) {
        if (!activity.isFinishing()) {
            hub.showError(tips, false);
        }
    }

    /**
     * Every dialog in this class except the coupon list is built here. Callers never call show()
     * on the result, and they fill its views after this returns.
     */
    public static Dialog createShareDialog(Activity activity, View v) {
        return DialogUtils.showDialog(activity, v,
                R.style.clcs_shareDialog, 0,
                0.8f, Gravity.CENTER);
    }

    /**
     * 是否是小数
     *
     * @param text 参数
     * @return 是小数返回 true 不是返回 false
     */
    public static boolean isDecimal(String text) {
        // Accepts an optional sign and a dot with digits on at least one side. "12.5", "12.", ".5"
        // and "-3.0" match; "12", "." and "1e3" do not. As a result, whole numbers skip the
        // rounding step in the callers.
        return ShareVoucherDialogs.matchesPattern("[-+]{0,1}\\d+\\.\\d*|[-+]{0,1}\\d*\\.\\d+", text);
    }

    private static boolean matchesPattern(String pattern, String text) {
        // Null or blank text is rejected before any pattern is built. Otherwise the pattern is
        // compiled anew on every call.
        if (text == null || text.trim().equals("")) {
            return false;
        } else {
            Pattern pat = Pattern.compile(pattern);
            return pat.matcher(text).matches();
        }
    }

    public static String  trimTrailingZeros(String number) {
        // Trims only when a dot appears after the first character: "20.0" gives "20" and "12.50"
        // gives "12.5". The reluctant "0+?$" is anchored at the end, so it still removes the whole
        // trailing run of zeros. ".50" is left unchanged because indexOf returns 0.
        if(number.indexOf(".")>0){
            number = number.replaceAll("0+?$", "");//去掉多余的0
            number = number.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return number;
    }
}
