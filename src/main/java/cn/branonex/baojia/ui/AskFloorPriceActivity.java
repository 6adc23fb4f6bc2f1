/*
 * Runs a screen where the user asks dealers for their lowest price, or books a test drive, for one
 * car in one city. The launch helpers pack the car, entry type, order type, city or dealer and
 * tracking extras into the intent. onCreate resolves the city and car from the intent, saved
 * preferences or global config, builds the header form and calls loadDealerQuotes, which fills the
 * adapter with titled dealer groups and pre-checks the first few. A submit tap passes through
 * startSession's sessionStarted flag, then submitOrder, collectInput and submitRequest; on success
 * a result page opens and the activity finishes. finish() writes the name, phone and city back to
 * the preferences that onCreate and initViews read on the next visit.
 */
package cn.branonex.baojia.ui;

import cn.branonex.baojia.model.BaseModel;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.branonex.baojia.AppConfig;
import cn.branonex.baojia.BaseActionBarActivity;
import cn.branonex.baojia.AppFlavor;
import cn.branonex.baojia.R;
import cn.branonex.baojia.api.BaojiaApi;
import cn.branonex.baojia.db.CarPriceDao;
import cn.branonex.baojia.event.CarSummary;
import cn.branonex.baojia.event.SelectionState;
import cn.branonex.baojia.stat.EventTracker;
import cn.branonex.baojia.model.ApiResult;
import cn.branonex.baojia.model.CarCollectionItem;
import cn.branonex.baojia.model.CarSpecModel;
import cn.branonex.baojia.model.ClickStat;
import cn.branonex.baojia.model.DealerDetail;
import cn.branonex.baojia.model.DealerLocationModel;
import cn.branonex.baojia.model.DealerParam;
import cn.branonex.baojia.model.DealerPriceResponse;
import cn.branonex.baojia.model.LoanTipsModel;
import cn.branonex.baojia.model.MarketAttributeModel;
import cn.branonex.baojia.model.SerialInfo;
import cn.branonex.baojia.model.YiCheDealerList;
import cn.branonex.baojia.ui.adapter.AskFloorPriceDealerAdapter;
import cn.branonex.baojia.utils.ClTextMenuItemProvider;
import cn.branonex.baojia.utils.JsonUtils;
import cn.branonex.baojia.utils.LinkOpener;
import cn.branonex.baojia.utils.MenuItemUtils;
import cn.branonex.baojia.utils.TextFillTask;
import cn.branonex.baojia.utils.AppPreferences;
import cn.branonex.baojia.utils.TipsPreferences;
import cn.branonex.baojia.utils.ToastUtils;
import cn.branonex.baojia.utils.prefs.AskPricePrefs;
import cn.branonex.transfer.widget.dialog.LoadingDialog;
import cn.branonex.baojia.widget.dialog.AddInformationDialog;
import cn.branonex.baojia.widget.dialog.LoanTipDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.dratetia.libraries.clui.image.roundimg.RoundedImageView;
import com.dratetia.support.config.ConfigManager2;
import com.dratetia.support.hosts.ApiManager;
import com.dratetia.support.network.RequestParams;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * One onClick serves the city row, tip icon, car row, both submit buttons and the loan row,
 * matching the clicked view by identity against the stored fields.
 */
public class AskFloorPriceActivity extends BaseActionBarActivity implements View.OnClickListener {

	/**
	 * Written only by startForCarFromSource; onCreate stores it in fromSource, and submitRequest
	 * sends it as the "from" field.
	 */
	private static final String EXTRA_STRING_FROM = "extra_string_from";
	// 区别数据来源
	private static final String FLAG = "SOURCE_FLAG";

	/**
	 * May be missing; for entry type 1004 onCreate then falls back to the car type id that
	 * openResultPage saved after the last successful quick inquiry.
	 */
	private static final String EXTRA_CARID = "extra_carid";
	/**
	 * Read only in onCreate's branch for types outside 1000 and 1002–1004, where it is copied
	 * as-is into dealerIds.
	 */
	private static final String EXTRA_DEALERID = "extra_dealerid";
	private static final String EXTRA_CITYID = "extra_cityid";
	private static final String EXTRA_CITYNAME = "extra_cityname";
	// 询价入口类型 1000~1004：1001 指定经销商，1003 指定城市，1004 快速询价
	private static final String EXTRA_TYPE = "extra_type";

	// 订单类型，2 为预约试驾
	private static final String EXTRA_ORDER_TYPE = "extra_order_type";

	//页面入口，从那个页面进入
	private static final String EXTRA_REF = "refer";
	/**
	 * Launch helpers write this only when position >= 0; onCreate reads it with default 0, and
	 * fillTrackParams skips "pos" when it is 0.
	 */
	private static final String EXTRA_POSITION = "pos";
	private TextFillTask.Builder autoFillHelper;

	/**
	 * Generic entry point that passes no city, so for types 1000, 1002 and 1004 onCreate takes the
	 * city from saved preferences or AppConfig.cityInfo.
	 */
	public static void startForCar(Context context, String carId, int type, int orderType, String pageRef, int position, String sourceFlag) {
		Intent intent = new Intent(context, AskFloorPriceActivity.class);
		intent.putExtra(EXTRA_CARID, carId);
		intent.putExtra(EXTRA_TYPE, type);
		intent.putExtra(EXTRA_ORDER_TYPE, orderType);
		intent.putExtra(FLAG, sourceFlag);

		// A null pageRef is not stored, so referrer is read back as null and goes into the
		// tracking params that way.
		if (pageRef != null)
			intent.putExtra(EXTRA_REF, pageRef);
		if (position >= 0)
			intent.putExtra(EXTRA_POSITION, position);

		context.startActivity(intent);

	}

	/**
	 * Same as startForCar, but also records a source string that submitRequest later sends as
	 * "from".
	 */
	public static void startForCarFromSource(Context context, String carId, int type, int orderType, String from, String pageRef, int position, String sourceFlag) {
		Intent intent = new Intent(context, AskFloorPriceActivity.class);
		intent.putExtra(EXTRA_CARID, carId);
		intent.putExtra(EXTRA_TYPE, type);
		intent.putExtra(EXTRA_ORDER_TYPE, orderType);
		intent.putExtra(EXTRA_STRING_FROM, from);
		intent.putExtra(FLAG, sourceFlag);

		if (pageRef != null)
			intent.putExtra(EXTRA_REF, pageRef);
		if (position >= 0)
			intent.putExtra(EXTRA_POSITION, position);
		context.startActivity(intent);

	}

	/**
	 * Fixes entry type 1003 and order type 1 and passes the city explicitly, so onCreate uses this
	 * city rather than the saved one.
	 */
	public static void startForCity(Context context, String carId, String cityId, String cityName, String pageRef, int position) {
		Intent intent = new Intent(context, AskFloorPriceActivity.class);
		intent.putExtra(EXTRA_CITYID, cityId);
		intent.putExtra(EXTRA_CITYNAME, cityName);
		intent.putExtra(EXTRA_CARID, carId);
		intent.putExtra(EXTRA_TYPE, 1003);
		intent.putExtra(EXTRA_ORDER_TYPE, 1);

		if (pageRef != null)
			intent.putExtra(EXTRA_REF, pageRef);
		if (position >= 0)
			intent.putExtra(EXTRA_POSITION, position);

		context.startActivity(intent);
	}

	/**
	 * Fixes entry type 1001. loadDealerQuotes then shows only the car header for this single
	 * dealer, with no dealer list, and submitRequest uses flag 2 and closes the page after a delay
	 * on success.
	 */
	public static void startForDealer(Context context, String carId, String cityId, String cityName, String dealerId, String pageRef, int position) {
		Intent intent = new Intent(context, AskFloorPriceActivity.class);
		intent.putExtra(EXTRA_CITYID, cityId);
		intent.putExtra(EXTRA_CITYNAME, cityName);
		intent.putExtra(EXTRA_DEALERID, dealerId);
		intent.putExtra(EXTRA_CARID, carId);
		intent.putExtra(EXTRA_TYPE, 1001);
        intent.putExtra(EXTRA_ORDER_TYPE, 1);

        if (pageRef != null)
			intent.putExtra(EXTRA_REF, pageRef);
		if (position >= 0)
			intent.putExtra(EXTRA_POSITION, position);

		context.startActivity(intent);
	}

