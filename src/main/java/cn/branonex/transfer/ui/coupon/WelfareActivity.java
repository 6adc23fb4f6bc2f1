/*
 * Shows the detail page for one coupon record, whose id string comes in through the "data" intent
 * extra. init wires up the views and the WebView, then fetches the record with loadWelfare. On a
 * response, welfareInfo is rebuilt and updateButtonState draws the supplier, the goods header and
 * the action button's label and enabled state. The click handlers toUsageIntroduction and
 * toUseImmediately, and the mark-as-used checkbox, all read the cached welfareInfo. That field
 * stays null until the first good response, so each of them returns early before then.
 */
package cn.branonex.transfer.ui.coupon;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.branonex.transfer.api.WelfareApi;
import cn.branonex.transfer.R;
import cn.branonex.transfer.app.EventLogger;
import cn.branonex.transfer.model.welfare.Goods;
import cn.branonex.transfer.model.welfare.WelfareInfo;
import cn.branonex.transfer.model.welfare.Supplier;
import cn.branonex.transfer.ui.BaseActivity;
import cn.branonex.transfer.ui.CommonBrowserActivity;
import cn.branonex.transfer.ui.carservice.oil_card_recharge.OilCardRechargeActivity;
import cn.branonex.transfer.utils.AppHelper;

import com.dratetia.libraries.clui.tips.TipsUtils;
import com.dratetia.support.network.ApiFactory;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 福利详情页面<br/>
 */

public class WelfareActivity extends BaseActivity {

    /**
     * The label, enabled state and disabled text color are set only in updateButtonState.
     */
    private Button actionButton;
    private WebView webView;
    /**
     * Stays null until a response carries a "history" object, and is replaced on each later
     * reload. A response without one keeps the previous value.
     */
    private WelfareInfo welfareInfo;
    /**
     * Only ever cleared, never reset. After the first intercepted navigation, every later one goes
     * to CommonBrowserActivity for the life of the activity.
     */
    private boolean firstLoad = true;

    /**
     * The record id from the intent. It is reused for every reload, including onNewIntent and
     * after marking the coupon used.
     */
    private String welfareData;
    private FrameLayout headerLayout;

    /**
     * Stores the id under "data", which is the key init reads back.
     */
    public static void start(Context context, String welfareData){
        Intent intent = new Intent(context, WelfareActivity.class);
        intent.putExtra("data", welfareData);
        context.startActivity(intent);
    }

