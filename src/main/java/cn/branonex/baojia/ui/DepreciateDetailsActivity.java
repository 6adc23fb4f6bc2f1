/*
 * Shows the price-cut details for one car. The static start method packs the series, car type and
 * news IDs, the city and a position into the intent, and onCreate reads them back under the same
 * keys. onCreate then binds the views and makes a single Retrofit request. A successful response
 * can fill up to three sections: the car's details, the dealer and a list of related cars. The
 * details model is kept in a field so that the ask-floor-price button can later forward its car
 * and dealer IDs, together with the city and position, to AskFloorPriceActivity. The alert view
 * covers failed requests and empty results.
 */
package cn.branonex.baojia.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.branonex.baojia.BaseActionBarActivity;
import cn.branonex.baojia.R;
import cn.branonex.baojia.api.BaojiaApi;
import cn.branonex.baojia.model.CarDepreciateModel;
import cn.branonex.baojia.model.CarDetailPageResponse;
import cn.branonex.baojia.model.DealerParam;
import cn.branonex.baojia.model.YiCheCarModel;
import cn.branonex.baojia.ui.adapter.DepreciateCarAdapter;
import cn.branonex.baojia.utils.JsonUtils;
import com.dratetia.libraries.clui.tips.PageAlertView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.dratetia.support.hosts.ApiManager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DepreciateDetailsActivity extends BaseActionBarActivity implements View.OnClickListener {

    /**
     * Created for each activity instance when its fields are initialised, and used only by
     * loadData.
     */
    BaojiaApi apiService = ApiManager.create(BaojiaApi.class);

    private RequestManager requestManager;

    private int pos;
    private String seriesId;
    private String carTypeId;
    private String newsId;

    private String cityId;
    private String cityName;
    /**
     * Stays null until a response that contains details arrives, and onClick checks it before it
     * opens the ask-floor-price screen.
     */
    private CarDepreciateModel carDepreciateModel;

    private View loadingView;
    private PageAlertView alertView;

    private View mainView;
    private LinearLayout priceLayout1;
    private LinearLayout priceLayout2;
    private TextView carNameView;
    private ImageView carImg;
    private TextView nowPrice1;
    private TextView nowPrice2;
    private TextView presentText;

    private TextView beforePrice;
    private TextView depPrice;

    private TextView remainDay1;
    private TextView remainDay2;
    private View askLowPriceBtn;

    private TextView saleTime;

    private View showListView;
    private CheckBox showCheckBox;
    private TextView descText;
    private LinearLayout listLayout;

    private ListView carListView;
    private DepreciateCarAdapter adapter;

    private TextView dealerName;
    private View is4sView;
    private TextView dealerCompany;
    private  TextView dealerAddress;

    /**
     * The extra keys written here must match the ones onCreate reads, and pos is later forwarded
     * unchanged to AskFloorPriceActivity.
     */
    public static void start(Context context, String seriesId, String carTypeId, String newsId,
                             String cityId, String cityName, int pos) {
        Intent intent = new Intent(context, DepreciateDetailsActivity.class);
        intent.putExtra("extra_string_series_id", seriesId);
        intent.putExtra("extra_string_car_type_id", carTypeId);
        intent.putExtra("extra_string_news_id", newsId);

        intent.putExtra("extra_string_city_id", cityId);
        intent.putExtra("extra_string_city_name", cityName);
        intent.putExtra("pos", pos);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bj_activity_depreciate_details);
        seriesId = getIntent().getStringExtra("extra_string_series_id");
        carTypeId = getIntent().getStringExtra("extra_string_car_type_id");
        newsId = getIntent().getStringExtra("extra_string_news_id");

        cityId = getIntent().getStringExtra("extra_string_city_id");
        cityName = getIntent().getStringExtra("extra_string_city_name");
        // Defaults to 0 when the intent was built without a pos extra.
        pos = getIntent().getIntExtra("pos", 0);

        // Glide.with(activity) ties image loads to this activity's lifecycle, so requests stop
        // when it is destroyed.
        requestManager = Glide.with(this);
        setTitle("降价详情");
        // Views must be bound before loadData, because its callbacks write straight into these
        // fields.
        initViews();
        loadData();
    }

    private void initViews() {
        loadingView = findViewById(R.id.bj_loading_view);
        alertView = (PageAlertView) findViewById(R.id.bj_alert);

        mainView = findViewById(R.id.main_view);
        priceLayout1 = (LinearLayout) findViewById(R.id.price_layout1);
        priceLayout2 = (LinearLayout) findViewById(R.id.price_layout2);
        carNameView = (TextView) findViewById(R.id.car_name);
        carImg = (ImageView) findViewById(R.id.car_img);
        nowPrice1 = (TextView) findViewById(R.id.nowPrice1);
        nowPrice2 = (TextView) findViewById(R.id.nowPrice2);
        presentText = (TextView) findViewById(R.id.present);

        beforePrice = (TextView) findViewById(R.id.beforePrice);
        depPrice = (TextView) findViewById(R.id.depPrice);

        remainDay1 = (TextView) findViewById(R.id.remainDay1);
        remainDay2 = (TextView) findViewById(R.id.remainDay2);
        askLowPriceBtn = findViewById(R.id.askLowPriceBtn);
        // The activity itself handles clicks, and onClick tells the sources apart by comparing the
        // view with askLowPriceBtn and showListView.
        askLowPriceBtn.setOnClickListener(this);

        saleTime = (TextView) findViewById(R.id.saleTime);

        showListView = findViewById(R.id.showList);
        showListView.setOnClickListener(this);
        showCheckBox = (CheckBox) findViewById(R.id.showTv);
        descText = (TextView) findViewById(R.id.desc);

        dealerName = (TextView) findViewById(R.id.dealerName);
        is4sView = findViewById(R.id.is4s);
        dealerCompany = (TextView) findViewById(R.id.dealer_company);
        dealerAddress = (TextView) findViewById(R.id.dealer_address);

        listLayout = (LinearLayout) findViewById(R.id.list_layout);
        carListView = (ListView) findViewById(R.id.car_listView);
        // The adapter starts empty and gets rows only when the response carries a non-empty car
        // list.
        adapter = new DepreciateCarAdapter(this);
        carListView.setAdapter(adapter);
    }

    private void showDetails(CarDepreciateModel carDepreciateModel) {
        if (carDepreciateModel != null) {
            this.carDepreciateModel = carDepreciateModel;
            // The picture URL is a template with {0} and {1} placeholders for width and height, so
            // ".../{0}x{1}.jpg" becomes ".../360x240.jpg".
            String img360x240Url = carDepreciateModel.getPicUrl().replace("{0}", "360").replace("{1}", "240");
            requestManager.load(img360x240Url).into(carImg);
            carNameView.setText(carDepreciateModel.getCarName());
            // Both price texts are set every time, so whichever price layout becomes visible below
            // already shows the current price.
            nowPrice1.setText(carDepreciateModel.getActPrice() + "万");
            nowPrice2.setText(carDepreciateModel.getActPrice() + "万");
            remainDay1.setText("剩余" + carDepreciateModel.getRemainDay() + "天");
            remainDay2.setText("剩余" + carDepreciateModel.getRemainDay() + "天");

            // An isPresent value of 1 shows the gift layout with preInfo. Any other value shows
            // the reference price struck through next to the discounted price.
            if (Integer.valueOf(carDepreciateModel.getIsPresent()) == 1) {
                priceLayout1.setVisibility(View.GONE);
                priceLayout2.setVisibility(View.VISIBLE);
                presentText.setText(carDepreciateModel.getPreInfo());
            } else {
                priceLayout1.setVisibility(View.VISIBLE);
                priceLayout2.setVisibility(View.GONE);
                beforePrice.setText(carDepreciateModel.getReferPrice() + "万");
                // Strike-through is added to the paint's existing flags.
                beforePrice.getPaint().setFlags(beforePrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                depPrice.setText(carDepreciateModel.getFavPrice() + "万");
            }

            // This name can be overwritten later in loadData by the dealer section, because
            // showDetails runs before that section.
            dealerName.setText(carDepreciateModel.getDealerName());
            if (carDepreciateModel.getIs4s() == 1) {
                is4sView.setVisibility(View.VISIBLE);
            } else {
                is4sView.setVisibility(View.GONE);
            }

            // Only the part before the first "T" is kept, so a value shaped like
            // "YYYY-MM-DDThh:mm:ss" shows as its date part.
            String[] updateTimes = carDepreciateModel.getUpdateTime().split("T");
            String[] endTimes = carDepreciateModel.getEndDateTime().split("T");
            saleTime.setText(updateTimes[0] + "日 - " + endTimes[0] + "日");
        }
    }

    private void loadData() {
        // Both callbacks hide the loading view again, whatever the outcome.
        loadingView.setVisibility(View.VISIBLE);
        apiService.getPriceDetails(seriesId, carTypeId, newsId).enqueue(new Callback<CarDetailPageResponse>() {
            @Override
            public void onResponse(Call<CarDetailPageResponse> call, Response<CarDetailPageResponse> response) {
                // The callback can arrive after the activity is gone, so every view update is
                // skipped in that case.
                if (!isActivityDestroyed()) {
                    loadingView.setVisibility(View.GONE);
                    CarDetailPageResponse carDetailPageResponse = response.body();
                    // Only code 1 with a non-null data block counts as success. Anything else goes
                    // to the alert in the outer else.
                    if (carDetailPageResponse != null && carDetailPageResponse.getCode() == 1 && carDetailPageResponse.data != null) {
                        boolean has_details = carDetailPageResponse.data.details != null;
                        boolean has_dealer = carDetailPageResponse.data.dealers != null;
                        boolean has_content = carDetailPageResponse.data.content != null;
                        // These defaults are what the adapter receives when the response has no
                        // details section.
                        String isPresent = "0";
                        String preInfo = "";
                        //details
                        if (has_details) {
                            showDetails(carDetailPageResponse.data.details);
                            isPresent = carDetailPageResponse.data.details.getIsPresent();
                            preInfo = carDetailPageResponse.data.details.getPreInfo();
                        }

                        //经销商
                        if (has_dealer) {
                            // Each dealer field is shown only when it is non-empty. Otherwise its
                            // view is hidden instead of being left blank.
                            if (!TextUtils.isEmpty(carDetailPageResponse.data.dealers.getDealerName())) {
                                dealerName.setText(carDetailPageResponse.data.dealers.getDealerName());
                            } else {
                                dealerName.setVisibility(View.GONE);
                            }

                            if (!TextUtils.isEmpty(carDetailPageResponse.data.dealers.getDealerFullName())) {
                                dealerCompany.setText(carDetailPageResponse.data.dealers.getDealerFullName());
                            } else {
                                dealerCompany.setVisibility(View.GONE);
                            }

                            if (!TextUtils.isEmpty(carDetailPageResponse.data.dealers.getDealerSaleAddr())) {
                                dealerAddress.setText(carDetailPageResponse.data.dealers.getDealerSaleAddr());
                            } else {
                                dealerAddress.setVisibility(View.GONE);
                            }

                        }

                        //content
                        if (has_content) {
                            descText.setText(carDetailPageResponse.data.content.Title);
                            List<YiCheCarModel> yiCheCarModels = carDetailPageResponse.data.content.CarList;
                            if (yiCheCarModels != null && !yiCheCarModels.isEmpty()) {
                                // The adapter gets the gift flag and gift text from the details
                                // section so that list rows can match the top of the page.
                                adapter.setData(yiCheCarModels, isPresent, preInfo);
                                adapter.notifyDataSetChanged();
                            } else {
                                // With no cars there is nothing to expand, so the row that toggles
                                // the list is hidden. When the content section is missing, that
                                // row is left as it is.
                                showListView.setVisibility(View.GONE);
                            }
                        }

                        // The page counts as empty only when all three sections are missing. If
                        // even one is present, the main view is shown.
                        if (!has_details && !has_dealer && !has_content) {
                            alertView.showAlert(carDetailPageResponse.getMsg(), R.drawable.bj_icon_network_no_result);
                        } else {
                            mainView.setVisibility(View.VISIBLE);
                            alertView.hide();
                        }

                    } else {
                        // Retrofit's body() is null for unsuccessful HTTP responses, so the alert
                        // then gets a null message.
                        alertView.showAlert(carDetailPageResponse != null ? carDetailPageResponse.getMsg() : null,
                                R.drawable.bj_icon_network_no_result);
                    }
                }

            }

            @Override
            public void onFailure(Call<CarDetailPageResponse> call, Throwable t) {
                if (!isActivityDestroyed()) {
                    loadingView.setVisibility(View.GONE);
                    // Transport failures get the network-error icon, which sets them apart from
                    // the no-result icon used for empty or rejected responses.
                    alertView.showAlert("网络异常", R.drawable.bj_icon_network_error);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == askLowPriceBtn) {
            // The button works only after details have loaded and when the serial ID is nonzero.
            // Otherwise the click is ignored.
            if (carDepreciateModel != null && Long.valueOf(carDepreciateModel.getSerialID()) != 0) {
                List<DealerParam> dealerParams = new ArrayList<>();
                DealerParam dealerParam = new DealerParam(String.valueOf(carDepreciateModel.getDealerID()),
                        carDepreciateModel.getDealerName(), String.valueOf(carDepreciateModel.getCiytID()));
                dealerParams.add(dealerParam);
                // The dealer goes over as a JSON array with exactly one element, serialised with
                // the exclusion-aware Gson from JsonUtils.
                String d = JsonUtils.getGsonWithExclusions().toJson(dealerParams);
                AskFloorPriceActivity.startForDealer(v.getContext(), String.valueOf(carDepreciateModel.getCarID()),
                        cityId, cityName, d, "SelSec", pos);
            }
        } else if (v == showListView) {
            // The list layout's visibility is the state being toggled. The checkbox text and
            // checked flag are updated to match it: "continue reading" when collapsed and
            // "collapse" when expanded.
            if (listLayout.getVisibility() == View.VISIBLE) {
                listLayout.setVisibility(View.GONE);
                showCheckBox.setText("继续阅读");
                showCheckBox.setChecked(false);
            } else {
                listLayout.setVisibility(View.VISIBLE);
                showCheckBox.setText("收起");
                showCheckBox.setChecked(true);
            }
        }
    }
}
