/*
 * Shows the result screen after an ask-price, trade-in or test-drive submission and offers a
 * follow-up action chosen by the show type in the arguments: a list of finance plans to apply for
 * (1003), a trade-in valuation request (1002), or a mortgage-loan or second-hand-car banner
 * (1001). One of the three static factories builds the argument bundle, and onCreate reads it back
 * into fields. onCreateView inflates the layout once and runs initToolbar, initViews and
 * setupContent in that order. setupContent shows one ViewStub in the shared header view and starts
 * that mode's requests through the BaojiaApi service. Retrofit callbacks update the header, the
 * loading view and the load-more footer, and return early when the fragment is no longer attached
 * to an activity; a successful submission finishes the host activity.
 */
package cn.branonex.baojia.ui.fragment.ask_result;

import cn.branonex.baojia.model.BaseModel;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import cn.branonex.baojia.AppConfig;
import cn.branonex.baojia.AppFlavor;
import cn.branonex.baojia.R;
import cn.branonex.baojia.api.BaojiaApi;
import cn.branonex.baojia.model.ApiResult;
import cn.branonex.baojia.model.ChannelResponse;
import cn.branonex.baojia.model.ClickStat;
import cn.branonex.baojia.model.LoanApplication;
import cn.branonex.baojia.model.LoanPlan;
import cn.branonex.baojia.model.LoanPlanModel;
import cn.branonex.baojia.model.MessageResponse;
import cn.branonex.baojia.stat.EventTracker;
import cn.branonex.baojia.ui.ApplyForLoanActivity;
import cn.branonex.baojia.ui.adapter.AskResultAdapter;
import cn.branonex.baojia.utils.AppPreferences;
import cn.branonex.baojia.utils.LinkOpener;
import cn.branonex.baojia.utils.ToastUtils;
import cn.branonex.baojia.widget.AutoScaleImageVIew;
import com.dratetia.libraries.clui.multitype.list.LoadMoreFooter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.dratetia.libraries.clui.toolbar.ClToolbar;
import com.dratetia.support.config.ConfigManager2;
import com.dratetia.support.hosts.ApiManager;
import com.dratetia.support.network.RequestParams;
import com.google.gson.Gson;

import java.math.BigDecimal;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as its own click listener only for the back button; the bottom button and banners get the
 * listener fields declared below.
 */