	/**
	 * collectInput rebuilds this list on every submit from the adapter's checked dealers, and
	 * submitOrder copies it into the "asked dealers" store.
	 */
	private List<DealerDetail> selectedDealers = new ArrayList<DealerDetail>();
	private String userName;
	private String userPhone;
	private String carId;
	private String cityId;
	private String cityName;
	private String fromSource;
	/**
	 * Set by bindCarInfo with "万" and "起" removed, then handed to the result page by
	 * openResultPage.
	 */
	private String averagePrice;
	/**
	 * Starts empty. For entry type 1001 it holds the raw dealer id extra. After collectInput runs
	 * with a non-empty adapter map, it holds a JSON array of DealerParam objects.
	 */
	private String dealerIds = "";
	private int orderType;

	private View loadingView;

	private TextView askLowestButton;

	private CarSpecModel carDetail;
	/**
	 * Is 1 before the first successful list load. The empty-list prompt and default pre-checking
	 * only apply while it is 1. Each full load increments it, and resetDealerPage sets it back to
	 * 1.
	 */
	private int pageIndex = 1;
	private EditText nameEdit, phoneEdit;
	private AskFloorPriceDealerAdapter dealerAdapter;

	private RecyclerView listView;
	private View carListButton;
	private View headerView;
	private TextView carNameText;
	private View carLayout;
	private View easyCarLayout;
	private TextView submitButton;
	private View arrowView;
	private TextView cityText, serialNameText, dealerListPrompt;
	private TextView descriptionText;
	private String allSpell;
	private RoundedImageView carImage;
	private RequestManager imageRequestManager;
	private TextView warnTipText;
	private int sessionPriceFlag = 0;

	private String sourceFlag;
	/**
	 * Local store used for collected cars, fetched dealers, previously asked dealers and dealers
	 * with changed quotes.
	 */
	private CarPriceDao dealerStore;

	private View tipView;
	/**
	 * Holds the whole last dealer response. The loan switch click checks its loanInfo and details
	 * before it opens LoanTipDialog.
	 */
	private DealerPriceResponse loanData;

	private LinearLayout loanLayout;
	private TextView loanTitleText, loanSubtitleText;
	private SwitchCompat loanSwitch;

	BaojiaApi apiService;

	// track params
	private String referrer;
	private int position;
	/**
	 * fillTrackParams fills this after each load; submitRequest serializes it into "refparams",
	 * and it is posted again through pushEvent on success.
	 */
	private ClickStat refParams = new ClickStat();

	/**
	 * Entry type from the intent, default 1000. Types 1000, 1002, 1003 and 1004 use the city-based
	 * flow; any other value, such as 1001, takes the dealer and city straight from the intent.
	 */
	private int priceType;
	private LinearLayout cityLayout;
    /**
     * Only a code-1 response from startSession sets this true; every submit path calls submitOrder
     * only while it is true.
     */
    private boolean sessionStarted;
	private String channelId;
	private String channelPicture;
	/**
	 * Number of dealers pre-checked on the first page. onCreate seeds it from remote config, and
	 * the dealer response's config, when present, overrides it.
	 */
	private int randomDealerCount = 0;
	/**
	 * Counts failed session attempts and is never reset. startSession reads it to decide whether
	 * to submit right away.
	 */
	private int sessionFailCount;

