/*
 * Shows the result screen after an enquiry is submitted. It has a toolbar titled with a success
 * message chosen by the entry type, an optional message line, a car name and picture, and a loan
 * block holding an embedded web page. The three static factories pack different argument sets into
 * a Bundle, with a show type of 1001, 1002 or 1003. onCreate unpacks every key into fields.
 * onCreateView then inflates the layout once and calls initToolbar and initViews, which read those
 * fields, so the fields must be filled in onCreate before the view is built.
 */
package cn.branonex.baojia.ui.fragment.ask_result;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.baojia.api.BaojiaApi;
import cn.branonex.baojia.R;
import cn.branonex.baojia.model.AskResultInfo;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.dratetia.libraries.clui.toolbar.ClToolbar;
import com.dratetia.support.network.ApiFactory;
import com.dratetia.support.image.DisplayOptions;
import com.dratetia.support.image.ImageLoader;

public class FragmentAskResult extends Fragment {
    private ClToolbar toolbar;
    private View rootView;
    private int showType;
    private int enterType;
    private String carSeriesNameSpell;
    private String carTypeId;
    private String carPrice;
    private String cityId;
    private String cityName;
    private String loanName;
    private String phone;
    private String channelId;
    private String tipImg;
    /**
     * This is the default title; onCreate replaces it only for enter types 1, 2 and 3.
     */
    private String successText = "免费询价成功";
    /**
     * Whenever arguments exist, onCreate overwrites this initial value with the SOURCE_FLAG
     * argument, which reads as null when the key is absent.
     */
    private String sourceFlag = "2";
    private String state;
    private String msg, title,h5Url, carName,carImg;
    private AskResultInfo model = new AskResultInfo();
    private WebView webView;
    private TextView titleView, msgView, nameView;
    private ImageView imageView;
    private LinearLayout loanLayout;
    private String pos, refer;