public class FragmentAskResultOld
  extends Fragment
  implements View.OnClickListener
{
  /**
   * Holds the header view, the finance plan rows and the footer; submitLoanApply reads the user's
   * selected plans from it.
   */
  private AskResultAdapter adapter;
  /**
   * Created in the constructor, so it exists before any lifecycle method or callback runs.
   */
  BaojiaApi apiService;
  private AutoScaleImageVIew carEvaluationTipImage;
  private TextView carEvaluationTitle;
  private String carPrice;
  private String carTypeId;
  private String cityId;
  private String cityName;
  private String loanName;
  RequestManager imageLoader;
  /**
   * Used by the valuation mode: showValuationLayout sets it on the bottom button, which then sends
   * the trade-in order through submitOrder.
   */
  private View.OnClickListener onRetryClickListener = new View.OnClickListener()
  {
    @Override
    public void onClick(View view)
    {
      FragmentAskResultOld.this.submitOrder();
    }
  };
  /**
   * Opens the second-hand page for the DrivingTest flavor. A URL fetched by getSecondHandLink
   * takes priority; until it arrives, or when the server reports the feature closed, a URL is
   * built from seriesNameSpell.
   */
  private View.OnClickListener onSecondHandClickListener = new View.OnClickListener()
  {
    @Override
    public void onClick(View view)
    {
      EventTracker.logEventWithParam(FragmentAskResultOld.this.getContext(), "582_cxview", "二车手");
      EventTracker.logEvent(FragmentAskResultOld.this.getContext(), "second_hand_car_single_enter");
      if (TextUtils.isEmpty(secondHandUrl))
      {
        EventTracker.logEvent(FragmentAskResultOld.this.getContext(), "second_hand_car_serial_enter");
        // The path segment depends on the app type, and only the QueryViolations flavor gets a
        // query suffix as its last segment.
        String url = AppFlavor.QueryViolations.toString().equals(AppConfig.getCourier().getAppType())
            ? String.format("http://m.taoche.com/dratetia/%s/%s/%s", new Object[] { "chelunwz", seriesNameSpell, "?versions=2" })
            : AppFlavor.DrivingTest.toString().equals(AppConfig.getCourier().getAppType())
            ? String.format("http://m.taoche.com/dratetia/%s/%s/%s", new Object[] { "chelunjz", seriesNameSpell, "" })
            : String.format("http://m.taoche.com/dratetia/%s/%s/%s", new Object[] { "chelunjz", seriesNameSpell, "" });
        LinkOpener.openUrl(view.getContext(), url, "同系二手车");
      }
      else
      {
        LinkOpener.openUrl(view.getContext(), secondHandUrl, "");
      }
      EventTracker.logEventWithParam(FragmentAskResultOld.this.getContext(), "604_chexi", "同款二手车");
    }
  };
  /**
   * Loan mode's bottom button: submits right away once a session request has succeeded, otherwise
   * asks for a session first.
   */
  private View.OnClickListener onToggleClickListener = new View.OnClickListener()
  {
    @Override
    public void onClick(View view)
    {
      if (sessionReady)
      {
        FragmentAskResultOld.this.submitLoanApply();
        return;
      }
      FragmentAskResultOld.this.requestSessionStart();
    }
  };
  private int enterType;
  /**
   * Default for the flag parameter; onCreate replaces it with the SOURCE_FLAG argument, which may
   * be null, so submitLoanApply falls back to "2" when it is empty.
   */
  private String loanFlag = "2";
  private LoadMoreFooter loadMoreView;
  private View loadingView;
  private TextView loanContent;
  private View loanLayout;
  private String loanPos;
  private String loanRefer;
  /**
   * Next page to request from the finance list, starting at 1; loadPage resets it on a fresh load
   * and advances it after each non-empty page.
   */
  private int pageIndex = 1;
  private String phone;
  private View rootView;
  /**
   * Click statistics filled by fillRefParams and sent as JSON both inside the loan request and in
   * the follow-up pushEvent call.
   */
  private ClickStat refParams;
  private RecyclerView recyclerView;
  private View headView;
  private TextView  resultContentView;
  private View mortgageLayout;
  private View valuationLayout;
  private AutoScaleImageVIew secondHandImage;
  /**
   * Set only by getSecondHandLink's callback; while empty, the second-hand listener builds its own
   * URL.
   */
  private String secondHandUrl;
  private View secondHandLayout;
  private String seriesNameSpell;
  /**
   * Counts failed session attempts; once it is at least 1, requestSessionStart submits the loan
   * instead of waiting for a session.
   */
  private int sessionFailCount;
  /**
   * Set true only by a session reply with code 1; decides whether the loan button submits
   * directly.
   */
  private boolean sessionReady;
  /**
   * 1001 mortgage or second-hand, 1002 valuation, 1003 loan plans, as written by the factories;
   * onCreate defaults to 1003 when the key is absent.
   */
  private int showType;
  private String title;
  private ClToolbar toolbar;
  private TextView mortgageApplyButton ;
  private TextView mortgageContent;
  private String tipImage;
  private LoanApplication userInfo;
  
  private TextView backButton;
  
  private TextView sureButton;
  
  /**
   * Trade-in channel sent by submitOrder; comes from the arguments, or from the bottom-link reply
   * when that reply names a channel.
   */
  private String valueChannelId;
  
  /**
   * The default title matches enter type 1; onCreate may replace it before the views read it.
   */
  public FragmentAskResultOld()
  {
    refParams = new ClickStat();
    title = "免费询价成功";
    apiService = ApiManager.create(BaojiaApi.class);
  }
  
  /**
   * Called at the end of setupContent, so the timestamp records when the screen was built, not
   * when the loan is submitted. pos is set only when given.
   */
  private void fillRefParams()
  {
    if (!TextUtils.isEmpty(loanPos)) {
      refParams.setPos(loanPos);
    }
    refParams.setSubmit("orderLoan");
    refParams.setTimestamp(System.currentTimeMillis());
    refParams.setCarId(carTypeId);
    refParams.setRefer(loanRefer);
  }
  
  /**
   * Starts from the saved loan model, or a blank one, and overlays this screen's city, name and
   * phone. The login phone is looked up only when no saved phone exists, and the last line then
   * sets userTel to the phone argument regardless. An empty city name becomes Beijing.
   */
  private void getLoanInfomation()
  {
    userInfo = AppPreferences.getLoanModel(getContext());
    if (userInfo == null) {
      userInfo = new LoanApplication();
    }
    if ((TextUtils.isEmpty(userInfo.userTel)) && (LinkOpener.courierClient != null)) {
      userInfo.userTel = LinkOpener.courierClient.getLoginUserPhone(getContext());
    }
    userInfo.cityId = cityId;
    if (TextUtils.isEmpty(cityName)) {
      cityName = "北京";
    }
    userInfo.cityName = cityName;
    userInfo.userName = loanName;
    userInfo.userTel = phone;
  }
  
  /**
   * Asks for the bottom link of this car and city. A reply without a channel id shows the mortgage
   * banner; a reply with one stores its picture and channel and switches to the valuation layout.
   * A failed, empty or non-1 reply only hides the loading view.
   */
  public void getMortgageData()
  {
    loadingView.setVisibility(View.VISIBLE);
    apiService.getBottomLink(carTypeId, cityId).enqueue(new Callback<ChannelResponse>()
    {
      @Override
      public void onFailure(Call<ChannelResponse> call, Throwable throwable)
      {
        if (FragmentAskResultOld.this.getActivity() == null) {
          return;
        }
        loadingView.setVisibility(View.GONE);
      }
      
      @Override
      public void onResponse(Call<ChannelResponse> call, Response<ChannelResponse> response)
      {
        if (FragmentAskResultOld.this.getActivity() == null) {
          return;
        }
        loadingView.setVisibility(View.GONE);
        final ChannelResponse result = response.body();
        if ((result == null) || (result.getCode() != 1) || (result.data == null))
        {
          loadingView.setVisibility(View.GONE);
          return;
        }
        if (TextUtils.isEmpty(result.data.channelid))
        {
          FragmentAskResultOld.this.showMortgageLayout();
          // The price is divided by 10000 with integer division, so 156000 shows as 15 and any
          // price below 10000 shows as 0.
          String text = String.format("你的 <font color='#2ea6f2'>%s</font> 最高帮你贷款<font color='#2ea6f2'>%d万</font>元!<br><font color='#2ea6f2'>选择车抵贷，只押证不押车!</font>", new Object[] { result.data.name, Integer.valueOf(result.data.getPrice() / 10000) });
          mortgageContent.setText(Html.fromHtml(text));
          mortgageApplyButton.setOnClickListener(new View.OnClickListener()
          {
            @Override
            public void onClick(View view)
            {
              LinkOpener.openUrl(view.getContext(), result.data.url, "");
              EventTracker.logEventWithParam(FragmentAskResultOld.this.getContext(), "625_xjcg", "免费询价>成功_车抵贷>立即申请");
            }
          });
          return;
        }
        // Both must be set before showValuationLayout, which loads tipImage and whose button sends
        // valueChannelId.
        tipImage = result.data.picture;
        valueChannelId = result.data.channelid;
        FragmentAskResultOld.this.showValuationLayout();
      }
    });
  }
  
  /**
   * Failures are ignored and the click listener keeps building its own URL. The URL is kept only
   * when code is 1 and isopen is present and non-zero.
   */
  private void getSecondHandLink()
  {
    apiService.getLinkTkesc().enqueue(new Callback<JSONObject>()
    {
      @Override
      public void onFailure(Call<JSONObject> call, Throwable throwable) {}
      
      @Override
      public void onResponse(Call<JSONObject> call, Response<JSONObject> response)
      {
        JSONObject result = response.body();
        if ((result != null) && (1 == result.optInt("code")))
        {
          JSONObject data = result.optJSONObject("data");
          if ((data != null) && (data.optInt("isopen", 0) != 0)) {
            secondHandUrl = data.optString("url");
          }
        }
      }
    });
  }
  
  /**
   * Inflated with no parent because the adapter attaches it as the list header in setupContent.
   */
  private void initHeadView()
  {
    headView = View.inflate(getContext(), R.layout.bj_row_headview_ask_result, null);
    resultContentView = ((TextView)headView.findViewById(R.id.result_content));
    // These are ViewStubs. Views inside them, such as mortgage_content or car_evaluation_title,
    // can only be found from headView after setVisibility(View.VISIBLE) inflates the stub. That is why the
    // show methods set visibility first.
    mortgageLayout = ((ViewStub)headView.findViewById(R.id.mortgage_layout));
    valuationLayout = ((ViewStub)headView.findViewById(R.id.valuation_layout));
    loanLayout = ((ViewStub)headView.findViewById(R.id.loan_layout));
    secondHandLayout = ((ViewStub)headView.findViewById(R.id.secondhand_layout));
  }
  
  /**
   * Back navigation in the toolbar finishes the host activity without logging an event, unlike the
   * back button handled in onClick.
   */
  private void initToolbar()
  {
    if (getContext() == null) {
      return;
    }
    toolbar = ((ClToolbar)rootView.findViewById(R.id.bj_abs_toolbar));
    toolbar.setTitle(title);
    toolbar.setNavigationOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        FragmentAskResultOld.this.getActivity().finish();
      }
    });
  }
  
  /**
   * Must run before setupContent, which uses every view found here and the header built by
   * initHeadView.
   */
  private void initViews()
  {
    if (getContext() == null) {
      return;
    }
    initHeadView();
    loadingView = rootView.findViewById(R.id.bj_loading_view);
    recyclerView = ((RecyclerView)rootView.findViewById(R.id.recyclerview));
    loadMoreView = new LoadMoreFooter(getContext(), R.drawable.bj_selector_shape_list_item_white);
    backButton = ((TextView)rootView.findViewById(R.id.btn_back));
    sureButton = ((TextView)rootView.findViewById(R.id.btn_sure));
  }
  
  /**
   * Loan mode (1003). The phone key is spelled as written and must match the key read in onCreate.
   * refer is stored only when non-null, and onCreate reads null for a missing key either way.
   */
  public static FragmentAskResultOld newLoanInstance(int enterType, String carTypeId, String carPrice, String cityId, String cityName, String loanName, String phone, String pos, String refer, String sourceFlag)
  {
    FragmentAskResultOld fragment = new FragmentAskResultOld();
    Bundle bundle = new Bundle();
    bundle.putInt("enter_type", enterType);
    bundle.putInt("extra_show_type", 1003);
    bundle.putString("extra_string_car_type_id", carTypeId);
    bundle.putString("extra_string_car_price", carPrice);
    bundle.putString("extra_string_city_id", cityId);
    bundle.putString("extra_string_city_name", cityName);
    bundle.putString("extra_string_loan_name", loanName);
    bundle.putString("extra_string_phine", phone);
    bundle.putString("SOURCE_FLAG", sourceFlag);
    bundle.putString("pos", pos);
    if (refer != null) {
      bundle.putString("refer", refer);
    }
    fragment.setArguments(bundle);
    return fragment;
  }
  
  /**
   * Mortgage or second-hand mode (1001); no price or name is passed, so those fields stay null in
   * this mode.
   */
  public static FragmentAskResultOld newMortgageInstance(int enterType, String carTypeId, String seriesNameSpell, String cityId, String cityName, String phone)
  {
    FragmentAskResultOld fragment = new FragmentAskResultOld();
    Bundle bundle = new Bundle();
    bundle.putInt("enter_type", enterType);
    bundle.putInt("extra_show_type", 1001);
    bundle.putString("extra_string_car_type_id", carTypeId);
    bundle.putString("extra_string_car_series_name_spell", seriesNameSpell);
    bundle.putString("extra_string_city_id", cityId);
    bundle.putString("extra_string_city_name", cityName);
    bundle.putString("extra_string_phine", phone);
    fragment.setArguments(bundle);
    return fragment;
  }
  
  /**
   * Valuation mode (1002): the channel and tip image come from the caller instead of from
   * getMortgageData.
   */
  public static FragmentAskResultOld newValuationInstance(int enterType, String cityId, String cityName, String channelId, String phone, String tipImage)
  {
    FragmentAskResultOld fragment = new FragmentAskResultOld();
    Bundle bundle = new Bundle();
    bundle.putInt("enter_type", enterType);
    bundle.putInt("extra_show_type", 1002);
    bundle.putString("extra_string_city_id", cityId);
    bundle.putString("extra_string_city_name", cityName);
    bundle.putString("extra_string_phine", phone);
    bundle.putString("extra_string_value_channel_id", channelId);
    bundle.putString("extra_string_value_tip_img", tipImage);
    fragment.setArguments(bundle);
    return fragment;
  }
  
  /**
   * Takes the session URL from remote config, with a relative path as fallback, and does nothing
   * once a session is ready. The request is asynchronous, so the failure count checked below
   * reflects only earlier attempts: after one failure, each later call both sends a new request
   * and submits the loan.
   */
  private void requestSessionStart()
  {
    String sessionUrl = ConfigManager2.getInstance().getCommonValue("baojia_interesting_url");
    if (!sessionReady)
    {
      if (TextUtils.isEmpty(sessionUrl)) {
        sessionUrl = "v1-session-start.html";
      }
      apiService.fetchUrl(sessionUrl).enqueue(new Callback<BaseModel>()
      {
        @Override
        public void onFailure(Call<BaseModel> call, Throwable throwable)
        {
          sessionFailCount += 1;
          sessionReady = false;
        }
        
        @Override
        public void onResponse(Call<BaseModel> call, Response<BaseModel> response)
        {
          if ((response.body() != null) && (response.body().getCode() == 1))
          {
            sessionReady = true;
            return;
          }
          sessionFailCount += 1;
        }
      });
      // once a session start has failed, the loan is submitted without waiting for it
      if (sessionFailCount >= 1) {
        submitLoanApply();
      }
    }
  }
  
  /**
   * Wires the shared list parts first, then takes the branch for showType; every mode then sends a
   * session request and fills the click stats.
   */
  private void setupContent()
  {
    resultContentView.setText(title);
    backButton.setOnClickListener(this);
    loadMoreView.setListView(recyclerView);
    // Each scroll-triggered request uses mode 1, which appends the next page without clearing the
    // list.
    loadMoreView.setOnMoreListener(new LoadMoreFooter.OnMoreListener()
    {
      @Override
      public void getMore()
      {
        FragmentAskResultOld.this.loadPage(1);
      }
    });
    adapter = new AskResultAdapter(getContext());
    adapter.setHeaderView(headView);
    adapter.setFooterView(loadMoreView);
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    recyclerView.setAdapter(adapter);
    switch (showType)
    {
    // This mode has no list, so the footer is dropped. DrivingTest builds show the second-hand
    // banner and fetch its link; other builds let the bottom-link reply pick between a mortgage
    // banner and the valuation layout.
    case 1001: 
      loadMoreView.setVisibility(View.GONE);
      adapter.removeFooterView();
      if (TextUtils.equals(AppConfig.getCourier().getAppType(), AppFlavor.DrivingTest.toString()))
      {
        secondHandLayout.setVisibility(View.VISIBLE);
        secondHandImage = ((AutoScaleImageVIew)headView.findViewById(R.id.secondhand_img));
        imageLoader.load("http://img.cdn.example/g1/img/p/baojia/v6.jpg").into(secondHandImage);
        sureButton.setText("查看更多二手车");
        sureButton.setOnClickListener(onSecondHandClickListener);
        secondHandImage.setOnClickListener(onSecondHandClickListener);
        getSecondHandLink();
        break;
      }
      getMortgageData();
      break;
    case 1002: 
      showValuationLayout();
      break;
    case 1003: 
      // Making the loan stub visible inflates it, which is what lets load_content be found in the
      // header on the next line.
      loanLayout.setVisibility(View.VISIBLE);
      loanContent = ((TextView)headView.findViewById(R.id.load_content));
      String downPayment = "0";
      try
      {
        float price = Float.parseFloat(carPrice);
        // Down payment is 30% of the price, rounded to one decimal place half-up. For example,
        // "15.8" gives 0.3 × 15.8 = 4.74, which shows as 4.7. The float product goes into
        // BigDecimal with its binary error, so values that land near a .x5 boundary can round
        // either way.
        double downPaymentValue = new BigDecimal(0.3F * price).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
        downPayment = String.valueOf(downPaymentValue);
      }
      catch (Exception e)
      {
        // keeps "0" when the price cannot be parsed
      }
      // The repayment term is fixed at 36 months, the same term passed to getFinanceList.
      loanContent.setText(Html.fromHtml(String.format("首付 <font color='#f82d2d'>%s万</font>，还款<font color='#f82d2d'>36</font>个月", new Object[] { downPayment })));
      // Fills userInfo, which submitLoanApply reads for the optional profile fields.
      getLoanInfomation();
      // Mode 0 clears the list and starts from page 1.
      loadPage(0);
      sureButton.setOnClickListener(onToggleClickListener);
      break;
    default: 
      break;
    }
    requestSessionStart();
    fillRefParams();
  }
  
  /**
   * Hides the bottom button because the banner has its own apply button; the stub is made visible
   * before its children are looked up.
   */
  private void showMortgageLayout()
  {
    sureButton.setVisibility(View.GONE);
    mortgageLayout.setVisibility(View.VISIBLE);
    mortgageContent = ((TextView)headView.findViewById(R.id.mortgage_content));
    mortgageApplyButton = ((TextView)headView.findViewById(R.id.mortgage_apply_button));
  }
  
  /**
   * Reached from setupContent or later from getMortgageData's callback. It drops the footer, shows
   * the valuation stub, fills its title with the app name and loads the tip image.
   */
  private void showValuationLayout()
  {
    loadMoreView.setVisibility(View.GONE);
    adapter.removeFooterView();
    valuationLayout.setVisibility(View.VISIBLE);
    carEvaluationTitle = ((TextView)headView.findViewById(R.id.car_evaluation_title));
    carEvaluationTipImage = ((AutoScaleImageVIew)headView.findViewById(R.id.car_evaluation_tip_img));
    carEvaluationTitle.setText(Html.fromHtml(String.format("同时帮我的 <font color='#f82d2d'>%s</font> 估个价", new Object[] { AppConfig.appName })));
    imageLoader.load(tipImage).into(carEvaluationTipImage);
    sureButton.setOnClickListener(onRetryClickListener);
  }
  
  /**
   * Logs by enter type, checks the city and the selection, then posts the application. One to
   * three selected plans are accepted; null, none or more than three show a toast and send
   * nothing.
   */
  public void submitLoanApply()
  {
    if (enterType == 2) {
      EventTracker.logEventWithParam(getContext(), "625_xjcg", "置换购车>成功>确定贷款");
    } else if (enterType == 1) {
      EventTracker.logEventWithParam(getContext(), "625_xjcg", "免费询价>成功_贷款>确定贷款");
    }
    List<LoanPlan> list = adapter.getSelectedItems();
    if (TextUtils.isEmpty(cityId))
    {
      ToastUtils.showToast(getContext(), "请选择城市");
    }
    else if (list == null)
    {
      ToastUtils.showToast(getContext(), "您还没有选择金融产品");
    }
    else if (list.size() == 0)
    {
      ToastUtils.showToast(getContext(), "您还没有选择金融产品");
    }
    else if (list.size() > 3)
    {
      ToastUtils.showToast(getContext(), "一次最多申请3个金融产品");
    }
    else
    {
      loadingView.setVisibility(View.VISIBLE);
      // schemes: PackageId_ProductId_PromotionId, comma separated
      StringBuilder builder = new StringBuilder();
      // For plans 12/34 with no promotion and 56/78 with promotion 9, the loop builds
      // 12_34_0,56_78_9.
      for (int i = 0; i < list.size(); i++)
      {
        LoanPlan plan = list.get(i);
        builder.append(plan.PackageId);
        builder.append("_");
        builder.append(plan.ProductId);
        builder.append("_");
        builder.append(plan.ProductPromotionId == null ? "0" : plan.ProductPromotionId);
        if (i != list.size() - 1) {
          builder.append(",");
        }
      }
      String schemes = builder.toString();
      RequestParams params = new RequestParams();
      try
      {
        params.put("username", loanName);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      params.put("call_time", String.valueOf(System.currentTimeMillis()));
      params.put("usertel", phone);
      params.put("cityid", cityId);
      params.put("from", AppConfig.getChannel());
      params.put("carid", carTypeId);
      params.put("carprice", carPrice);
      params.put("schemes", schemes);
      if (TextUtils.isEmpty(loanFlag)) {
        params.put("flag", "2");
      } else {
        params.put("flag", loanFlag);
      }
      params.put("refparams", new Gson().toJson(refParams));
      // Profile fields are indexes into the code tables of ApplyForLoanActivity; a negative index
      // means unset, and that key is left out of the request.
      if (userInfo != null)
      {
        if (userInfo.certificateType >= 0) {
          params.put("certificatetype", String.valueOf(ApplyForLoanActivity.CERTIFICATE_CODES[userInfo.certificateType]));
        }
        if (!TextUtils.isEmpty(userInfo.certificateNumber)) {
          params.put("certificatenumber", userInfo.certificateNumber);
        }
        if (userInfo.career >= 0) {
          params.put("career", "" + ApplyForLoanActivity.CAREER_CODES[userInfo.career]);
        }
        if (userInfo.income >= 0) {
          params.put("income", "" + ApplyForLoanActivity.INCOME_CODES[userInfo.income]);
        }
        if (userInfo.insurance >= 0) {
          params.put("insurance", "" + ApplyForLoanActivity.INSURANCE_CODES[userInfo.insurance]);
        }
        if (userInfo.funds >= 0) {
          params.put("funds", "" + ApplyForLoanActivity.FUNDS_CODES[userInfo.funds]);
        }
        if (userInfo.credit >= 0) {
          params.put("credit", "" + ApplyForLoanActivity.CREDIT_CODES[userInfo.credit]);
        }
        if (userInfo.houseState >= 0) {
          params.put("housestate", "" + ApplyForLoanActivity.HOUSE_CODES[userInfo.houseState]);
        }
        if (userInfo.maritalStatus >= 0) {
          params.put("maritalstatus", "" + ApplyForLoanActivity.MARITAL_CODES[userInfo.maritalStatus]);
        }
        if (userInfo.education >= 0) {
          params.put("education", "" + ApplyForLoanActivity.EDUCATION_CODES[userInfo.education]);
        }
        if (userInfo.isHaveDrivingLicense >= 0) {
          params.put("ishavedrivinglicense", "" + ApplyForLoanActivity.DRIVING_LICENSE_CODES[userInfo.isHaveDrivingLicense]);
        }
      }
      apiService.submitAutoLoan(params).enqueue(new Callback<LoanPlanModel>()
      {
        @Override
        public void onFailure(Call<LoanPlanModel> call, Throwable throwable)
        {
          if (FragmentAskResultOld.this.getActivity() == null) {
            return;
          }
          loadingView.setVisibility(View.GONE);
          ToastUtils.showToast(FragmentAskResultOld.this.getContext(), "网络异常");
        }
        
        @Override
        public void onResponse(Call<LoanPlanModel> call, Response<LoanPlanModel> response)
        {
          if (FragmentAskResultOld.this.getActivity() == null) {
            return;
          }
          loadingView.setVisibility(View.GONE);
          LoanPlanModel result = response.body();
          // On success the plan page opens when the reply carries a URL, the click stats are
          // pushed, and the activity finishes. A failed reply shows the server message only when
          // it has one.
          if ((result != null) && (result.getCode() == 1))
          {
            if ((result.data != null) && (result.data.loan_plan_url != null)) {
              LinkOpener.openUrl(FragmentAskResultOld.this.getActivity(), result.data.loan_plan_url, null);
            }
            apiService.pushEvent(new Gson().toJson(refParams)).enqueue(new Callback<ApiResult>()
            {
              // the reply is not used
              @Override
              public void onFailure(Call<ApiResult> call, Throwable throwable) {}
              
              @Override
              public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {}
            });
            FragmentAskResultOld.this.getActivity().finish();
          }
          else if ((result != null) && (!TextUtils.isEmpty(result.getMsg())))
          {
            ToastUtils.showToast(FragmentAskResultOld.this.getContext(), result.getMsg());
          }
        }
      });
    }
  }
  
  /**
   * Mode 0 is the first load and mode 2 a refresh: both clear the adapter and return to page 1,
   * while mode 1 appends the next page. The request asks for a 30% down payment, 36 months, 20
   * rows per page and flag 2.
   */
  private void loadPage(int mode)
  {
    loadingView.setVisibility(View.VISIBLE);
    if ((mode == 0) || (mode == 2))
    {
      adapter.clear();
      pageIndex = 1;
    }
    if (mode == 0) {
      loadingView.setVisibility(View.VISIBLE);
    }
    loadMoreView.setLoading(true);
    apiService.getFinanceList(carTypeId, carPrice, cityId, 0.3F, 36, pageIndex, 20, "2").enqueue(new Callback<MessageResponse>()
    {
      @Override
      public void onFailure(Call<MessageResponse> call, Throwable throwable)
      {
        if (FragmentAskResultOld.this.getActivity() == null) {
          return;
        }
        loadMoreView.showMessage("网络不给力", true);
        loadingView.setVisibility(View.GONE);
        loadMoreView.setLoading(false);
      }
      
      @Override
      public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response)
      {
        if (FragmentAskResultOld.this.getActivity() == null) {
          return;
        }
        MessageResponse result = response.body();
        if ((result != null) && (result.getCode() == 1) && (result.data != null))
        {
          if ((result.data.list != null) && (!result.data.list.isEmpty()))
          {
            adapter.appendItems(result.data.list);
            // A page with a single row is treated as the last and hides the footer; a longer page
            // leaves the footer ready for more.
            if (result.data.list.size() <= 1) {
              loadMoreView.setVisibility(View.GONE);
            } else {
              loadMoreView.loadComplete(false);
            }
            // Advanced only after a non-empty page, so a failed request retries the same page.
            pageIndex += 1;
          }
          else if (adapter.isEmpty())
          {
            ToastUtils.showToast(FragmentAskResultOld.this.getContext(), result.getMsg());
            loadMoreView.showMessage("获取数据异常", true);
          }
          else
          {
            loadMoreView.setOnMoreListener(null);
            loadMoreView.showMessage("没有更多数据", false);
          }
        }
        else
        {
          ToastUtils.showToast(FragmentAskResultOld.this.getContext(), "请求数据异常");
          loadMoreView.showMessage("获取数据异常", true);
        }
        loadingView.setVisibility(View.GONE);
        loadMoreView.setLoading(false);
      }
    });
  }
  
  /**
   * Glide is bound here, before onCreateView, so the image loads in setupContent and
   * showValuationLayout have a loader.
   */
  @Override
  public void onAttach(Context context)
  {
    super.onAttach(context);
    imageLoader = Glide.with(this);
  }
  
  /**
   * Handles only the back button. It finishes the activity, then logs a label chosen by enter type
   * and, for enter type 1, by show type; an unknown show type logs an empty label.
   */
  @Override
  public void onClick(View view)
  {
    if (view != backButton) {
      return;
    }
    getActivity().finish();
    if (enterType == 2)
    {
      EventTracker.logEventWithParam(getContext(), "625_xjcg", "置换购车>成功>返回");
    }
    else if (enterType == 1)
    {
      String label = "";
      switch (showType)
      {
      case 1001: 
        label = "免费询价>成功_车抵贷>返回";
        break;
      case 1002: 
        label = "免费询价>成功_置换>返回";
        break;
      case 1003: 
        label = "免费询价>成功_贷款>返回";
        break;
      default: 
        break;
      }
      EventTracker.logEventWithParam(getContext(), "625_xjcg", label);
    }
  }
  
  /**
   * Reads the factory arguments back into fields. Without arguments it returns early, so showType
   * stays 0 and setupContent takes none of the mode branches. Enter types 1 to 3 pick the title;
   * other values keep the constructor's title.
   */
  @Override
  public void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
    if (getArguments() == null) {
      return;
    }
    showType = getArguments().getInt("extra_show_type", 1003);
    enterType = getArguments().getInt("enter_type", 1);
    seriesNameSpell = getArguments().getString("extra_string_car_series_name_spell");
    carTypeId = getArguments().getString("extra_string_car_type_id");
    carPrice = getArguments().getString("extra_string_car_price");
    cityId = getArguments().getString("extra_string_city_id");
    cityName = getArguments().getString("extra_string_city_name");
    loanName = getArguments().getString("extra_string_loan_name");
    phone = getArguments().getString("extra_string_phine");
    valueChannelId = getArguments().getString("extra_string_value_channel_id");
    tipImage = getArguments().getString("extra_string_value_tip_img");
    loanFlag = getArguments().getString("SOURCE_FLAG");
    loanRefer = getArguments().getString("refer");
    loanPos = getArguments().getString("pos");
    switch (enterType)
    {
    case 1: 
      title = "免费询价成功";
      break;
    case 2: 
      title = "提交置换成功";
      break;
    case 3: 
      title = "预约试驾成功";
      break;
    default: 
      break;
    }
  }
  
  /**
   * rootView is kept across view re-creation, so the inflate and setup run only on the first call
   * and later calls return the same view.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle)
  {
    if (rootView == null)
    {
      rootView = inflater.inflate(R.layout.bj_fragment_ask_result, null);
      initToolbar();
      initViews();
      setupContent();
    }
    return rootView;
  }
  
  @Override
  public void onDestroy()
  {
    super.onDestroy();
  }
  
  /**
   * Sends the trade-in order with the channel, city, phone, user id and app name. Code 1 shows a
   * confirmation and finishes the activity; another code shows the server message; a missing body
   * or a network failure shows a network error.
   */
  public void submitOrder()
  {
    EventTracker.logEventWithParam(getContext(), "625_xjcg", "免费询价>成功_置换>确定");
    loadingView.setVisibility(View.VISIBLE);
    apiService.submitDisplacement(valueChannelId, cityId, cityName, phone, AppConfig.userId, AppConfig.appName).enqueue(new Callback<BaseModel>()
    {
      @Override
      public void onFailure(Call<BaseModel> call, Throwable throwable)
      {
        if (FragmentAskResultOld.this.getActivity() == null) {
          return;
        }
        loadingView.setVisibility(View.GONE);
        ToastUtils.showToast(FragmentAskResultOld.this.getContext(), "网络异常");
      }
      
      @Override
      public void onResponse(Call<BaseModel> call, Response<BaseModel> response)
      {
        if (FragmentAskResultOld.this.getActivity() == null) {
          return;
        }
        loadingView.setVisibility(View.GONE);
        BaseModel result = response.body();
        if (result != null)
        {
          if (result.getCode() == 1)
          {
            ToastUtils.showToast(FragmentAskResultOld.this.getContext(), "您的订单已提交成功，稍后我们会联系您");
            FragmentAskResultOld.this.getActivity().finish();
            return;
          }
          ToastUtils.showToast(FragmentAskResultOld.this.getContext(), result.getMsg());
          return;
        }
        ToastUtils.showToast(FragmentAskResultOld.this.getContext(), "网络异常");
      }
    });
  }
}