    @Override
    protected void init() {
        welfareData = getIntent().getStringExtra("data");
        // With no id, nothing is wired up or requested, and the page stays as inflated.
        if(TextUtils.isEmpty(welfareData)){
            return;
        }
        setupToolbar();
        headerLayout = (FrameLayout) findViewById(R.id.headerLayout);
        actionButton = (Button) findViewById(R.id.button);
        webView = (WebView) findViewById(R.id.webView);
        // These two fields are declared further down the class, and they must be assigned here
        // before showGoods touches them.
        guildRedImage = (ImageView)findViewById(R.id.guild_red_iv);
        titleDescLabel = (TextView)findViewById(R.id.title_desc_label);
        webView.setVerticalScrollbarOverlay(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setGeolocationEnabled(true);
        // Wide viewport plus overview mode makes the loaded page scale to fit the view's width.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.setWebChromeClient(new WebChromeClient(){});
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // the first navigation stays here, later ones open in the browser page
                if(firstLoad){
                    firstLoad = false;
                    return false;
                }
                CommonBrowserActivity.openUrl(view.getContext(), url);
                return true;
            }
        });

        CheckBox checkBox = (CheckBox) findViewById(R.id.checkBox);
        // Only the checked state is acted on. Unchecking, including the programmatic resets in the
        // cancel handler and in markUsed's failure path, does nothing, so a reset never reopens
        // the dialog.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    createConfirmDialog(buttonView.getContext()).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            markUsed(buttonView);
                            // The reload is enqueued right after the mark request, without waiting
                            // for that request's response.
                            loadWelfare(welfareData);
                        }
                    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel puts the box back to unchecked; the listener ignores that
                            // state, so no dialog loop occurs.
                            buttonView.setChecked(false);
                        }
                    }).setMessage("你确定要把该券设置为已使用吗，该操作不可撤销？").show();
                }
            }
        });

        // The progress dialog is shown only on this first load. Both loadWelfare callbacks dismiss
        // it if it is still showing, so later reloads leave it alone.
        tipDialog.show();
        loadWelfare(welfareData);
        EventLogger.logEvent(this, "612_youhuiquan", "优惠券详情查看");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reloads with the id already held; the new intent's own "data" extra is not read.
        loadWelfare(welfareData);
    }

    private void setupToolbar() {
        getToolbar().setTitle("优惠券详情");
    }

    /**
     * Expects a body shaped like {"data":{"history":{...}}}. If "data" is missing, getJSONObject
     * throws, the exception is logged, and the screen is left as it was. If only "history" is
     * missing, updateButtonState redraws the previous welfareInfo, or returns if there is none.
     */
    private void loadWelfare(String data) {
        ApiFactory.create(WelfareApi.class).getWelfareHistory(data).enqueue(new Callback<JSONObject>() {

            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                // Returns once the activity is gone, so no dialog or view is touched after it has
                // been torn down.
                if (isActivityDead()) return;
                JSONObject goodsObject;
                if(tipDialog.isShowing()){
                    tipDialog.dismiss();
                }
                try {
                    JSONObject rootObject = response.body();
                    if(rootObject == null){
                        return;
                    }
                    JSONObject data = rootObject.getJSONObject("data");
                    goodsObject = data.optJSONObject("history");

                    if(goodsObject != null){
                        welfareInfo = new WelfareInfo(goodsObject);
                    }
                    updateButtonState();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                if (isActivityDead()) return;
                if(tipDialog.isShowing()){
                    tipDialog.dismiss();
                }
            }
        });

    }

    private void markUsed(final CompoundButton buttonView) {
        // welfareInfo must already be loaded here, because its id is read at call time.
        ApiFactory.create(WelfareApi.class).setWelfareHistoryUsed(welfareInfo.getId()).enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
            }

            // On failure, the box is unchecked and the record reloaded so the page shows the
            // server's state again. Success needs nothing here, because the dialog handler already
            // queued a reload.
            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                if (isActivityDead()) return;
                buttonView.setChecked(false);
                loadWelfare(welfareData);
            }
        });
    }
	
	/**
	 * Returns a holo-light builder; callers add the message and buttons themselves.
	 */
	public static AlertDialog.Builder createConfirmDialog(Context context) {
        return new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
    }

	/**
	 * The button is usable only when expired is 0 and status is 1; the branch is then chosen by
	 * isSupportUse, goods type and coupon type. Example: goods type 1 with coupon type 3 and an
	 * empty extern link is in none of the excluded types, so the button is disabled with the
	 * unsupported label. Coupon type 9 is in the excluded list, so it falls to the last else and
	 * is enabled.
	 */
	private void updateButtonState() {
        if(welfareInfo == null){
            return;
        }
        showSupplier(welfareInfo.getSupplier());
        Goods goods = welfareInfo.getGoods();
        showGoods(goods);
        boolean customUseSupport = welfareInfo.getExpired() == 0 && welfareInfo.getStatus() == 1;
        if(customUseSupport){
            if(!welfareInfo.isSupportUse()){
                actionButton.setEnabled(false);
                actionButton.setText("该版本暂不支持");
                actionButton.setTextColor(getResources().getColor(R.color.button_disable));
            }else{
                if(goods.getType() == 4){
                    actionButton.setEnabled(true);
                    actionButton.setText("立即领取");
                }else if(goods.getType() == 1){
                    if(goods.getCouponType() == 1 || goods.getCouponType() == 4){
                        actionButton.setEnabled(false);
                        actionButton.setText("该版本暂不支持");
                        actionButton.setTextColor(getResources().getColor(R.color.button_disable));
                    }else if(goods.getCouponType() == 2 && !TextUtils.isEmpty(goods.getExternLink())){
                        actionButton.setEnabled(true);
                        actionButton.setText("立即使用");
                        // This is the only branch that shows setUsedLayout, and no branch hides it
                        // again.
                        findViewById(R.id.setUsedLayout).setVisibility(View.VISIBLE);
                        actionButton.setVisibility(View.VISIBLE);
                    }else if(goods.getCouponType() != 5
                            && goods.getCouponType() != 9
                            && goods.getCouponType() != 10
                            && goods.getCouponType() != 11
                            && goods.getCouponType() != 12
                            && goods.getCouponType() != 13
                            && goods.getCouponType() != 22
                            && goods.getCouponType() != 23
                            && goods.getCouponType() != 24
                            && goods.getCouponType() != 38
                            && goods.getCouponType() != 45
                            ){
                        if(!TextUtils.isEmpty(goods.getExternLink())){
                            actionButton.setEnabled(true);
                            actionButton.setText("立即使用");
                        }else {
                            actionButton.setEnabled(false);
                            actionButton.setText("该版本暂不支持");
                            actionButton.setTextColor(getResources().getColor(R.color.button_disable));
                        }
                    }else {
                        actionButton.setEnabled(true);
                        actionButton.setText("立即使用");
                    }
                }else{
                    actionButton.setEnabled(false);
                    actionButton.setText("该版本暂不支持");
                    actionButton.setTextColor(getResources().getColor(R.color.button_disable));
                }
            }

        }else {
            actionButton.setEnabled(false);
            actionButton.setTextColor(getResources().getColor(R.color.button_disable));
            if(welfareInfo.getStatus() == 2){
                if(goods.getCouponType() == 4){
                    actionButton.setText("已领取");
                }else {
                    actionButton.setText("已使用");
                }
            }else{
                actionButton.setText("已过期");
            }
        }
    }

    /**
     * With a null supplier, only the provider line is hidden; the introduction view keeps its
     * previous text.
     */
    private void showSupplier(Supplier supplier) {
        TextView providerView = (TextView) findViewById(R.id.providerView);
        if(supplier == null){
            providerView.setVisibility(View.GONE);
        }else{
            providerView.setVisibility(View.VISIBLE);
            providerView.setText(getString(R.string.welfare_provider, supplier.getName()));
            TextView providerIntroduceView = (TextView) findViewById(R.id.providerIntroduceView);
            providerIntroduceView.setText(supplier.getServiceDesc());
        }
    }

    /**
     * Returns on null goods, leaving the header and WebView as they were.
     */
    private void showGoods(Goods goods) {
        if(goods == null){
            return;
        }


        if(TextUtils.isEmpty(goods.getName())){
            ((ViewGroup)titleDescLabel.getParent()).setVisibility(View.GONE);
        }else{
            ((ViewGroup)titleDescLabel.getParent()).setVisibility(View.VISIBLE);
            titleDescLabel.setText(goods.getName()+"简介");
        }

        //显示红点
        guildRedImage.setVisibility(View.VISIBLE);

        int type = goods.getType();
        View headView = null;
        headView = getLayoutInflater().inflate(R.layout.layout_goods_head_virtual, null);
        // Clearing first means repeated loads replace the header rather than stacking copies. For
        // goods type 4, the fresh header is added but left unfilled.
        headerLayout.removeAllViews();
        headerLayout.addView(headView);
        headerLayout.invalidate();
        if (type != 4){
            TextView nameView = (TextView) headView.findViewById(R.id.nameView);
            nameView.setText(goods.getName());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

            TextView timeView = (TextView) headView.findViewById(R.id.timeView);
            // The validity bounds are multiplied by 1000L, so they are treated as seconds and
            // turned into milliseconds with long arithmetic. The dates are formatted in the
            // device's time zone.
            String validFrom = sdf.format(new Date(welfareInfo.getValidFrom() * 1000L));
            String validTo = sdf.format(new Date(welfareInfo.getValidTo() * 1000L));
            timeView.setText(getString(R.string.valid_date_tip1, validFrom, validTo));
            double sp = welfareInfo.getDiscountPrice();
            TextView valueView = (TextView) headView.findViewById(R.id.valueView);
            // For coupon types 7 and 8, priceType 3 with status 1 shows a placeholder. Otherwise
            // the int cast truncates the record's origin price, so 9.9 shows as 9. Other types
            // show the goods price minus the discount: 50.0 - 12.5 gives "¥37.5", and 50.0 - 10.0
            // gives "¥40".
            if(goods.getCouponType() == 7 || goods.getCouponType() == 8){
                if(goods.getPriceType() == 3){
                    if(welfareInfo.getStatus() == 1){
                        valueView.setText("随机");
                        }else {
                        valueView.setText(String.valueOf((int)welfareInfo.getOriginPrice()));
                        }
                }else {
                    valueView.setText(String.valueOf((int)welfareInfo.getOriginPrice()));
                }
            }else {
                valueView.setText(MessageFormat.format("¥{0}", goods.getOriginPrice() - sp));
            }
            TextView min_order_amount_view = (TextView) headView.findViewById(R.id.textview_min_order_amount);
            double min_order_amount = welfareInfo.getMinOrderAmount();
            // A zero minimum leaves the view's visibility untouched. Whole amounts drop the
            // fraction, so 100.0 shows as 100, while 99.5 is printed as is.
            if (min_order_amount!=0.0){
                min_order_amount_view.setVisibility(View.VISIBLE);
                if ((int)min_order_amount==min_order_amount){
                    min_order_amount_view.setText(String.format("满%s可用", String.valueOf(((int)welfareInfo.getMinOrderAmount()))));
                }else {
                    min_order_amount_view.setText(String.format("满%s可用", String.valueOf(welfareInfo.getMinOrderAmount())));
                }
            }
            // The code appears only when the goods' showCode flag is non-zero and the record has a
            // non-empty code. codeLayout is found on the activity, while codeView is found in the
            // new header.
            boolean showCode = goods.getShowCode() != 0 && !TextUtils.isEmpty(welfareInfo.getCode());
            findViewById(R.id.codeLayout).setVisibility(showCode ? View.VISIBLE : View.GONE);
            TextView codeView = (TextView) headView.findViewById(R.id.codeView);
            codeView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                @TargetApi(11)
                public boolean onLongClick(View v) {
                    // Copies whatever the view currently shows. For empty text it returns false,
                    // so the long press is not consumed.
                    String code = ((TextView) v).getText().toString();
                    if(TextUtils.isEmpty(code)){
                        return false;
                    }
                    ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText(code, code);
                    clipboardManager.setPrimaryClip(clipData);
                    TipsUtils.showTip(v.getContext(), "优惠码已复制");
                    return true;
                }
            });
            codeView.setText(welfareInfo.getCode());
        }
        // The usage row is visible only when there is an instructions URL, which
        // toUsageIntroduction opens.
        findViewById(R.id.usageLayout).setVisibility(TextUtils.isEmpty(goods.getInstructs()) ? View.GONE : View.VISIBLE);
        // Only a desc that looks like a URL is loaded; otherwise the WebView keeps its current
        // content.
        if(!TextUtils.isEmpty(goods.getDesc())
                && (goods.getDesc().startsWith("http") || goods.getDesc().startsWith("https")) ){
            webView.loadUrl(goods.getDesc());
        }

    }

    // guild_red_iv
    ImageView guildRedImage;
    TextView titleDescLabel;
    /**
     * Does nothing before the record loads. The red dot is hidden on the first tap even when there
     * is no URL to open.
     */
    public void toUsageIntroduction(View view) {
        if(welfareInfo == null || welfareInfo.getGoods() == null){
            return;
        }
        String url = welfareInfo.getGoods().getInstructs();
        if (guildRedImage.getVisibility()==View.VISIBLE){
            guildRedImage.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(url)){
            Intent intent = new Intent(view.getContext(), CommonBrowserActivity.class);
            intent.putExtra("news_url", url);
            intent.putExtra("news_title", "使用说明");
            startActivity(intent);
        }
    }

    PopupWindow popupWindow;

    /**
     * A record that is not supported goes straight to openGoodsLink. Goods type 1 first copies the
     * code when it is shown, then switches on coupon type. Goods type 4 does nothing here, and
     * every other type goes to openGoodsLink.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void toUseImmediately(View view) {
        if(welfareInfo == null){
            return;
        }
        Goods goods = welfareInfo.getGoods();
        if(!welfareInfo.isSupportUse()){
            openGoodsLink(goods);
            return;
        }
        Supplier supplier = welfareInfo.getSupplier();
        int type = goods.getType();
        if (type == 1){
            boolean showCode = goods.getShowCode() != 0 && !TextUtils.isEmpty(welfareInfo.getCode());
            if(showCode){
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText(welfareInfo.getCode(), welfareInfo.getCode());
                clipboardManager.setPrimaryClip(clipData);
                TipsUtils.showTip(this, "优惠码已复制到剪贴板");
            }
            switch (goods.getCouponType()){
                case 1:
                    // A supplier URL wins. Otherwise a scheme URI ending in
                    // supplierCode.serviceCode is built (codes "a" and "b" give ".../open/a.b"),
                    // and if no app can handle it, the goods link is opened instead.
                    if(supplier != null){
                        if(!TextUtils.isEmpty(supplier.getUrl())){
                            CommonBrowserActivity.openUrl(view.getContext(), supplier.getUrl());
                        }else {
                            String supplierId = supplier.getSupplierCode() + "." + supplier.getServiceCode();
                            Uri uri = Uri.parse("chelunwelfare://service/home/open/" + supplierId);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            if(AppHelper.canHandleIntent(this, intent)){
                                startActivity(intent);
                            }else {
                                openGoodsLink(goods);
                            }
                        }
                    }else{
                        openGoodsLink(goods);
                    }
                    break;
                case 9:
                case 11:
                case 12:
                case 13:
                    break;
                case 10:
                    // Opens the recharge screen without passing any record data.
                    OilCardRechargeActivity.start(this);
                    break;
                case 22:
                    break;
                case 23:
                    break;
                case 24:
                    break;
                // these coupon types have no action here
                case 5:
                case 38:
                case 45:
                    break;
                case 2:
                    // With an empty extern link, the tap does nothing.
                    if (!TextUtils.isEmpty(goods.getExternLink())) {
                        CommonBrowserActivity.openUrl(this, goods.getExternLink());
                    }
                    break;
                default:
                    openGoodsLink(goods);
                    break;
            }
        }else if(goods.getType() != 4){
            openGoodsLink(goods);
        }
    }

    /**
     * Tries the goods' extern link first. Next comes openHook, but only if it starts with "http"
     * or "autopaiwz". Otherwise it falls back to the download link, which is passed on even if
     * empty.
     */
    private void openGoodsLink(Goods goods) {
        if(!TextUtils.isEmpty(goods.getExternLink())){
            CommonBrowserActivity.openUrl(this, goods.getExternLink());
        }else{
            if(!TextUtils.isEmpty(welfareInfo.getOpenHook()) &&
                    (welfareInfo.getOpenHook().startsWith("http") || welfareInfo.getOpenHook().startsWith("autopaiwz"))){
                CommonBrowserActivity.openUrl(this, welfareInfo.getOpenHook());
            }else {
                CommonBrowserActivity.openUrl(this, welfareInfo.getDownloadLink());
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welfare;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the popup if one is showing, so it does not outlive the activity.
        if(popupWindow != null && popupWindow.isShowing()){
            popupWindow.dismiss();
        }
    }
}