    /**
     * Builds the arguments for a car enquiry result: show type 1001 plus car type id, series
     * spelling, city, phone, and the state, title, h5 and msg values that later decide whether the
     * loan block appears.
     */
    public static FragmentAskResult newCarResult(int enterType, String carTypeId, String carSerieSpell, String cityId, String cityName,
                                           String mobile,String state,String title,String h5,String msg) {
        FragmentAskResult fragment = new FragmentAskResult();
        Bundle bundle = new Bundle();
        bundle.putInt("enter_type", enterType);
        bundle.putInt("extra_show_type", 1001);
        bundle.putString("extra_string_car_type_id", carTypeId);
        bundle.putString("extra_string_car_series_name_spell", carSerieSpell);
        bundle.putString("extra_string_city_id", cityId);
        bundle.putString("extra_string_city_name", cityName);
        bundle.putString("extra_string_phine", mobile);
        bundle.putString("extra_state",state);
        bundle.putString("extra_title",title);
        bundle.putString("extra_h5",h5);
        bundle.putString("extra_msg",msg);

        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The channel variant uses show type 1002 and carries a channel id and tip image in place of
     * the car fields.
     */
    public static FragmentAskResult newChannelResult(int enterType, String cityId, String cityName, String channelId, String mobile,
                                              String tipImg,String state,String title,String h5,String msg) {
        FragmentAskResult fragment = new FragmentAskResult();
        Bundle bundle = new Bundle();
        bundle.putInt("enter_type", enterType);
        bundle.putInt("extra_show_type", 1002);
        bundle.putString("extra_string_city_id", cityId);
        bundle.putString("extra_string_city_name", cityName);
        bundle.putString("extra_string_phine", mobile);
        bundle.putString("extra_string_value_channel_id", channelId);
        bundle.putString("extra_string_value_tip_img", tipImg);
        bundle.putString("extra_state",state);
        bundle.putString("extra_title",title);
        bundle.putString("extra_h5",h5);
        bundle.putString("extra_msg",msg);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The loan variant uses show type 1003 and adds price, loan name, source flag, pos, car name
     * and image. refer is stored only when non-null, so otherwise onCreate reads null for it. The
     * stat parameter is what lands under extra_state, the key that initViews compares with "1".
     */
    public static FragmentAskResult newLoanResult(int enterType, String carTypeId, String mPrice, String cityId,
                                           String cityName, String loanName, String mobile, String pos,
                                           String refer, String sourceFlag,       String stat,
                                           String title, String h5Url, String msg, String carName, String carImg) {
        FragmentAskResult fragment = new FragmentAskResult();
        Bundle bundle = new Bundle();
        bundle.putInt("enter_type", enterType);
        bundle.putInt("extra_show_type", 1003);
        bundle.putString("extra_string_car_type_id", carTypeId);
        bundle.putString("extra_string_car_price", mPrice);
        bundle.putString("extra_string_city_id", cityId);
        bundle.putString("extra_string_city_name", cityName);
        bundle.putString("extra_string_loan_name", loanName);
        bundle.putString("extra_string_phine", mobile);
        bundle.putString("SOURCE_FLAG", sourceFlag);
        bundle.putString("pos", pos);
        if (refer != null) {
            bundle.putString("refer", refer);
        }
        bundle.putString("extra_state",stat);
        bundle.putString("extra_title", title);
        bundle.putString("extra_h5", h5Url);
        bundle.putString("extra_msg", msg);
        bundle.putString("extra_car_name",carName);
        bundle.putString("extra_car_img",carImg);
        fragment.setArguments(bundle);
        return fragment;
    }

    private int defaultType = 1;
    RequestManager requestManager;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Glide.with(this) ties the request manager to this fragment's lifecycle.
        requestManager = Glide.with(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Missing keys fall back to 1003 for the show type and 1 for the enter type; missing
            // string keys read as null.
            showType = getArguments().getInt("extra_show_type", 1003);
            enterType = getArguments().getInt("enter_type", 1);
            carSeriesNameSpell = getArguments().getString("extra_string_car_series_name_spell");
            carTypeId = getArguments().getString("extra_string_car_type_id");
            carPrice = getArguments().getString("extra_string_car_price");
            cityId = getArguments().getString("extra_string_city_id");
            cityName = getArguments().getString("extra_string_city_name");
            loanName = getArguments().getString("extra_string_loan_name");
            phone = getArguments().getString("extra_string_phine");
            channelId = getArguments().getString("extra_string_value_channel_id");
            tipImg = getArguments().getString("extra_string_value_tip_img");
            sourceFlag = getArguments().getString("SOURCE_FLAG");
            state = getArguments().getString("extra_state");
            title = getArguments().getString("extra_title");
            msg = getArguments().getString("extra_msg");
            h5Url = getArguments().getString("extra_h5");
            carName = getArguments().getString("extra_car_name");
            carImg = getArguments().getString("extra_car_img");
            refer = getArguments().getString("refer");
            pos = getArguments().getString("pos");
            // Example: enterType 2 sets the trade-in success text, while any value outside 1 to 3
            // keeps the field's initial text.
            switch (enterType) {
                case 1:
                    successText = "免费询价成功";
                    break;
                case 2:
                    successText = "提交置换成功";
                    break;
                case 3:
                    successText = "预约试驾成功";
                    break;
                default:
                    break;
            }
        }

    }

    BaojiaApi apiService;

    // ===============================================================================================================================================================================
    // Constructor { }---------------------------------------------------------------------------------------------------------------------------------------------------------------------

    public FragmentAskResult() {
        // The API service is created in the constructor, so it exists before any lifecycle
        // callback runs.
        apiService = ApiFactory.create(BaojiaApi.class);
    }

    // ===============================================================================================================================================================================
    // Inherited Methods { }---------------------------------------------------------------------------------------------------------------------------------------------------------------------

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is cached, so when the fragment's view is recreated the same inflated tree and
        // loaded web page are returned instead of rebuilt. Inflating with a null parent means the
        // root's layout params are not resolved against container.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.bj_fragment_ask_result_new, null);
            initToolbar();
            initViews();
            setupEmpty();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    // ===============================================================================================================================================================================
    // Methods { }-------------------------------------------------------------------------------------------------------------------------------------------------------------------------

    private void initToolbar() {
        // A detached fragment has a null context; in that case the toolbar is left unset.
        if (getContext() == null) {
            return;
        }
        toolbar = (ClToolbar) rootView.findViewById(R.id.bj_abs_toolbar);
        toolbar.setTitle(successText);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back navigation finishes the whole hosting activity rather than popping only
                // this fragment.
                getActivity().finish();
            }
        });
    }

    private void initViews() {
        if (getContext() == null) {
            return;
        }
        webView = (WebView) rootView.findViewById(R.id.web_view);
        titleView= (TextView) rootView.findViewById(R.id.tv_title);
        loanLayout= (LinearLayout) rootView.findViewById(R.id.ll_loan);
        msgView= (TextView) rootView.findViewById(R.id.tv_msg);
        nameView= (TextView) rootView.findViewById(R.id.tv_name);
        imageView= (ImageView) rootView.findViewById(R.id.iv_img);
        webView.setVerticalScrollbarOverlay(true);

        // JavaScript, DOM storage, geolocation, and wide viewport with overview mode are enabled,
        // so the loan page can run its scripts and fits the screen width.
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
        });
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView itself load every link, so navigation stays
                // inside this view instead of opening an external browser.
                return false;
            }
        });

        if (TextUtils.isEmpty(msg)) {
            // An empty or null message hides the line entirely instead of leaving a blank row.
            msgView.setVisibility(View.GONE);
        } else {
            msgView.setText(msg);
        }

        // The loan block is shown only when state is "1" and both the page url and the title are present
        if (TextUtils.equals("1",state)&&(!TextUtils.isEmpty(h5Url))&&(!TextUtils.isEmpty(title))){
            loanLayout.setVisibility(View.VISIBLE);
            // The page loads only in this branch, so a hidden block never fetches its url.
            // TextUtils.equals accepts a null state, which simply fails the check.
            webView.loadUrl(h5Url);
            titleView.setText(title);
        }else {
            loanLayout.setVisibility(View.GONE);
        }

        // carName and carImg are supplied only by newLoanResult; for the other two factories they
        // are null, so the name text is set to null and the image request is built with a null
        // url.
        nameView.setText(carName);

        ImageLoader.displayImage(getActivity(), new DisplayOptions.Builder().url(carImg).into(imageView).build());
    }

    private void setupEmpty() {
    }

}