	/**
	 * Creates the API client at construction, so it already exists before onCreate starts any
	 * request.
	 */
	public AskFloorPriceActivity() {
		apiService = ApiManager.create(BaojiaApi.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bj_activity_ask_floor_price);
		// Registration lets onEventCarSelected receive CarSummary events. finish() unregisters,
		// and onDestroy unregisters only if still registered.
		EventBus.getDefault().register(this);
        imageRequestManager = Glide.with(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// A config value with a non-digit character leaves the default 0. Any exception while
		// reading or parsing, such as a digit string too long for an int (for example
		// "99999999999"), sets the count to 3.
		try {
			String count = ConfigManager2.getInstance().getCommonValue("baojia_random_dealer_count");
			if (TextUtils.isDigitsOnly(count)) {
				randomDealerCount = Integer.parseInt(count);
			}
		} catch (Exception e) {
			randomDealerCount = 3;
		}
		// The session request's callbacks arrive later, so startSession's failure-count check here
		// sees 0 and does not submit.
		startSession();


		loadingDialog = new LoadingDialog(this);
		loadingDialog.setTitle(R.string.bj_submiting);

		dealerStore = new CarPriceDao(this);
		// loadDealerQuotes reads the store and the car id, so both must be set before it runs.
		carId = getIntent().getStringExtra(EXTRA_CARID);
		// Falls back to entry type 1000 and order type 1 (price inquiry) when the extras are
		// absent.
		priceType = getIntent().getIntExtra(EXTRA_TYPE, 1000);
		orderType = getIntent().getIntExtra(EXTRA_ORDER_TYPE, 1);

		referrer = getIntent().getStringExtra(EXTRA_REF);
		position = getIntent().getIntExtra(EXTRA_POSITION, 0);
		fromSource = getIntent().getStringExtra(EXTRA_STRING_FROM);
		sourceFlag = getIntent().getStringExtra(FLAG);

		// 不同入口
		if (priceType == 1000 || priceType == 1002 || priceType == 1003 || priceType == 1004) {

			// Only type 1003 takes the city from the intent. The other city-flow types reuse the
			// city saved by finish() on an earlier visit.
			if (priceType == 1003) {
				cityId = getIntent().getStringExtra(EXTRA_CITYID);
				cityName = getIntent().getStringExtra(EXTRA_CITYNAME);
			} else {
				cityId = AppPreferences.getString(this, "yiche_order_cityid", "");
				cityName = AppPreferences.getString(this, "yiche_order_cityname", "");
			}

			// If either the id or the name is empty, both are replaced from AppConfig.cityInfo
			// when it exists; otherwise they stay as they are and requests go out with them.
			if (TextUtils.isEmpty(cityId) || TextUtils.isEmpty(cityName)) {
				if (AppConfig.cityInfo != null) {
					cityId = AppConfig.cityInfo.getCityId();
					cityName = AppConfig.cityInfo.getCityName();
				}

			}

			// Quick inquiry with no car in the intent reuses the car id saved by openResultPage
			// after the last successful quick inquiry.
			if (priceType == 1004 && TextUtils.isEmpty(carId)) {

				carId = AskPricePrefs.getCarTypeId();
			}

		} else {
			// This branch applies no fallback, so a missing dealer or city extra stays null.
			dealerIds = getIntent().getStringExtra(EXTRA_DEALERID);
			cityId = getIntent().getStringExtra(EXTRA_CITYID);
			cityName = getIntent().getStringExtra(EXTRA_CITYNAME);
		}

		// The toolbar and views must exist before bindCityClick and loadDealerQuotes, because both
		// use fields that initViews sets, such as cityLayout, loadingView and dealerAdapter.
		initToolbar();

		initViews();

		bindCityClick();

		loadDealerQuotes();

        // Passing false does not hide anything. It makes updateEmptyState pick the in-header or
        // floating submit button from the list's current scroll state.
        setSubmitVisible(false);

        hideSoftInput();

        EventTracker.logEventWithParam(this, "data_page", "askprice");

	}

	/**
	 * Runs after each loaded response that has a list. Types 1000, 1002 and 1004 save the car
	 * locally and remotely, type 1003 saves it locally with a match status, and any other type
	 * saves nothing.
	 */
	private void recordCarSelection(CarSpecModel car) {
		if (priceType == 1000 || priceType == 1002 || priceType == 1004) {
			saveCarRemote(car);
			AppConfig.loggedIn = true;
		} else if (priceType == 1003) {
			saveCarLocal(car);
			AppConfig.loggedIn = true;
		}
	}

	/**
	 * 保存车型到数据库
	 */
	private void saveCarLocal(CarSpecModel car) {

		if (car == null) {
			return;
		}

		SerialInfo serial = car.getSerial();
		CarCollectionItem dealer = new CarCollectionItem();
		dealer.setSerialID(serial.getSerialID());
		dealer.setSerialName(serial.getAliasName());
		dealer.setCarID(carId);
		dealer.setCarName(car.getCar_name());
		dealer.setCarImage(serial.getPicture());
		dealer.setCityID(cityId);
		dealer.setCityName(cityName);
		// The year is an empty string when the car has no market attribute.
		dealer.setCarYearType(car.getMarket_attribute() != null ? car.getMarket_attribute().getYear() : "");

		dealerStore.addCollection(dealer);
		dealerStore.updateMatchStatus(dealer, 1);

	}

	/**
	 * 保存车型到本地并同步到服务器
	 */

	private void saveCarRemote(CarSpecModel car) {
		if (car == null)
			return;

		SerialInfo serial = car.getSerial();
		CarCollectionItem dealer = new CarCollectionItem();
		dealer.setSerialID(serial.getSerialID());
		dealer.setSerialName(serial.getAliasName());
		dealer.setCarID(carId);
		dealer.setCarName(car.getCar_name());
		dealer.setCarImage(serial.getPicture());
		dealer.setCityID(cityId);
		dealer.setCityName(cityName);
		dealer.setCarYearType(car.getMarket_attribute() != null ? car.getMarket_attribute().getYear() : "");

		dealerStore.addCollection(dealer);
		// 远程保存
		apiService.addCollect(AppConfig.accessToken, cityId, cityName, dealer.getSerialID(), dealer.getSerialName(),
				carId, dealer.getCarName(), dealer.getCarImage(), dealer.getCarYearType())
				.enqueue(new Callback<ApiResult>() {
					@Override
					public void onResponse(Call<ApiResult> call,
										   Response<ApiResult> response) {
					}

					@Override
					public void onFailure(Call<ApiResult> call, Throwable t) {
					}
				});
	}



	/**
	 * Requests the configured session URL, or the relative default when the config is empty, only
	 * while no session has succeeded. A body with code 1 sets sessionStarted; any other body or a
	 * network failure increments sessionFailCount.
	 */
	private void startSession() {

        String url = ConfigManager2.getInstance().getCommonValue("baojia_interesting_url");
        if (!sessionStarted) {
            if (TextUtils.isEmpty(url)) {
                url = "v1-session-start.html";
            }
            apiService.fetchUrl(url).enqueue(new Callback<BaseModel>() {
                @Override
                public void onResponse(Call<BaseModel> call, Response<BaseModel> response) {
                    if (response.body() != null && response.body().getCode() == 1){
                        sessionStarted = true;
                    }else {
                        sessionFailCount++;
                    }
                }

                @Override
                public void onFailure(Call<BaseModel> call, Throwable t) {
                    sessionFailCount++;
                    sessionStarted = false;
                }
            });
			// The check reads the count from earlier attempts, not this one. Example: on the first
			// tap the count is 0 and nothing is submitted; if that request fails the count becomes
			// 1, so the next tap both retries the session and calls submitOrder at once.
			if(sessionFailCount>=1) {
				submitOrder();
			}
        }
	}

	/**
	 * Called before a reload after a city or car change, so dealer groups don't pile up and the
	 * first-page pre-checking runs again.
	 */
	public void resetDealerPage() {
		pageIndex = 1;
		dealerAdapter.clearAll();
	}



	/**
	 * true hides both submit buttons; loadDealerQuotes passes true when the server sent neither
	 * dealers nor nearby dealers.
	 */
	void setSubmitVisible(boolean visible) {
		if (visible) {
			submitButton.setVisibility(View.GONE);
			askLowestButton.setVisibility(View.GONE);
		} else {
            updateEmptyState();
		}
	}

    /**
     * The RecyclerView's first attached child is the header only while the header is on screen.
     * Then the in-header submit button shows; once it scrolls off, the floating ask-lowest button
     * shows. Before layout there is no child, so the floating button is chosen.
     */
    private void updateEmptyState(){
        View view = listView.getChildAt(0);
        if (view != null && view == this.headerView) {
            submitButton.setVisibility(View.VISIBLE);
            askLowestButton.setVisibility(View.GONE);
        } else {
            submitButton.setVisibility(View.GONE);
            askLowestButton.setVisibility(View.VISIBLE);
        }
    }

	/**
	 * Parses carId and cityId as numbers for each item. Any item whose conversion throws, for
	 * example because an id is not numeric, is dropped silently, so the result can be shorter than
	 * the input. An empty input gives an empty list.
	 */
	private List<DealerDetail> convertDealers(List<YiCheDealerList> list) {
		List<DealerDetail> details = new ArrayList<>();
		for (YiCheDealerList model : list) {
			try {
				DealerDetail detail = model.getDealerModel();
				detail.setCarID(Long.valueOf(carId));
				detail.setCityID(Integer.valueOf(cityId));
				details.add(detail);
			} catch (Exception ignored) {
			}
		}
		return details;
	}

	/**
	 * Shows the spinner and fetches dealers for the current car and city. It binds car, loan and
	 * channel info, saves the car, and fills the adapter with up to five titled groups: last asked
	 * and changed dealers (type 1003 only), all dealers, and nearby dealers.
	 */
	private void loadDealerQuotes() {
		loadingView.setVisibility(View.VISIBLE);
		apiService.getDealerList(carId, cityId).enqueue(new Callback<DealerPriceResponse>() {
			@Override
			public void onResponse(Call<DealerPriceResponse>
												   call, Response<DealerPriceResponse> response) {
				// Callbacks can arrive after the activity is gone; touching views then is skipped.
				if (isActivityDestroyed()) {
					return;
				}

                loadingView.setVisibility(View.GONE);
                // A missing body, data or list ends the load after hiding the spinner. Car info,
                // loan info and pageIndex stay unchanged.
                if (response == null || response.body() == null || response.body().data == null
                        || response.body().data.list == null) {
                    setSubmitVisible(false);
                    return;
                }

                DealerPriceResponse dealer = response.body();
                // Runs first so loanData always matches the latest successful response, even one
                // without loan info.
                showLoanInfo(dealer);

                carDetail = dealer.data.details;

                dealerAdapter.setBottomImage(dealer.data.from_logo);
                bindCarInfo(carDetail);
                recordCarSelection(carDetail);
                saveChannelInfo(dealer.data.checkInfo);

                // The single-dealer entry stops after the car header. The dealer section is
                // hidden, no list is built, and pageIndex is not incremented.
                if (priceType == 1001) {
                    dealerLayout.setVisibility(View.GONE);
                    fillTrackParams();
                    return;
                }
                List<DealerDetail> dealers = convertDealers(dealer.data.list);
                // The "no dealers" prompt counts converted dealers, so a list whose items all
                // failed conversion also shows it on the first page.
                if (pageIndex == 1 && (dealers == null || dealers.size() == 0)) {
                    dealerListPrompt.setVisibility(View.VISIBLE);
                } else {
                    dealerListPrompt.setVisibility(View.GONE);
                }
                if (dealer.data.config != null && dealer.data.config.dealer != null) {
                    randomDealerCount = dealer.data.config.dealer.android;
                }
                saveChannelInfo(dealer.data.checkInfo);
                // For type 1003, a stored dealer is kept only if its id, compared as a string,
                // appears in the current list, and then it takes that entry's price and business
                // mode. Example: stored ids 11 and 12 with current ids 12 and 13 delete 11 from
                // the store and keep 12 with its new price.
                if (priceType == 1003) {

                    List<DealerLocationModel> oldDealers = dealerStore.getAskedDealers(carId, cityId);
                    if (oldDealers != null && oldDealers.size() > 0) {
                        Iterator<DealerLocationModel> iterator = oldDealers.iterator();
                        while (iterator.hasNext()) {
                            DealerLocationModel old_dealer = iterator.next();
                            boolean isValid = false;
                            for (int i = 0; i < dealers.size(); i++) {
                                if (old_dealer.getDealerId().equals(String.valueOf(dealers.get(i).getDealerID()))) {
                                    isValid = true;
                                    old_dealer.setCarVendorPrice(String.valueOf(dealers.get(i).getCarVendorPrice()));
                                    old_dealer.setDealerBizModeName(dealers.get(i).getDealerBizModeName());
                                    break;
                                }
                            }
                            if (!isValid) {
                                dealerStore.removeAskedDealerById(old_dealer);
                                iterator.remove();

                            }
                        }
                        if (oldDealers.size() > 0) {
                            sortQuoteList(oldDealers);
                            Pair<String, List<DealerLocationModel>> pair = new Pair<>("上次询价经销商",
                                    oldDealers);
                            dealerAdapter.addDealerGroup(pair);
                        }
                    }

                    // The same check is run on dealers stored as having changed quotes: stale ones
                    // are removed from the store, and the rest form the latest-quote group.
                    List<DealerLocationModel> Remotedealers = dealerStore.getChangedDealers(carId, cityId);

                    if (Remotedealers != null && Remotedealers.size() > 0) {
                        Iterator<DealerLocationModel> iterator = Remotedealers.iterator();
                        while (iterator.hasNext()) {
                            DealerLocationModel old_dealer = iterator.next();
                            boolean isValid = false;
                            for (int i = 0; i < dealers.size(); i++) {
                                if (old_dealer.getDealerId().equals(String.valueOf(dealers.get(i).getDealerID()))) {
                                    isValid = true;
                                    old_dealer.setCarVendorPrice(String.valueOf(dealers.get(i).getCarVendorPrice()));
                                    old_dealer.setDealerBizModeName(dealers.get(i).getDealerBizModeName());
                                    break;
                                }
                            }
                            if (!isValid) {
                                dealerStore.removeChangedDealer(old_dealer);
                                iterator.remove();
                            }
                        }

                        if (Remotedealers.size() > 0) {
                            sortQuoteList(Remotedealers);
                            Pair<String, List<DealerLocationModel>> pair = new Pair<>("最新报价经销商",
                                    Remotedealers);
                            dealerAdapter.addDealerGroup(pair);
                        }
                    }
                }
                // Each dealer is stored locally and mirrored into a DealerLocationModel for the
                // group. Both lists are sorted by the same rule, so their orders match.
                List<DealerLocationModel> quoteList = new ArrayList<>();
                if (dealers != null && dealers.size() > 0) {
                    for (int i = 0; i < dealers.size(); i++) {
                        dealerStore.addDealer(dealers.get(i));
                        DealerLocationModel model = new DealerLocationModel();
                        model.setDealerId(String.valueOf(dealers.get(i).getDealerID()));
                        model.setCarVendorPrice(String.valueOf(dealers.get(i).getCarVendorPrice()));
                        model.setDealerBizModeName(dealers.get(i).getDealerBizModeName());
                        model.setLat(dealers.get(i).getBaiduMapLat());
                        model.setLng(dealers.get(i).getBaiduMapLng());
                        quoteList.add(model);
                    }

                    sortQuoteList(quoteList);
                    sortDealerList(dealers);
                    // Only on the first page, the first randomDealerCount sorted dealers are
                    // checked. Example: a count of 3 with 5 dealers checks the three that sort
                    // first, 4S dealers by lowest price.
                    if (pageIndex == 1) {
                        for (int i = 0; i < dealers.size(); i++) {
                            if (i < randomDealerCount) {
                                dealers.get(i).setChecked(true);
                            }
                        }
                    }
                    Pair<String, List<DealerLocationModel>> pair = new Pair<>("所有报价经销商",
                            quoteList);
                    dealerAdapter.addDealerGroup(pair);
                    dealerAdapter.putDealers(dealers, randomDealerCount);
                }

                if (dealer.data.nearbys != null && dealer.data.nearbys.size() > 0) {
                    List<DealerLocationModel> nearbyQuoteList = new ArrayList<>();
                    // data.nearbys was checked non-null just above, which convertDealers needs.
                    List<DealerDetail> nearbys = convertDealers(dealer.data.nearbys);
                    for (int i = 0; i < nearbys.size(); i++) {
                        dealerStore.addDealer(nearbys.get(i));
                        DealerLocationModel model = new DealerLocationModel();
                        model.setDealerId(String.valueOf(nearbys.get(i).getDealerID()));
                        model.setCarVendorPrice(String.valueOf(nearbys.get(i).getCarVendorPrice()));
                        model.setDealerBizModeName(nearbys.get(i).getDealerBizModeName());
                        model.setLat(nearbys.get(i).getBaiduMapLat());
                        model.setLng(nearbys.get(i).getBaiduMapLng());
                        nearbyQuoteList.add(model);

                    }

                    sortQuoteList(nearbyQuoteList);
                    sortDealerList(nearbys);
                    // 附近经销商补足剩余的默认勾选数量
                    if (pageIndex == 1) {
                        for (int i = 0; i < nearbys.size(); i++) {
                            // Nearby dealers fill whatever the main list left. Example: count 3
                            // with 1 main dealer checks the first 2 nearby dealers; with 3 or more
                            // main dealers the bound is 0 or less, so none are checked.
                            if (i < randomDealerCount - dealers.size()) {
                                nearbys.get(i).setChecked(true);
                            }
                        }
                    }
                    // The group title depends on whether the main dealer group has any entries.
                    String title = "附近2";
                    if (quoteList.size() == 0) {
                        title = "附近1";
                    }
                    Pair<String, List<DealerLocationModel>> nearbyPair = new Pair<>(title, nearbyQuoteList);
                    dealerAdapter.addDealerGroup(nearbyPair);
                    dealerAdapter.putDealers(nearbys, randomDealerCount);
                }

                // Emptiness is judged on the raw server lists, so a list whose items all failed
                // conversion still counts as non-empty here.
                boolean isEmpty = (dealer.data.list == null || dealer.data.list.isEmpty()) &&
                        (dealer.data.nearbys == null || dealer.data.nearbys.isEmpty());
                if (isEmpty) {
                    dealerLayout.setVisibility(View.VISIBLE);
                } else {
                    dealerLayout.setVisibility(View.GONE);
                }

                if (dealer.data.config != null) {
                    dealerAdapter.setTabMode(dealer.data.config.show400);
                }

                dealerAdapter.notifyDataSetChanged();

                // With no dealers and no nearby dealers, both submit buttons are hidden; otherwise
                // the scroll position picks one.
                setSubmitVisible(isEmpty);

                // Later loads skip the first-page rules until resetDealerPage sets the index back
                // to 1.
                pageIndex++;
                fillTrackParams();

			}

			@Override
			public void onFailure(Call<DealerPriceResponse> call, Throwable t) {
				if (isActivityDestroyed()) {
					return;
				}

				// A network failure only hides the spinner; the list and button state keep
				// whatever they had before.
				loadingView.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Puts dealers whose business mode contains "4s" (any case) first, then orders by price parsed
	 * from the string. Example: 4S at 20.5, non-4S at 18 and 4S at 19.8 sort to 19.8, 20.5, 18. A
	 * null or empty list is left unchanged.
	 */
	private void sortQuoteList(List<DealerLocationModel> list) {
		if (list == null || list.size() == 0)
			return;
		Collections.sort(list, new Comparator() {
			public int compare(Object o1, Object o2) {
				return compareQuotes((DealerLocationModel) o1, ((DealerLocationModel) o2));
			}

			public int compareQuotes(DealerLocationModel dealer1, DealerLocationModel dealer2) {
				if (dealer1.getDealerBizModeName().toLowerCase().contains("4s") && dealer2.getDealerBizModeName().toLowerCase().contains("4s")) {
					return Float.parseFloat(dealer1.getCarVendorPrice()) > Float.parseFloat(dealer2.getCarVendorPrice()) ? 1 :
							Float.parseFloat(dealer1.getCarVendorPrice()) < Float.parseFloat(dealer2.getCarVendorPrice()) ? -1 : 0;
				} else if (dealer1.getDealerBizModeName().toLowerCase().contains("4s")) {
					return -1;
				} else if (dealer2.getDealerBizModeName().toLowerCase().contains("4s")) {
					return 1;
				} else {
					return Float.parseFloat(dealer1.getCarVendorPrice()) > Float.parseFloat(dealer2.getCarVendorPrice()) ? 1 :
							Float.parseFloat(dealer1.getCarVendorPrice()) < Float.parseFloat(dealer2.getCarVendorPrice()) ? -1 : 0;
				}
			}
		});
	}

	/**
	 * Uses the same 4S-first, cheapest-first rule on numeric prices, so the detail list lines up
	 * with the quote list built from it.
	 */
	private void sortDealerList(List<DealerDetail> list) {
		if (list == null || list.size() == 0)
			return;
		Collections.sort(list, new Comparator() {
			public int compare(Object o1, Object o2) {
				return compareDealers((DealerDetail) o1, (DealerDetail) o2);
			}

			public int compareDealers(DealerDetail dealer1, DealerDetail dealer2) {
				if (dealer1.getDealerBizModeName().toLowerCase().contains("4s") && dealer2.getDealerBizModeName().toLowerCase().contains("4s")) {
					return dealer1.getCarVendorPrice() > dealer2.getCarVendorPrice() ? 1 : dealer1.getCarVendorPrice() < dealer2.getCarVendorPrice() ? -1 : 0;
				} else if (dealer1.getDealerBizModeName().toLowerCase().contains("4s")) {
					return -1;
				} else if (dealer2.getDealerBizModeName().toLowerCase().contains("4s")) {
					return 1;
				} else {
					return dealer1.getCarVendorPrice() > dealer2.getCarVendorPrice() ? 1 : dealer1.getCarVendorPrice() < dealer2.getCarVendorPrice() ? -1 : 0;
				}
			}
		});
	}

	/**
	 * Header section shown only when the server returned neither a dealer list nor nearby dealers;
	 * the single-dealer type always hides it.
	 */
	private LinearLayout dealerLayout;

	/**
	 * Needs cityLayout, which initViews sets, so this must run after initViews.
	 */
	private void bindCityClick() {
		cityLayout.setOnClickListener(this);
	}

	/**
	 * Inflates the form header with no parent and hands it to the adapter as its header row. It
	 * then wires buttons, the scroll listener, the auto-fill of name and phone, and the parts of
	 * the view that depend on the entry and order type.
	 */
	private void initViews() {
		// Logged at setup and paired with the "data_meet" events logged when a phone number
		// actually gets filled in.
		EventTracker.logEventWithParam(this, "data_need","phone_askprice");
		loadingView = findViewById(R.id.bj_loading_view);
		headerView = getLayoutInflater().inflate(R.layout.bj_row_headview_ask_floor_price, null);
		askLowestButton = (TextView) findViewById(R.id.ask_lowest);
		carListButton = headerView.findViewById(R.id.carlist_btn);
		arrowView = headerView.findViewById(R.id.arrow);

		dealerListPrompt = (TextView) headerView.findViewById(R.id.dealer_list_prompt);

		tipView = headerView.findViewById(R.id.tipTv);
		tipImage = (ImageView) headerView.findViewById(R.id.tip_img);
		tipImage.setOnClickListener(this);
		dealerLayout = (LinearLayout) headerView.findViewById(R.id.dealerLayout);
		cityLayout = (LinearLayout) headerView.findViewById(R.id.city_layout);
		descriptionText = (TextView) headerView.findViewById(R.id.desc);
		easyCarLayout = headerView.findViewById(R.id.easy_car_layout);
		carLayout = headerView.findViewById(R.id.car_layout);
		carNameText = (TextView) headerView.findViewById(R.id.carname);
		submitButton = (TextView) headerView.findViewById(R.id.ask_price_submit_button);
		warnTipText = (TextView) headerView.findViewById(R.id.tv_warn_tip);

		loanLayout = (LinearLayout) headerView.findViewById(R.id.ll_loan_item);
		loanTitleText = (TextView) headerView.findViewById(R.id.tv_loan_title);
		loanSubtitleText = (TextView) headerView.findViewById(R.id.tv_loan_subtitle);
		loanSwitch = (SwitchCompat) headerView.findViewById(R.id.sc_view);
        loanLayout.setOnClickListener(this);
		// The city picker row appears only for the city-based entry types.
		if (priceType == 1000 || priceType == 1002 || priceType == 1003 || priceType == 1004) {
			cityLayout.setVisibility(View.VISIBLE);
		} else {
			cityLayout.setVisibility(View.GONE);
		}

		submitButton.setOnClickListener(this);
		askLowestButton.setOnClickListener(this);

		listView = (RecyclerView) findViewById(R.id.mListView);
		dealerAdapter = new AskFloorPriceDealerAdapter(this);
		dealerAdapter.setHeaderView(headerView);
		listView.setLayoutManager(new LinearLayoutManager(this));
		listView.setAdapter(dealerAdapter);

		// Re-evaluates on every scroll which of the two submit buttons is visible.
		listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
                updateEmptyState();
			}
		});


		nameEdit = (EditText) headerView.findViewById(R.id.uname);
		phoneEdit = (EditText) headerView.findViewById(R.id.uphone);
		cityText = (TextView) headerView.findViewById(R.id.ucity);
		serialNameText = (TextView) headerView.findViewById(R.id.car_name);
		carImage = (RoundedImageView) headerView.findViewById(R.id.car_img);

		// These keys are written by finish() on an earlier visit.
		final String name = AppPreferences.getString(this, "yiche_order_uname", "");
		String phone = AppPreferences.getString(this, "yiche_order_uphone", "");
		// 没有缓存的手机号时取宿主登录用户的手机号
		if (TextUtils.isEmpty(phone) && LinkOpener.courierClient != null) {
			phone = LinkOpener.courierClient.getLoginUserPhone(this);
		}
		// Copied into a final local so the auto-fill callbacks below can read the value.
		final String cachedPhone = phone;
		autoFillHelper = TextFillTask.with(this);
		autoFillHelper.addParam("phone");
		autoFillHelper.addParam("name");
		// Fills only fields that are still empty, so anything typed before the callback arrives is
		// kept. For each field the fetched value wins, then the cached one.
		autoFillHelper.callback(new TextFillTask.Callback() {
			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(Map<String, String> data) {
				if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
					if (data.get("name") != null) {
						nameEdit.setText(data.get("name"));
					} else if (!TextUtils.isEmpty(name)) {
						nameEdit.setText(name);
					}
				}

				if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
					if (data.get("phone") != null) {
                        EventTracker.logEventWithParam(AskFloorPriceActivity.this, "data_meet","phone_askprice");
						phoneEdit.setText(data.get("phone"));
					} else if (!TextUtils.isEmpty(cachedPhone)) {
                        EventTracker.logEventWithParam(AskFloorPriceActivity.this, "data_meet","phone_askprice");
						phoneEdit.setText(cachedPhone);
					}
				}

			}

			// On error only the cached name and phone are used, and again only for empty fields.
			@Override
			public void onError(Throwable e, String err) {
				if (TextUtils.isEmpty(nameEdit.getText().toString().trim()) && !TextUtils.isEmpty(name)) {

					nameEdit.setText(name);

				}

				if (TextUtils.isEmpty(phoneEdit.getText().toString().trim()) && !TextUtils.isEmpty(cachedPhone)) {
                    EventTracker.logEventWithParam(AskFloorPriceActivity.this, "data_meet","phone_askprice");
					phoneEdit.setText(cachedPhone);
				}

			}
		});
		autoFillHelper.execute("askprice");


		easyCarLayout.setVisibility(View.GONE);
		// Quick inquiry shows the simple car row, which opens brand selection through onClick.
		// Other types open type selection for the loaded car's serial, which does nothing until
		// carDetail has loaded.
		if (priceType == 1004) {
			carListButton.setVisibility(View.GONE);
			easyCarLayout.setVisibility(View.VISIBLE);
			carLayout.setOnClickListener(this);
		} else {
			carListButton.setBackgroundResource(R.drawable.bj_selector_shape_list_item_white);
			arrowView.setVisibility(View.VISIBLE);
            carListButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (carDetail != null && carDetail.getSerial() != null) {
                        SelectCarTypeActivity.start(AskFloorPriceActivity.this, carDetail.getSerial(), "0");
                    }
                }
            });
		}
		if (priceType == 1000 || priceType == 1002 || priceType == 1003 || priceType == 1004) {
			tipView.setVisibility(View.VISIBLE);
		} else {
			tipView.setVisibility(View.GONE);
		}

		// Runs after the type-based choice, so the tip's final visibility depends only on the
		// order type: hidden for test drive (2), shown otherwise.
		if (orderType == 2) {
			tipView.setVisibility(View.GONE);
			askLowestButton.setText(R.string.bj_reservation_drive);
		} else {
			tipView.setVisibility(View.VISIBLE);
			askLowestButton.setText(R.string.bj_ask_lowest_price);
		}

		cityText.setText(cityName);

		// Once the phone field has text, this hides the warning shown by highlightPhoneInput and
		// restores the hint it cleared.
		phoneEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s != null && !TextUtils.isEmpty(s.toString())) {
					if (warnTipText != null && warnTipText.getVisibility() == View.VISIBLE) {
						warnTipText.setVisibility(View.GONE);
					}
					phoneEdit.setHint("输入您的手机号码");
				}
			}
		});
	}

	/**
	 * Price rule: use the average price. If that is empty, use the minimum dealer price when
	 * present, else the official reference price. A missing market attribute uses a fixed literal.
	 * The title joins alias, year and name, e.g. "X", "2020", "Y" gives "X 2020款 Y".
	 */
	private void bindCarInfo(CarSpecModel carDetail) {
		if (carDetail != null) {

			MarketAttributeModel market_attribute = carDetail.getMarket_attribute();
			if (market_attribute != null) {
				String price = market_attribute.getAverage_price();
				if (TextUtils.isEmpty(price)) {
					price = market_attribute.getOfficial_refer_price();
					String minDealerPrice = market_attribute.getDealer_price_min();
					if (!TextUtils.isEmpty(minDealerPrice))
						price = minDealerPrice;
				}
				averagePrice = price;
			} else {
				averagePrice = "18.49";
			}

			if (averagePrice != null)
				averagePrice = averagePrice.replaceAll("万", "").replaceAll("起", "");

			SerialInfo serial = carDetail.getSerial();
			if (serial != null) {
				String imageUrl = serial.getPicture();
                // Glide loads the serial's picture into the header's rounded image.
                imageRequestManager.load(imageUrl).into(carImage);
				allSpell = serial.getAllSpell();
			}
			String serialName = "";
			String year = "";
			String carName = carDetail.getCar_name();
			// Without an alias the serial label is hidden and the combined title starts with a
			// blank.
			if (serial != null && !TextUtils.isEmpty(serial.getAliasName())) {
				serialName = serial.getAliasName();
				serialNameText.setText(serial.getAliasName());
			} else {
				serialNameText.setVisibility(View.GONE);
			}

			MarketAttributeModel attributeModel = carDetail.getMarket_attribute();
			if (attributeModel != null) {
				year = attributeModel.getYear();
				descriptionText.setText(attributeModel.getYear() + "款 " + carDetail.getCar_name());
			} else {
				descriptionText.setText(carDetail.getCar_name());
			}
			carNameText.setText(String.format("%s %s款 %s", serialName, year, carName));
		}
	}

	/**
	 * Sets the title from the order type, with quick inquiry overriding it, then adds an
	 * always-shown text "submit" menu item that behaves like the in-page submit buttons.
	 */
	private void initToolbar() {
		if (orderType == 2) {
			setTitle(R.string.bj_reservation_drive);
		} else {
			setTitle(R.string.bj_ask_lowest_price);
		}

		if (priceType == 1004) {
			setTitle("快速询价");
		}
		final MenuItem item = toolbar.getMenu().add(0, 1, 0, "提交");
		ClTextMenuItemProvider provider = new ClTextMenuItemProvider(this);
		MenuItemCompat.setActionProvider(item, provider);
		MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS);
		MenuItemUtils.setTextColor(item, getResources().getColor(R.color.bj_common_blue));

		final View itemViewContainer = MenuItemCompat.getActionView(item);
		// If the provider gives no action view, the menu item gets no click handler here.
		if (itemViewContainer != null) {
			itemViewContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					EventTracker.logEventWithParam(v.getContext(), "582_xzdj", "提交");

					// The same gate as the in-page buttons: submit only after a session succeeded,
					// otherwise retry the session.
					if (sessionStarted) {
						submitOrder();
					} else {
						startSession();
					}

				}
			});
		}
	}

	/**
	 * An empty trimmed phone highlights the field and returns false. Otherwise it collects the
	 * input, starts the request and replaces the stored asked dealers for this car and city, then
	 * returns true.
	 */
	boolean submitOrder() {
		boolean submitRequestflag = false;
		String phoneText = phoneEdit.getText().toString().trim();
		if (TextUtils.isEmpty(phoneText)) {
            highlightPhoneInput();
		} else if (collectInput()) {
			submitRequest();
			// 删除本地缓存的上次询价车型得经销商
			dealerStore.removeAskedDealer(carId, cityId);

			// The asked-dealer store is rewritten before the server answers, so the next type 1003
			// visit lists this selection as the last-asked group whatever the response is.
			for (int i = 0; i < selectedDealers.size(); i++) {
				dealerStore.addAskedDealer(selectedDealers.get(i));
			}
			submitRequestflag = true;
		} else {
			if (priceType == 1000 || priceType == 1002 || priceType == 1003 || priceType == 1004) {
				dealerIds = "";
			}
			if (orderType == 2) {
                EventTracker.logEventWithParam(this, "582_yysj", "预约点击error");
			} else {
                EventTracker.logEventWithParam(this, "582_xzdj", "询价点击error");
			}
			submitRequestflag = false;
		}

		return submitRequestflag;
	}

	/**
	 * Fills the tracking object after each load. The timestamp therefore records the last dealer
	 * load, not the submit time, and "pos" is left unset when position is 0.
	 */
	private void fillTrackParams() {

		if (position != 0)
			refParams.setPos(String.valueOf(position));
		if (carDetail != null)
			refParams.setSerialId(carDetail.getSeriesId());
		if (orderType == 2) {
			refParams.setSubmit("orderTrial");
		} else {
			refParams.setSubmit("orderEnquiry");
		}
		refParams.setCarId(carId);
		refParams.setRefer(referrer);
		refParams.setTimestamp(System.currentTimeMillis());
	}

	/**
	 * Reads the trimmed name and phone and rebuilds selectedDealers from the adapter's checked
	 * entries. When the adapter map is empty, dealerIds keeps its earlier value, such as the raw
	 * dealer id of a single-dealer entry. Returns true in every case.
	 */
	private boolean collectInput() {
		userName = nameEdit.getText().toString().trim();
		userPhone = phoneEdit.getText().toString().trim();
		selectedDealers.clear();
		Map<String, DealerDetail> dealerMap = dealerAdapter.getDealerMap();
		if (!dealerMap.isEmpty()) {
			List<DealerParam> models = new ArrayList<>();
			Iterator<Map.Entry<String, DealerDetail>> iterator = dealerMap.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, DealerDetail> entry = iterator.next();
				if (entry.getValue().isChecked()) {
					DealerParam param = new DealerParam(entry.getValue());
					models.add(param);
					selectedDealers.add(entry.getValue());
				}
			}

			// Serializes with the exclusion-aware Gson so only the fields DealerParam is meant to
			// send go into "dealerids".
			dealerIds = JsonUtils.getGsonWithExclusions().toJson(models);
		}
		return true;
	}

	/**
	 * Sends the form to submitLowPrice and handles the outcome. The city-based types open a result
	 * page or the name dialog, and the others close the page after a delay on success.
	 */
	private void submitRequest() {
		showLoading();
        final boolean isNewFlow = priceType == 1000 || priceType == 1002
                || priceType == 1003
                || priceType == 1004;
		String carTitle = "";
		if (isNewFlow) {
			if (carDetail != null) {
				SerialInfo info = carDetail.getSerial();
				String year = carDetail.getMarket_attribute() != null ? carDetail.getMarket_attribute().getYear() : "";
				// For the newer entry types the title joins alias, year, "款" and car name, e.g.
				// "A", "2019", "B" gives "A2019款B". Here getSerial() must be non-null.
				carTitle = info.getAliasName() + year + "款" + carDetail.getCar_name();
			}
		} else {
			if (carDetail != null) {
				carTitle = carDetail.getCar_name();
			}

		}
		// Flag mapping: 1001→2, 1002→3, 1003→4, 1004→5; type 1000 and any unlisted type send 1.
		int flag = 1;
		if (priceType == 1001) {
			flag = 2;
		} else if (priceType == 1002) {
			flag = 3;
		} else if (priceType == 1003) {
			flag = 4;
		} else if (priceType == 1004) {
			flag = 5;
		}


		RequestParams hostMap = new RequestParams();
		if (!TextUtils.isEmpty(sourceFlag)) {
			hostMap.put("flag", sourceFlag);
		} else {
			hostMap.put("flag", String.valueOf(flag));
		}
		hostMap.put("carid", carId);
		hostMap.put("carname", carTitle);
		hostMap.put("locationid", cityId);
		hostMap.put("location", cityName);
		hostMap.put("name", userName);
		hostMap.put("mobile", userPhone);
		hostMap.put("dealerids", dealerIds);
		hostMap.put("ordertypeid", String.valueOf(orderType));
		hostMap.put("tooltype", "carprice");
		hostMap.put("from", fromSource);
		// A fresh JSON snapshot of the tracking params taken at submit time.
		hostMap.put("refparams", new Gson().toJson(refParams));
		// 申请低息车贷：1 打开，0 关闭
		if (loanSwitch.isChecked()) {
			hostMap.put("loan_open_status", "1");
		} else {
			hostMap.put("loan_open_status", "0");
		}


		apiService.submitLowPrice(hostMap).enqueue(new Callback<LoanTipsModel>() {
			@Override
			public void onResponse(Call<LoanTipsModel> call,
								   Response<LoanTipsModel> response) {
				if (isActivityDestroyed()) {
					return;
				}

                hideLoading();
                if (isNewFlow) {
                    // On success the same tracking params are posted without waiting for a reply,
                    // and a SelectionState event is broadcast. The result page opens only when the
                    // body carries data; otherwise the user stays on this screen with loading
                    // hidden.
                    if (response != null && response.body() != null && response.body().getCode() == 1) {
                        //上传
                        apiService.pushEvent(new Gson().toJson(refParams)).enqueue(new Callback<ApiResult>() {
                            @Override
                            public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {

                            }

                            @Override
                            public void onFailure(Call<ApiResult> call, Throwable t) {

                            }
                        });
                        EventBus.getDefault().post(new SelectionState(true,1));
						String iframeUrl = "";
						String state = "";
						String title = "";
                        if (response.body() != null && response.body().data!=null) {
							LoanTipsModel.LoanTips data = response.body().data;
							String html = data.from_tips;
							if (data.iframe != null) {
								iframeUrl = data.iframe.src;
								state = data.iframe.state;
								title = data.iframe.title;
							}

							openResultPage(state, title, iframeUrl, html);
						}
                    } else if (response!=null&&response.body() != null && response.body().getCode() == -10) {
                        showNameSupplementDialog();
                        EventBus.getDefault().post(new SelectionState(true,1));
                    } else if (response!=null&&response.body() != null && !TextUtils.isEmpty(response.body().getMsg())) {
						ToastUtils.showToast(context, response.body().getMsg());
                        if (orderType == 2) {
                            EventTracker.logEventWithParam(AskFloorPriceActivity.this, "582_yysj", response.body().getMsg());
                        } else {
                            EventTracker.logEventWithParam(AskFloorPriceActivity.this, "582_xzdj", response.body().getMsg());
                        }
					}
                } else {
                    if (response != null && response.body() != null && response.body().getCode() == 1) {
                        // Older entry types close 600 ms after a success, with no result page.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AskFloorPriceActivity.this.finish();
                            }
                        }, 600);
                    } else {
						ToastUtils.showToast(context, "提交失败");
                    }
                }

			}

			@Override
			public void onFailure(Call<LoanTipsModel> call, Throwable t) {
				if (isActivityDestroyed()) {
					return;
				}

                hideLoading();
				// Transport failures only show a toast; the form keeps its contents for another
				// attempt.
				ToastUtils.showToast(context, "网络异常");
			}
		});
	}

	/**
	 * Skip only logs. Apply sends the entered text through submitModify, using a separately
	 * created API client. Code 1 dismisses the dialog and opens the result page like the main
	 * success path; other codes toast the server message, and a null body only hides loading.
	 */
	private void showNameSupplementDialog() {
		EventTracker.logEventWithParam(this, "582_xzdj", "姓名补充弹窗");
		final AddInformationDialog dialog = new AddInformationDialog(this);
		dialog.setListener(new AddInformationDialog.AddInformationListener() {
			@Override
			public void onSkip(View view) {

				EventTracker.logEventWithParam(AskFloorPriceActivity.this, "582_xzdj", "跳过按钮");
			}

			@Override
			public void onApply(View view, String input) {
				EventTracker.logEventWithParam(AskFloorPriceActivity.this, "582_xzdj", "提交按钮");
				showLoading();
				ApiManager.create(BaojiaApi.class).submitModify(input).enqueue(new Callback<LoanTipsModel>() {
                    @Override
                    public void onResponse(Call<LoanTipsModel> call,
                                           Response<LoanTipsModel> response) {
                        if (isActivityDestroyed()) {
                            return;
                        }
                        hideLoading();
                        ApiResult rst = response.body();

                        if (rst != null) {
                            if (rst.getCode() == 1) {
                                dialog.dismissIfShowing();
                                String iframeUrl = "";
                                String state = "";
                                String title = "";
                                if (response.body() != null && response.body().data != null) {
                                    LoanTipsModel.LoanTips data = response.body().data;
                                    String html = data.from_tips;
                                    if (data.iframe != null) {
                                        iframeUrl = data.iframe.src;
                                        state = data.iframe.state;
                                        title = data.iframe.title;
                                    }


                                    openResultPage(state, title, iframeUrl, html);
                                }
                            } else {
                                Toast.makeText(AskFloorPriceActivity.this, rst.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<LoanTipsModel> call, Throwable t) {

                        if (isActivityDestroyed()) {
                            return;
                        }
                        hideLoading();
                        Toast.makeText(AskFloorPriceActivity.this, "网络错误，请检查网络", Toast.LENGTH_SHORT).show();
                    }
                });

			}
		});
		dialog.show();
	}

	/**
	 * The result page is 3 for test-drive bookings and 1 for price inquiries. Quick inquiry saves
	 * the car for the next visit, and finish() then saves the form values to preferences.
	 */
	private void openResultPage(String state, String title, String iframeUrl, String html) {
	    int page=1;
		if (orderType == 2) {
		    page=3;
			EventTracker.logEventWithParam(AskFloorPriceActivity.this, "582_yysj", "预约成功");
		} else {
			EventTracker.logEventWithParam(AskFloorPriceActivity.this, "582_xzdj", "询价成功");
		}
		if (priceType == 1004) {
			AskPricePrefs.saveCarTypeId(carId);
		}
        BaojiaContainerActivity.startAskResult(this,page, carId, averagePrice, cityId, cityName, userName, userPhone, "" + position, referrer, sourceFlag,state,title,iframeUrl,html);
        finish();
	}

	/**
	 * Only for price inquiries whose courier name matches the QueryViolations flavor, it copies
	 * the channel id and picture from checkInfo and fills AppConfig.appName with a fixed default
	 * when it is empty.
	 */
	private void saveChannelInfo(DealerPriceResponse.CheckInfo checkInfo) {
		if (orderType != 2) {
			if (AppFlavor.QueryViolations.toString().equals(AppConfig.getCourier().getName())) {
                if (TextUtils.isEmpty(AppConfig.appName)) {
                    AppConfig.appName = "\u7231\u8f66";
                }
                channelId = checkInfo.channel_id;
                channelPicture= checkInfo.channel_picture;
            }
        }

	}

	private ImageView tipImage;

	@Override
	public void onClick(View v) {
		// Opens the city picker with request code 10000; onActivityResult handles the picked city
		// under that code.
		if (v == cityLayout) {
			Intent intent = new Intent(context, CityListYiCheActivity.class);
			startActivityForResult(intent, 10000);

		} else if (v == tipImage) {
			new AskPriceTipDialog(this).show();
		} else if (v == carLayout) {
            SelectCarBrandActivity.start(v.getContext());
		} else if (v == askLowestButton || v == submitButton) {//提交询价
			EventTracker.logEvent(this, "604_chexi");
			if (orderType == 2) {
				EventTracker.logEventWithParam(this, "582_yysj", "预约总点击");
			} else {
                EventTracker.logEventWithParam(this, "582_xzdj", "询价总点击");
			}
			// Both submit buttons log a total-click event first, then follow the same session gate
			// as the toolbar item.
			if (sessionStarted) {
				submitOrder();
			} else {
				startSession();
			}
		} else if (v == loanLayout || v == loanSwitch) {
			// 申请低息车贷开关
			if (loanSwitch.isChecked()) {
				EventTracker.logEventWithParam(this, "582_xzdj", "申请低息车贷-点击关闭");
				loanSwitch.setChecked(false);
			} else {
				EventTracker.logEventWithParam(this, "582_xzdj", "申请低息车贷-点击打开");
				if (loanData == null || loanData.data == null || loanData.data.loanInfo == null ||
						loanData.data.details == null) {
					loanSwitch.setChecked(true);
					return;
				}

				LoanTipDialog dialog = new LoanTipDialog(v.getContext(), loanData);
				dialog.setListener(new LoanTipDialog.LoanTipListener() {
					@Override
					public void onApply() {
						EventTracker.logEventWithParam(AskFloorPriceActivity.this, "582_xzdj", "帮我问问");
						loanSwitch.setChecked(true);
					}

					@Override
					public void onSkip() {
						EventTracker.logEventWithParam(AskFloorPriceActivity.this, "582_xzdj", "不想了解");
						loanSwitch.setChecked(false);
					}
				});
				dialog.show();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A new city is applied only when both extras are non-empty and the id differs from the
		// current one. The label updates for every entry type, but the list reloads only for the
		// city-based types.
		if (resultCode == RESULT_OK && 10000 == requestCode && data != null) {
			String pickedCityId = data.getStringExtra("tag_city_id");
			String pickedCityName = data.getStringExtra("tag_city_name");
			if (!TextUtils.isEmpty(pickedCityId) && !TextUtils.isEmpty(pickedCityName) && !pickedCityId.equals(cityId)) {
				cityText.setText(pickedCityName);
				cityId = pickedCityId;
				cityName = pickedCityName;
				if (priceType == 1000 || priceType == 1002 || priceType == 1003 || priceType == 1004) {
					// 清空后重新加载经销商
					resetDealerPage();
					loadDealerQuotes();
					AppConfig.loggedIn = true;
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Unregisters from EventBus and saves non-empty name and phone, untrimmed, plus the city only
	 * when both its id and name are set. initViews and onCreate read these values on the next
	 * visit.
	 */
	@Override
	public void finish() {
		EventBus.getDefault().unregister(this);
		if (!TextUtils.isEmpty(nameEdit.getText().toString())) {
			AppPreferences.saveString(this, "yiche_order_uname", nameEdit.getText().toString());
		}

		if (!TextUtils.isEmpty(phoneEdit.getText().toString())) {
			AppPreferences.saveString(this, "yiche_order_uphone", phoneEdit.getText().toString());
		}

		if (!TextUtils.isEmpty(cityId) && !TextUtils.isEmpty(cityName)) {
			AppPreferences.saveString(this, "yiche_order_cityid", cityId);
			AppPreferences.saveString(this, "yiche_order_cityname", cityName);
		}
		super.finish();
	}

	/**
	 * A non-empty car id that differs from the current one clears the list and reloads dealers for
	 * it, whatever the entry type.
	 */
	@Subscribe
	public void onEventCarSelected(CarSummary carSummary) {
		String carId= carSummary.carId;
		if(!TextUtils.isEmpty(carId)&&!carId.equals(this.carId)){
			this.carId=carId;
			resetDealerPage();
			loadDealerQuotes();
			AppConfig.loggedIn = true;
		}
	}

	/**
	 * Builds a centered dialog 4/5 of the display wide, e.g. 864 px on a 1080 px display. Each
	 * button shows only with non-empty text, and the divider hides when just one shows. Both
	 * buttons dismiss before calling their listener, and tapping the image acts like the nText
	 * button.
	 */
	public void showTipDialog(Context context, boolean isSuccess, String msg, int imgRes, final String pText,
							  final View.OnClickListener pListener, final String nText, final View.OnClickListener nListener) {
		Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
		LayoutInflater inflater = LayoutInflater.from(context);
		final Dialog dialog = new Dialog(context, R.style.Baojia_dialogTipsTheme);

		final View dialogView = inflater.inflate(R.layout.bj_tip_dialog_view, null);
		View logo = dialogView.findViewById(R.id.success_logo);
		if (isSuccess) {
			logo.setVisibility(View.VISIBLE);
			View source_tip = dialogView.findViewById(R.id.bj_source_tip);
			source_tip.setVisibility(View.VISIBLE);
		} else {
			logo.setVisibility(View.GONE);
			View source_tip = dialogView.findViewById(R.id.bj_source_tip);
			source_tip.setVisibility(View.GONE);
		}
		TextView tv = (TextView) dialogView.findViewById(R.id.tip_content);
		if (!TextUtils.isEmpty(msg)) {
			tv.setText(msg);
			tv.setVisibility(View.VISIBLE);
		} else {
			tv.setVisibility(View.GONE);
		}
		View line = dialogView.findViewById(R.id.tip_btn_line);
		TextView pButton = (TextView) dialogView.findViewById(R.id.tip_cancel);
		if (!TextUtils.isEmpty(pText)) {
			pButton.setText(pText);
			// With a single button, that button takes the bottom-rounded background so the dialog
			// corner looks right.
			if (TextUtils.isEmpty(nText)) {
				line.setVisibility(View.GONE);
				pButton.setBackgroundResource(R.drawable.bj_selector_dialog_bottom);
			}

			pButton.setVisibility(View.VISIBLE);
			pButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if (pListener != null)
						pListener.onClick(v);
				}
			});
		} else {
			pButton.setVisibility(View.GONE);
		}

		TextView nButton = (TextView) dialogView.findViewById(R.id.tip_sure);
		if (!TextUtils.isEmpty(nText)) {
			nButton.setText(nText);
			if (TextUtils.isEmpty(pText)) {
				line.setVisibility(View.GONE);
			}
			nButton.setVisibility(View.VISIBLE);
			nButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if (nListener != null)
						nListener.onClick(v);
				}
			});
		} else {
			nButton.setVisibility(View.GONE);
		}

		ImageView imageView = (ImageView) dialogView.findViewById(R.id.tip_img);
		if (imgRes == 0) {
			imageView.setVisibility(View.GONE);
		} else {
			imageView.setImageResource(imgRes);
			imageView.setVisibility(View.VISIBLE);
		}
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (nListener != null)
					nListener.onClick(v);
			}
		});

		dialog.addContentView(dialogView, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT));

		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.gravity = Gravity.CENTER;
		lp.width = display.getWidth() * 4 / 5;
		dialogWindow.setAttributes(lp);
		dialog.show();
	}

	@Override
	public void onBackPressed() {
		// For the city-based types, when TipsPreferences.consumeFirstEnterAskTip returns true,
		// back shows a dialog saying the car was collected. Cancel continues the normal back
		// action, and the other button opens the collection list and finishes.
		boolean isCollection = priceType == 1000 || priceType == 1002
				|| priceType == 1003 || priceType == 1004;
		if (isCollection&& TipsPreferences.consumeFirstEnterAskTip(this)) {
            showTipDialog(this, false, "已把此车款收藏到“我的关注”，我们会在第一时间通知您最新报价。",
                    0, "取消", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            AskFloorPriceActivity.super.onBackPressed();
                        }
                    }, "去看看", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MyCarCollectionActivity.start(v.getContext(),false);
                            finish();
                        }
                    });
        } else {
            super.onBackPressed();
        }
	}

	/**
	 * Focuses the phone field, clears its hint, opens the keyboard and slides the warning in from
	 * 30 px over 800 ms. The second setInterpolator call replaces the first, so the animation
	 * bounces.
	 */
	private void highlightPhoneInput() {

		if (warnTipText != null) {
			phoneEdit.setFocusableInTouchMode(true);
			phoneEdit.setFocusable(true);
			phoneEdit.requestFocus();
			phoneEdit.setHint(null);
            showSoftInput(phoneEdit);
			warnTipText.setVisibility(View.VISIBLE);
			TranslateAnimation animation = new TranslateAnimation(30, 0f, 0f, 0f);

			animation.setInterpolator(new OvershootInterpolator());

			animation.setDuration(800);

			animation.setInterpolator(new BounceInterpolator());

			warnTipText.startAnimation(animation);
		}

	}


	/**
	 * Stores the response even when it lacks loan info, so the loan switch sees the latest data.
	 * The loan row is only ever made visible here, and its subtitle is rendered as HTML.
	 */
	private void showLoanInfo(DealerPriceResponse dealerPriceResponse) {
		loanData = dealerPriceResponse;
		if (dealerPriceResponse == null || dealerPriceResponse.data == null || dealerPriceResponse.data.loanInfo == null) {
			return;
		}

		loanLayout.setVisibility(View.VISIBLE);
		DealerPriceResponse.LoanInfo loanInfo = dealerPriceResponse.data.loanInfo;
		loanTitleText.setText(loanInfo.title);
		loanSubtitleText.setText(Html.fromHtml(loanInfo.subTitle));
	}

	@Override
	protected void onDestroy() {
		// finish() usually unregisters already; the check avoids a second unregister when the
		// activity is destroyed after finishing.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		hideSoftInput();
		super.onDestroy();
	}
}
