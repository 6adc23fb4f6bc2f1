/*
 * Shows one picture category of a car series as a three-column grid, fetching pages of up to 30
 * pictures through Retrofit and appending them to the pictures list. The static start method packs
 * the query values into an intent, and onCreate reads them back, parses the optional bottom-button
 * JSON, builds the views, then issues the first request. Each non-empty page is added to pictures,
 * redrawn by the inner adapter and also posted on EventBus as a CarPicResult, while the footer
 * moves between load-more, retry and no-more states. Tapping a cell opens CarShowPhotoActivity
 * with the whole list and the tapped position.
 */
package cn.branonex.baojia.ui;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.baojia.BaseActionBarActivity;
import cn.branonex.baojia.R;
import cn.branonex.baojia.api.BaojiaApi;
import cn.branonex.baojia.event.CarPicResult;
import cn.branonex.baojia.model.CarPicModel;
import cn.branonex.baojia.model.CarPicResponse;
import cn.branonex.baojia.model.SerialInfo;
import cn.branonex.baojia.stat.EventTracker;
import cn.branonex.baojia.ui.adapter.HeaderFooterAdapter;
import cn.branonex.baojia.utils.LinkOpener;
import com.dratetia.libraries.clui.multitype.list.LoadMoreFooter;
import com.dratetia.libraries.clui.tips.PageAlertView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.dratetia.support.hosts.ApiManager;
import com.dratetia.support.common.util.DeviceUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CarPictureDetailActivity extends BaseActionBarActivity {

    /**
     * Intent extra keys; start writes each one and onCreate reads it back as a string extra, so
     * both sides must use the same constant.
     */
    private final static String EXTRA_STRING_SERIES_ID = "extra_string_series_id";
    private final static String EXTRA_STRING_CAR_TYPE_ID = "extra_string_car_type_id";
    private final static String EXTRA_STRING_SERIES_NAME = "extra_string_series_name";
    private final static String EXTRA_PICTURE_CATA_ID = "extra_picture_cata_id";
    private final static String EXTRA_PICTURE_CATA_NAME = "extra_picture_cata_name";
    private final static String EXTRA_CAR_COLOR_ID = "extra_car_color_id";
    private final static String EXTRA_CAR_PIC_COUNT = "extra_car_picture_count";
    private final static String EXTRA_BUTTON = "extra_bottom_button";
    private final static String EXTRA_ASK_PRICE_CAR_ID = "extra_ask_price_car_id";
    private final static String GUIDE_PRICE = "extra_guide_price";


    /**
     * Every value travels as a String extra, including the picture count; button is the
     * bottom-button JSON that onCreate parses into SerialInfo.BottomButtons.
     */
    public static void start(Context context, String serialId, String serialName, String carTypeId,
                             String askPriceCarId, String cataId, String cataName, String carColorId, String carPicCount , String button , String guidePrice) {
        Intent it = new Intent(context, CarPictureDetailActivity.class);
        it.putExtra(EXTRA_STRING_SERIES_ID, serialId);
        it.putExtra(EXTRA_STRING_SERIES_NAME, serialName);
        it.putExtra(EXTRA_STRING_CAR_TYPE_ID, carTypeId);
        it.putExtra(EXTRA_ASK_PRICE_CAR_ID, askPriceCarId);
        it.putExtra(EXTRA_PICTURE_CATA_ID, cataId);
        it.putExtra(EXTRA_PICTURE_CATA_NAME, cataName);
        it.putExtra(EXTRA_CAR_COLOR_ID, carColorId);
        it.putExtra(EXTRA_CAR_PIC_COUNT, carPicCount);
        it.putExtra(EXTRA_BUTTON,button);
        it.putExtra(GUIDE_PRICE,guidePrice);
        context.startActivity(it);
    }

    private View loadingView;
    private PageAlertView alertView;
    private RecyclerView pictureList;
    private LoadMoreFooter loadMoreHelper;

    private String seriesName;
    private String seriesId;
    private String carId;
    private String carTypeId;
    private String cataId;
    private String cataName;
    private String colorId;
    private String pictureCount;

    /**
     * Kept as raw JSON as well as parsed, because it is forwarded unchanged to
     * CarShowPhotoActivity when a cell is tapped.
     */
    private String bottomButtonJson;
    private String guidePrice ;

    /**
     * Starts at "1" and is replaced by the page value from each successful response; the callbacks
     * compare it with "1" to tell the first load from a later one.
     */
    private String page = "1";

    private MyAdapter adapter;
    private List<CarPicModel> pictures = new ArrayList<CarPicModel>();
    RequestManager imageLoader;
    /**
     * Grey colour shown in a cell until Glide finishes loading its picture.
     */
    ColorDrawable placeholder = new ColorDrawable(0xffe9e9e9);

    BaojiaApi api = ApiManager.create(BaojiaApi.class);
    private SerialInfo.BottomButtons bottomConfig;
    private LinearLayout bottomLayout;
    private Gson gson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bj_activity_car_picture_detail);
        // Registered here and unregistered in onDestroy, so the subscriber below only receives
        // events while the activity exists.
        EventBus.getDefault().register(this);
        imageLoader = Glide.with(this);
        gson = new Gson();
        seriesId = getIntent().getStringExtra(EXTRA_STRING_SERIES_ID);
        seriesName = getIntent().getStringExtra(EXTRA_STRING_SERIES_NAME);
        carTypeId = getIntent().getStringExtra(EXTRA_STRING_CAR_TYPE_ID);
        // carId prefers the car type id and falls back to the ask-price car id, e.g. carTypeId ""
        // and askPriceCarId "88" gives carId "88"; carTypeId "12" gives "12" whatever the other
        // is.
        if(TextUtils.isEmpty(carTypeId)){
            carId = getIntent().getStringExtra(EXTRA_ASK_PRICE_CAR_ID);
        } else {
            carId = carTypeId;
        }
        cataId = getIntent().getStringExtra(EXTRA_PICTURE_CATA_ID);
        cataName = getIntent().getStringExtra(EXTRA_PICTURE_CATA_NAME);
        colorId = getIntent().getStringExtra(EXTRA_CAR_COLOR_ID);
        pictureCount = getIntent().getStringExtra(EXTRA_CAR_PIC_COUNT);
        guidePrice = getIntent().getStringExtra(GUIDE_PRICE);
        bottomButtonJson = getIntent().getStringExtra(EXTRA_BUTTON);
        // bottomConfig stays null when no JSON was passed, which initViews treats as having no
        // bottom bar.
        if (!TextUtils.isEmpty(bottomButtonJson)) {
            bottomConfig = gson.fromJson(bottomButtonJson, SerialInfo.BottomButtons.class);
        }
        setTitle(seriesName + " " + cataName + "图片");
        // Must follow the extra parsing, since initViews reads bottomConfig, and precede
        // loadPictures, since the callbacks use loadingView, adapter and loadMoreHelper.
        initViews();
        loadPictures();
    }

    private void initViews() {
        loadingView = findViewById(R.id.bj_loading_view);
        alertView = (PageAlertView) findViewById(R.id.bj_alert);
        pictureList = (RecyclerView) findViewById(R.id.bj_car_pic_detail_list);
        final TextView tvLoan = (TextView) findViewById(R.id.tv_loan);
        final TextView tvAskPrice = (TextView) findViewById(R.id.tv_ask_price);
        bottomLayout = (LinearLayout)findViewById(R.id.ll_bottom);

        // The bottom bar is shown only when the config and both of its buttons are present; a
        // missing button hides the whole bar instead of one half.
        if(bottomConfig == null || bottomConfig.left_button == null || bottomConfig.right_button == null){
            bottomLayout.setVisibility(View.GONE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
            tvLoan.setText(bottomConfig.left_button.name);
            tvAskPrice.setText(bottomConfig.right_button.name);

            tvLoan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The logged parameter is the button's link_from when set, otherwise a fixed
                    // label for the loan button.
                    if(TextUtils.isEmpty(bottomConfig.left_button.link_from)){
                        EventTracker.logEventWithParam(v.getContext(), "604_photo","图片分类页贷款按钮");
                    }else{
                        EventTracker.logEventWithParam(v.getContext(), "604_photo", bottomConfig.left_button.link_from);
                    }
                    Bundle bundle = new Bundle();
                    // The button's jtexts string is handed to the opened page under
                    // "extra_inject_js" alongside its url.
                    bundle.putString("extra_inject_js", bottomConfig.left_button.jtexts);

                    LinkOpener.openUrlWithBundle(CarPictureDetailActivity.this, bottomConfig.left_button.url, "", bundle);
                }
            });
            tvAskPrice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same rule as the left button: link_from if set, else a fixed label for the
                    // ask-price button.
                    if(TextUtils.isEmpty(bottomConfig.right_button.link_from)){
                        EventTracker.logEventWithParam(v.getContext(), "604_photo","图片分类页询价按钮");
                    }else{
                        EventTracker.logEventWithParam(v.getContext(), "604_photo",bottomConfig.right_button.link_from);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("extra_inject_js", bottomConfig.right_button.jtexts);
                    LinkOpener.openUrlWithBundle(CarPictureDetailActivity.this, bottomConfig.right_button.url, "", bundle);
                }
            });
        }

        loadMoreHelper = new LoadMoreFooter(this, R.drawable.bj_selector_shape_list_item_white);
        adapter = new MyAdapter();
        loadingView.setVisibility(View.VISIBLE);
        // Three columns here match the width divided by three in bindHolder, so cells fill a row
        // exactly.
        pictureList.setLayoutManager(new GridLayoutManager(this, 3));
        adapter.setItems(pictures);
        // The load-more footer sits after the picture items; its listener calls loadPictures again
        // with the current page value.
        adapter.addFooter(loadMoreHelper);
        pictureList.setAdapter(adapter);
        loadMoreHelper.setListView(pictureList);
        loadMoreHelper.setOnMoreListener(new LoadMoreFooter.OnMoreListener() {
            @Override
            public void getMore() {
                loadPictures();
            }
        });
    }

    private void loadPictures() {
        // Requests the page held in page with a size of 30, filtered by series, car type, colour
        // and category; the 30 must match the size check in onResponse.
        api.getCategoryImageList(seriesId,carTypeId,colorId, cataId, page, 30)
                .enqueue(new Callback<CarPicResponse>() {
                    @Override
                    public void onResponse(Call<CarPicResponse> call, Response<CarPicResponse> response) {
                        // The response can arrive after the activity is destroyed, so views are
                        // touched only while it is still alive.
                        if (!isActivityDestroyed()) {
                            loadingView.setVisibility(View.GONE);
                            CarPicResponse picResponse = response.body();
                            // A page counts as loaded only when code is 1 and data holds a
                            // non-empty list; anything else takes the no-more branch.
                            if (picResponse != null && picResponse.getCode() == 1
                                    && picResponse.getData() != null
                                    && picResponse.getData().getList() != null
                                    && picResponse.getData().getList().size() != 0) {
                                page = picResponse.getData().getPage();
                                pictures.addAll(picResponse.getData().getList());
                                CarPicResult carPicResult =new CarPicResult();
                                carPicResult.carPics = picResponse.getData().getList();
                                // Because this activity is itself registered, it also receives
                                // this event in onEventCarPhote.
                                EventBus.getDefault().post(carPicResult);
                                adapter.notifyDataSetChanged();
                                alertView.hide();
                                // A page shorter than the requested 30 is taken as the last one,
                                // e.g. 12 items shows no-more; a full page of 30 turns the
                                // footer's load-more flag off instead.
                                if (picResponse.getData().getList().size() < 30) {
                                    loadMoreHelper.showNoMore();
                                } else {
                                    loadMoreHelper.setLoadMoreEnabled(false);
                                }
                            } else {
                                loadMoreHelper.showNoMore();
                                // Only when page is still "1" has nothing ever loaded, so only
                                // then does the empty result replace the screen with the full-page
                                // alert.
                                if (TextUtils.equals(page, "1")) {// 第一次
                                    alertView.show("没有相关图片", R.drawable.bj_alert_history);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<CarPicResponse> call, Throwable t) {
                        if (!isActivityDestroyed()) {
                            loadingView.setVisibility(View.GONE);
                            // A failure before any page has loaded shows a full-page network
                            // error; a later failure keeps the grid and offers a retry in the
                            // footer.
                            if (TextUtils.equals(page, "1")) {
                                alertView.show("网络异常", R.drawable.bj_icon_network_error);
                            } else {
                                loadMoreHelper.showRetry("点击重新加载", true);
                                alertView.hide();
                            }
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so no event reaches this activity during teardown.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEventCarPhote(CarPicResult pics) {
        if(pics.total == 1){
            loadPictures();
        }
    }


    /**
     * Binds CarPicModel items into square image cells; headers and footers are handled by
     * HeaderFooterAdapter, which calls createItemViewHolder and bindItem only for item rows.
     */
    public class MyAdapter extends HeaderFooterAdapter {

        @Override
        public long getItemId(int position) {
            // Uses the position itself as the stable id.
            return position;
        }

        @Override
        protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            return inflateHolder(parent, viewType);
        }

        @Override
        protected void bindItem(RecyclerView.ViewHolder holder, int position) {
            bindHolder((MyHolder) holder, position);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void setItems(List items) {
            // Redraws the whole list right after the items are replaced.
            super.setItems(items);
            notifyDataSetChanged();
        }

        protected void bindHolder(MyHolder holder, final int position) {
            // position is final because the click listener below captures it.
            final CarPicModel item = (CarPicModel) getItem(position);
            // three square cells per row
            final int size = DeviceUtils.getScreenWidth(getApplicationContext()) / 3;
            final ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            params.width = size;
            params.height = size;
            holder.itemView.setLayoutParams(params);
            // Loads the low-size version of the picture to keep the grid light; the full list is
            // passed on when a cell is tapped.
            imageLoader
                    .load(item.getLowSizePic())
                    .placeholder(placeholder)
                    .into(holder.image);
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the full item list, the tapped position, carId in two argument slots,
                    // the picture count, the bottom-button JSON and the guide price.
                    CarShowPhotoActivity.startActivity(
                            CarPictureDetailActivity.this,
                            (ArrayList<CarPicModel>) getItems(),
                            position,
                            carId,
                            pictureCount,
                            2,
                            carId,
                            bottomButtonJson,
                            guidePrice
                    );
                }
            });
        }

        protected MyHolder inflateHolder(ViewGroup parent, int viewType) {
            return new MyHolder(LayoutInflater.from(CarPictureDetailActivity.this).inflate(
                    R.layout.bj_row_car_pic, parent, false));
        }
    }

    /**
     * Holds the picture view and the clickable layout of one row inflated from bj_row_car_pic.
     */
    public class MyHolder extends RecyclerView.ViewHolder {

        private ImageView image;
        private View itemLayout;

        public MyHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.bj_car_pic_item);
            itemLayout = itemView.findViewById(R.id.bj_car_pic_item_layout);
        }
    }
}
