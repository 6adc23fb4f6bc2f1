/*
 * Lets the user pick a car brand and then, in most modes, one of that brand's series. getBrandList
 * fills an alphabetical brand list with pinned letter headers and a side letter bar. getHotBrands
 * fills a hot-brand grid, which the list shows as its second row. Tapping a brand either hands it
 * back through EventBus and finishes (mode 2), or opens the right drawer and loads the brand's
 * series through loadSerials. Tapping a series either hands it back (mode 4), or opens
 * SelectCarTypeActivity with a CarSeries built from the series and the brand fields saved at the
 * brand tap.
 */
package cn.branonex.baojia.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.branonex.baojia.AppConfig;
import cn.branonex.baojia.BaseActionBarActivity;
import cn.branonex.baojia.R;
import cn.branonex.baojia.api.BaojiaApi;
import cn.branonex.baojia.bean.CarModelPair;
import cn.branonex.baojia.model.BrandGroupResponse;
import cn.branonex.baojia.model.CarItemListResponse;
import cn.branonex.baojia.model.CarMasterModel;
import cn.branonex.baojia.model.CarModel;
import cn.branonex.baojia.model.CarSeries;
import cn.branonex.baojia.model.CarTypeResponse;
import cn.branonex.baojia.ui.adapter.CarModelAdapter;
import com.dratetia.libraries.clui.tips.PageAlertView;
import cn.branonex.baojia.widget.StickyListSideBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.dratetia.support.network.ApiFactory;
import com.dratetia.support.common.util.DensityUtils;
import com.hb.views.PinnedSectionListView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 选择车系列表页面
 * 
 */
public class SelectCarBrandActivity extends BaseActionBarActivity {

	
	/**
	 * Starts the picker with a mode stored under "type_show_select". onCreate reads it with
	 * default 8, and the click listeners treat only 2 (return a brand) and 4 (return a series)
	 * specially.
	 */
	public static void startWithType(Context context,int type) {
		Intent intent = new Intent(context, SelectCarBrandActivity.class);
		intent.putExtra("type_show_select", type);
		context.startActivity(intent);
	}

	/**
	 * Starts with no extras, so selectType stays 8 and showAll becomes "0".
	 */
	public static void start(Context context) {
		context.startActivity(new Intent(context, SelectCarBrandActivity.class));
	}

	/**
	 * 带"显示全部"参数开启
	 *
	 * @param context
	 * @param showAll
	 */
	public static void startWithShowAll(Context context, String showAll) {
		Intent intent = new Intent(context, SelectCarBrandActivity.class);
		// Read back in onCreate, where a null or empty value becomes "0". The value is then
		// forwarded unchanged to SelectCarTypeActivity.
		intent.putExtra("extra_show_all", showAll);
		context.startActivity(intent);
	}

	/**
	 * Mode from the launching intent: 2 returns a brand, 4 returns a series, and any other value
	 * (default 8) walks from brand to series to SelectCarTypeActivity.
	 */
	private int selectType=8;

	private String serialId;
	private int screenWidth;
	private BrandSectionAdapter brandAdapter;
	private RelativeLayout rightDrawerLayout;
	private DrawerLayout drawerLayout;
	private CarModelAdapter carSubAdapter;
	private PinnedSectionListView carListView;
	private StickyListSideBar sideBar;
	private PageAlertView alertView;
	private ListView carSubList;
	private PageAlertView subAlertView;
	private View loadingView;
	private View hotHeaderView;
	private GridView hotGridView;
	private CarTypeAdapter hotAdapter;
	/**
	 * brandMasterId, brandName and brandLogo come from the last tapped brand, from either the list
	 * or the hot grid. They are copied into the CarSeries built when a series is tapped.
	 */
	private long brandMasterId;
	private String brandName;
	private String brandLogo;
	private String enterFrom;
	private String showAll;

	/**
	 * One Retrofit service created through ApiFactory. All three loads enqueue asynchronous calls
	 * on it, so their callbacks can arrive in any order.
	 */
	BaojiaApi carApi = ApiFactory.create(BaojiaApi.class);


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Extras are read before any view exists; serialId and enterFrom stay null when the
		// launcher did not set them.
		selectType = getIntent().getIntExtra("type_show_select", 8);
		serialId = getIntent().getStringExtra("serialid");
		enterFrom = getIntent().getStringExtra("extra_enter_from");
		showAll = TextUtils.isEmpty(getIntent().getStringExtra("extra_show_all")) ? "0" : getIntent().getStringExtra("extra_show_all");
		// setContentView must come before initViews, because initDrawerViews looks up every view
		// by id in this layout.
		setContentView(R.layout.bj_activity_select_car_brand);
		setTitle("选择车型");

		// Set before initViews so it is ready for any adapter getView call.
		imageLoader = Glide.with(this);

		initViews();
		// loadingView is found only inside initDrawerViews, so it can be touched only after
		// initViews; loadBrandList has already shown it as well.
		loadingView.setVisibility(View.VISIBLE);
	}


	private void initViews() {
		// screenWidth must be read first, because initDrawerViews sizes the drawer from it and
		// CarTypeAdapter sizes grid images from it.
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		
		//初始化抽屉
		initDrawerViews();

		// The brand request starts before hotHeaderView exists. Its callback runs on the main
		// thread after initViews returns, and BrandSectionAdapter reaches hotHeaderView only from
		// getView.
		loadBrandList(context);

		// The hot grid is a separately inflated view, not a ListView header; BrandSectionAdapter
		// returns it for list position 1.
		hotHeaderView = ((Activity) context).getLayoutInflater().inflate(R.layout.bj_row_hot_car_list, null);
		hotGridView = (GridView) hotHeaderView.findViewById(R.id.gridview);
		hotAdapter = new CarTypeAdapter(context);
		hotGridView.setAdapter(hotAdapter);
		//加载热销品牌
		loadHotBrands();
	}
	
	/**
	 * 初始化抽屉布局中的子View
	 */
	private void initDrawerViews(){

		sideBar = (StickyListSideBar) findViewById(R.id.sidebar);
		rightDrawerLayout = (RelativeLayout) findViewById(R.id.right_drawer_layout);
		ViewGroup.LayoutParams lp = rightDrawerLayout.getLayoutParams();
		// Drawer width is the screen width minus the bj_brand_sublist_margin dimension, so a strip
		// of the brand list stays visible beside the open drawer.
		lp.width = screenWidth - context.getResources().getDimensionPixelSize(R.dimen.bj_brand_sublist_margin);
		rightDrawerLayout.setLayoutParams(lp);
		alertView = (PageAlertView) findViewById(R.id.bj_alert);
		subAlertView = (PageAlertView) findViewById(R.id.subAlert);
		loadingView = findViewById(R.id.bj_loading_view);
		//初始化抽屉布局
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		// The transparent scrim leaves the brand list undimmed. The closed lock stops the drawer
		// from being swiped open until a brand tap unlocks it.
		drawerLayout.setScrimColor(Color.TRANSPARENT);
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

		carListView = (PinnedSectionListView) findViewById(R.id.car_listView);

		carListView.setShadowVisible(false);
		brandAdapter = new BrandSectionAdapter();
		carListView.setAdapter(brandAdapter);
		// One adapter serves as the list adapter, the SectionIndexer and the side bar's
		// LetterPositionProvider, so all three read the same sections list.
		sideBar.bind(carListView, brandAdapter);

		//子车型列表
		carSubList = (ListView) findViewById(R.id.car_sub_list);
		carSubAdapter = new CarModelAdapter(context, false);
		carSubList.setAdapter(carSubAdapter);
		carSubList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				// Positions count any list header views, so the header count is subtracted before
				// indexing the adapter's series.
				int hCount = carSubList.getHeaderViewsCount();	
				
				final CarModel serial = carSubAdapter.getSerial(position - hCount);
				//选择车型
				if (selectType == 4) {
					// Mode 4 hands back only the series, with a null brand, through EventBus and
					// closes the picker.
					EventBus.getDefault().post(new CarModelPair(null, serial));
					finish();
				} else {
					// Builds a CarSeries from the tapped series plus the brand fields stored at
					// the brand tap; the master id goes onto BrandRef as a string.
					CarSeries carSeries = new CarSeries();
					carSeries.setSerialID(serial.getSerialID());
					carSeries.setAliasName(serial.getAliasName());
					carSeries.setPicture(serial.getPicture());
					carSeries.setBrandName(brandName);
					carSeries.setBrandLogo(brandLogo);
					CarSeries.BrandInfo brand = new CarSeries.BrandInfo();
					brand.setMasterID("" + brandMasterId);
					carSeries.setBrand(brand);

					// The picker finishes right after starting the next screen, so going back does
					// not return here.
					SelectCarTypeActivity.startFrom(view.getContext(), enterFrom, carSeries, showAll);
					finish();
				}
			}
		});
	}
	
	private int selectedBrandPosition = -1;

	/**
	 * 加载热销品牌
	 */
	private void loadHotBrands() {

		// The listener is installed before the request, so taps work as soon as the grid has
		// items. Grid positions index hotAdapter's list directly because the grid has no headers.
		hotGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				//选择品牌
				if (selectType == 2) {
					// Mode 2 returns the brand with a null series and closes; otherwise the same
					// drawer flow as a list row runs.
					EventBus.getDefault().post(new CarModelPair(hotAdapter.getCarTypes().get(position), null));
					finish();
				} else {
					drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
					drawerLayout.openDrawer(rightDrawerLayout);
					// The previous series are cleared and redrawn before the request, so the
					// drawer does not show another brand's series while loading.
					carSubAdapter.clear();
					carSubAdapter.notifyDataSetChanged();
					brandMasterId = hotAdapter.getCarTypes().get(position).getMasterID();
					brandName = hotAdapter.getCarTypes().get(position).getName();
					brandLogo = hotAdapter.getCarTypes().get(position).getCoverPhoto();
					loadSerials(brandMasterId,hotAdapter.getCarTypes().get(position).getName());
					selectedBrandPosition = position;
					carSubAdapter.notifyDataSetChanged();
				}
			}
		});

		// City stays empty when AppConfig.getChannelCode is null or has no city name.
		String city = "";
		if (AppConfig.cityInfo != null && !TextUtils.isEmpty(AppConfig.cityInfo.getCityName())){
			city = AppConfig.cityInfo.getCityName();
		}

		// Requests 12 brands, the same limit that CarTypeAdapter.getCount enforces when showing
		// them.
		carApi.getHotBrands(12, city).enqueue(new Callback<CarTypeResponse>() {
			// A null list clears the grid; a real list replaces its contents and redraws through
			// setCarTypes.
			private void showBrands(List<CarMasterModel> carTypes) {
				if (carTypes == null) {
					hotAdapter.clear();
				} else {
					hotAdapter.setCarTypes(carTypes);
				}
			}

			@Override
			public void onResponse(Call<CarTypeResponse> call, Response<CarTypeResponse> httpResponse) {
				if (isActivityDestroyed()) {
					return;
				}
				CarTypeResponse response = httpResponse.body();
				// Only a body with code 1 and at least one brand counts as success; anything else,
				// including a null body, empties the grid.
				if (response != null && response.getCode() == 1 && response.getData() != null && response.getData().size() > 0) {
					showBrands(response.getData());
				} else {
					showBrands(null);
				}
			}

			@Override
			public void onFailure(Call<CarTypeResponse> call, Throwable t) {
				showBrands(null);
			}
		});
	}

    /**
     * 加载此品牌下车系列表
     * 
     * @param masterId 品牌ID
     * @param brandName 品牌名
     */
	private void loadSerials(final long masterId, final String brandName) {

		// Shows the shared loading view; both callbacks hide it through hideLoading unless the
		// activity was destroyed or another brand was tapped first.
		loadingView.setVisibility(View.VISIBLE);

		carApi.getMakeList(masterId).enqueue(new Callback<BrandGroupResponse>() {
			@Override
			public void onResponse(Call<BrandGroupResponse> call, Response<BrandGroupResponse> httpResponse) {
				if (isActivityDestroyed() || masterId != brandMasterId) {
					return;
				}
				hideLoading();
				BrandGroupResponse response = httpResponse.body();
				// A missing body, a code other than 1, or an empty group list ends here with the
				// no-quote message shown in the drawer.
				if (response == null || response.getCode() != 1 || response.getData() == null || response.getData().isEmpty()) {
					subAlertView.show("暂无报价车型", R.drawable.bj_alert_history);
					return;
				}
				List<CarModel> models = new ArrayList<CarModel>();
				//加报价车系入车系列表
				for (BrandGroupResponse.BrandGroup group : response.getData()) {
					if (group.GroupList == null || group.GroupList.size() <= 0) {
						continue;
					}
					for (CarModel model : group.GroupList) {
						model.setBrandName(group.GroupName);
						models.add(model);
					}
				}
				
				if (models.size() > 0) {
					carSubAdapter.clear();
                    carSubAdapter.addData(models);
                    carSubAdapter.notifyDataSetChanged();

                    if (carSubAdapter.getCount() > 0) {
						// Scrolls the drawer list back to its top for the new brand.
						carSubList.setSelection(0);
					}
					if (carSubAdapter.getCount() == 0) {
						subAlertView.show("暂无报价车型", R.drawable.bj_alert_history);
					} else {
						subAlertView.hide();
					}
				} else {
					subAlertView.show("暂无报价车型", R.drawable.bj_alert_history);
				}
			}

			@Override
			public void onFailure(Call<BrandGroupResponse> call, Throwable t) {
				if (isActivityDestroyed() || masterId != brandMasterId) {
					return;
				}
				hideLoading();
				// On failure, the network message appears only when the drawer list is empty;
				// otherwise the existing rows stay.
				if (carSubAdapter.getCount() == 0) {
					subAlertView.show("网络异常", R.drawable.bj_icon_network_error);
				} else {
					subAlertView.hide();
				}
			}

			public void hideLoading() {
				loadingView.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 加载全部品牌列表
	 */
	private void loadBrandList(Context context) {

		loadingView.setVisibility(View.VISIBLE);

		carApi.getMasterBrandList().enqueue(new Callback<CarItemListResponse>() {
			@Override
			public void onResponse(Call<CarItemListResponse> call, Response<CarItemListResponse> httpResponse) {
				if (isActivityDestroyed()) {
					return;
				}
				loadingView.setVisibility(View.GONE);
				CarItemListResponse response = httpResponse.body();
				if (response != null) {
					// Code 1 fills the sections, and any other code shows the server's msg in the
					// page alert. A null body only hides the loading view.
					if (response.getCode() == 1) {
						alertView.hide();
						fillBrandSections(response);
					} else {
						alertView.show(response.getMsg(), R.drawable.bj_icon_network_error);
					}
				}
			}

			@Override
			public void onFailure(Call<CarItemListResponse> call, Throwable t) {
				if (isActivityDestroyed()) {
					return;
				}
				// The error alert appears only when the list is still empty, so an already filled
				// list stays usable.
				if (brandAdapter.getCount() == 0) {
					alertView.show("网络异常", R.drawable.bj_icon_network_error);
				} else {
					alertView.hide();
				}
				loadingView.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 按拼音首字母分组，第一组为热销品牌占位
	 */
	private void fillBrandSections(CarItemListResponse response) {
		List<CarMasterModel> brands = response.getData();
		if (brands != null && brands.size() > 0) {
			// TreeMap keeps keys in ascending String order, so the letter sections come out sorted
			// whatever the server order. Brands are keyed by the first character of getSpelling
			// and keep their server order within each key. For example, spellings benz, audi, bmw
			// give a:[audi], b:[benz, bmw].
			TreeMap<String, List<CarMasterModel>> letterMap = new TreeMap<>();
			for (int i = 0; i < brands.size(); i++) {
				CarMasterModel brand = brands.get(i);
				String letter = brand.getSpelling().substring(0, 1);
				if (!letterMap.containsKey(letter)) {
					letterMap.put(letter, new ArrayList<CarMasterModel>());
				}
				letterMap.get(letter).add(brand);
			}
			// The hot section holds a single placeholder brand only to reserve row position 1,
			// where getView returns hotHeaderView instead of a brand row. It is added before the
			// letter sections so that it lands there.
			List<CarMasterModel> hotList = new ArrayList<>();
			CarMasterModel hotPlaceholder = new CarMasterModel();
			hotPlaceholder.setCoverPhoto("热销品牌");
			hotList.add(hotPlaceholder);
			brandAdapter.sections.add(new Pair<String, List<CarMasterModel>>("热销品牌", hotList));
			for (String letter : letterMap.keySet()) {
				List<CarMasterModel> letterBrands = letterMap.get(letter);
				Pair<String, List<CarMasterModel>> pair = new Pair<>(letter, letterBrands);
				brandAdapter.sections.add(pair);
			}
			brandAdapter.notifyDataSetChanged();
		}
	}

	private RequestManager imageLoader;

	/**
	 * 品牌首字母索引列表适配器
	 */
	class BrandSectionAdapter extends BaseAdapter implements SectionIndexer, StickyListSideBar.LetterPositionProvider,PinnedSectionListView.PinnedSectionListAdapter {
		/**
		 * Each pair is a section title and its brands. Flattened, section i is one header row
		 * followed by its brands, so its header sits at the sum of earlier section sizes plus i.
		 * With hot[1], A[3] and B[2], the rows are: 0 hot header, 1 placeholder, 2 A header, 3 to
		 * 5 A brands, 6 B header, 7 to 8 B brands, which is nine rows.
		 */
		List<Pair<String, List<CarMasterModel>>> sections = new ArrayList<>();
		
		@Override
		public Object getItem(int position) {
			return getBrandItem(position);
		}

		@Override
		public Object[] getSections() {
			return this.getSectionNames();
		}

		@Override
		public int getItemViewType(int position) {
			// Tests each section's header position, pos + i; type 1 marks a header and 0 anything
			// else. In the example above, position 6 misses 0 and 2, then matches 4 + 2 at i = 2.
			int pos = 0;
			int sectionSize = 0;
			for (int i = 0; i < sections.size(); i++) {
				if (position == pos + i) // 若是索引值的位置
				{
					return 1;
				}
				sectionSize = sections.get(i).second.size();
				pos += sectionSize;
			}
			return 0;
		}

		@Override
		public int getCount() {
			int total = 0;
			for (int i = 0; i < sections.size(); i++) {
				total += sections.get(i).second.size();// 每一组下的所有元素的总和
			}
			return total + sections.size();// 最后加组数的和（即索引的总个数）
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Header rows use their own recycled views, since getViewTypeCount reports two types.
			if (getItemViewType(position) == 1) {
				return getHeaderView(position, convertView, parent);
			}
// 热门品牌 如果存在的话
			if (position == 1 && hotHeaderView.getVisibility()==View.VISIBLE) {
				return hotHeaderView;
			}

			BrandViewHolder holder = null;
			// hotHeaderView carries no BrandViewHolder tag, so when it comes back as convertView a
			// fresh row is inflated instead of reading a tag.
			if (convertView != null && convertView != hotHeaderView) {
				holder = (BrandViewHolder) convertView.getTag();
			} else {
				convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.bj_row_brand_item, null);
				holder = new BrandViewHolder().bind(convertView);
				convertView.setTag(holder);
			}

			// The click listener is rebuilt on each bind, so it captures this row's brand and
			// position.
			final CarMasterModel brand = getBrandItem(position);
			holder.row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Mode 2 returns the brand and closes. Other modes unlock and open the drawer,
					// clear the old series, save this brand's id, name and logo, and load its
					// series.
					if (selectType == 2) {
						EventBus.getDefault().post(new CarModelPair(brand, null));
						finish();

					} else {
						
						
						drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
						drawerLayout.openDrawer(rightDrawerLayout);
						carSubAdapter.clear();
						carSubAdapter.notifyDataSetChanged();
						brandMasterId = brand.getMasterID();
						brandName = brand.getName();
						brandLogo = brand.getCoverPhoto();
						loadSerials(brandMasterId, brand.getName());
						selectedBrandPosition = position;
						notifyDataSetChanged();
					}
				}
			});

			holder.brandName.setText(brand.getName());
			// A cover photo equal to "全部车型" hides the logo. Otherwise "{0}" in the URL is replaced
			// with "1" before Glide loads it, and a null cover photo clears the image.
			if ("全部车型".equals(brand.getCoverPhoto())) {
				holder.brandImage.setVisibility(View.GONE);
			} else if (brand.getCoverPhoto() != null) {
				holder.brandImage.setVisibility(View.VISIBLE);
				String url = brand.getCoverPhoto().replace("{0}", "1");
				imageLoader.load(url).into(holder.brandImage);
			} else {
				holder.brandImage.setVisibility(View.VISIBLE);
				imageLoader.load((String) null).into(holder.brandImage);
			}
			return convertView;
		}

		private class BrandViewHolder {
			View row;
			ImageView brandImage;
			ImageView redPoint;
			TextView brandName = null;

			protected BrandViewHolder bind(View view) {
				row = view.findViewById(R.id.row);
				brandImage = (ImageView) view.findViewById(R.id.brand_img);
				brandName = (TextView) view.findViewById(R.id.brand_name);
				redPoint = (ImageView) view.findViewById(R.id.redPointView);
				// The red point is hidden here, and nothing in this class shows it again.
				redPoint.setVisibility(View.GONE);
				return this;
			}

		}

		public View getHeaderView(int position, View convertView, ViewGroup parent) {
			HeaderViewHolder holder = null;
			// ListView recycles type 1 rows only into type 1 slots, so a non-null convertView here
			// carries a HeaderViewHolder.
			if (convertView == null) {
				holder = new HeaderViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.bj_view_city_header, parent, false);
				holder.title = (TextView) convertView.findViewById(R.id.header);
				convertView.setTag(holder);

			} else {
				holder = (HeaderViewHolder) convertView.getTag();
			}

			// The title comes from the section that contains this header position.
			String header = sections.get(getSectionForPosition(position)).first;
			holder.title.setText(header);

			return convertView;
		}

		private class HeaderViewHolder {
			TextView title;
		}

		public CarMasterModel getBrandItem(int position) {
			if (getItemViewType(position) == 0) // 非索引
			{
				int pos = 0;
				int size = 0;
				// Section i covers pos + i (its header) through pos + i + size, and the brand
				// index is position minus that header position minus one. With hot[1] and A[3],
				// position 4 misses section 0 (range 0 to 1), lands in A (range 2 to 5) and gives
				// index 4 − 1 − 1 − 1 = 1. Header positions return null.
				for (int i = 0; i < sections.size(); i++) {
					if (position >= pos + i && position <= pos + i + sections.get(i).second.size()) {
						int index = position - pos - i - 1;
						return sections.get(i).second.get(index);
					} else {
// 每一栏位所包含的元素个数
						size = sections.get(i).second.size();
						pos += size;
					}
				}
			}
			return null;
		}

		@Override
		public int getPositionForSection(int section) {
			// Clamps the section into 0 to size − 1 and returns that section's header row. With
			// hot[1] and A[3] before it, section 2 gives 1 + 3 + 2 = 6. With no sections the loop
			// never runs and 0 is returned.
			if (section < 0) {
				section = 0;
			}
			if (section >= sections.size()) {
				section = sections.size() - 1;
			}
			int index = 0;
			for (int i = 0; i < sections.size(); i++) {
				if (section == i) {
					return index + i;
				} else {
					index += sections.get(i).second.size();
				}
			}
			return 0;
		}

		@Override
		public int getSectionForPosition(int position) {
			// Uses the same range test as getBrandItem, so both header and brand rows map to their
			// section; positions past the last row give −1.
			int pos = 0;
			for (int i = 0; i < sections.size(); i++) {
				if (position >= pos + i && position <= pos + i + sections.get(i).second.size()) {
					return i;
				} else {
					pos += sections.get(i).second.size();
				}
			}
			return -1;
		}

		/**
		 * Returns the titles in list order, with the hot section's title first; these serve as the
		 * SectionIndexer sections.
		 */
		public String[] getSectionNames() {
			String[] letters = new String[sections.size()];
			for (int i = 0; i < sections.size(); i++) {
				letters[i] = sections.get(i).first;
			}
			return letters;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getPositionForLetter(char letter) {
			// Compares only the first character of each title, ignoring case, and returns that
			// header row shifted by the ListView's header count. For 'b' with hot[1] and A[3]
			// before B, the result is 1 + 3 + 2 = 6 plus the header count. An unmatched letter
			// gives −1.
			int pos = 0;
			for (int i = 0; i < sections.size(); i++) {
				if (("" + letter).equalsIgnoreCase("" + sections.get(i).first.charAt(0))) {
					return pos + carListView.getHeaderViewsCount() + i;
				} else {
					pos += sections.get(i).second.size();
				}
			}
			return -1;
		}

		@Override
		public boolean isItemViewTypePinned(int itemType) {
			// Only header rows (type 1) stay pinned at the top while scrolling.
			return itemType == 1;
		}
	}
	
	/**
	 * 热销品牌网格适配器
	 */
	class CarTypeAdapter extends BaseAdapter {
		/**
		 * Holds the full response list. getCount shows at most the first 12, and hot grid taps
		 * index this same list.
		 */
		private List<CarMasterModel> carTypes = new ArrayList<>();
		private LayoutInflater inflater;
		public CarTypeAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}
		public void clear() {
			carTypes.clear();
		}
		public List<CarMasterModel> getCarTypes() {
			return carTypes;
		}
		/**
		 * Copies the given entries into the adapter's own list and redraws; clear only empties the
		 * list and leaves the redraw to the caller.
		 */
		public void setCarTypes(List<CarMasterModel> ctypes) {
			carTypes.clear();
			carTypes.addAll(ctypes);
			notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			return carTypes.size() <= 12 ? carTypes.size() : 12;
		}
		@Override
		public Object getItem(int position) {
			return getCarType(position);
		}
		public CarMasterModel getCarType(int position) {
			return carTypes.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GridViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.bj_row_grid_cartype, null);
				holder = new GridViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.car_img);
				holder.name = (TextView) convertView.findViewById(R.id.car_name);
				convertView.setTag(holder);
			} else {
				holder = (GridViewHolder) convertView.getTag();
			}
			CarMasterModel type = carTypes.get(position);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.image.getLayoutParams();
			// Each image is a fifth of the screen width after 105 dp is taken off. At 1080 px and
			// density 3, that is (1080 − 315) / 5 = 153 px.
			lp.width = (screenWidth - DensityUtils.dp2px(105.0F)) / 5;
			holder.image.setLayoutParams(lp);
			// The grid replaces "{0}" with "3" in the URL, where the list rows use "1".
			String cover = type.getCoverPhoto();
			imageLoader.load(cover == null ? null : cover.replace("{0}", "3")).into(holder.image);
			holder.name.setText(type.getName());
			return convertView;
		}
	}

	/**
	 * Caches one grid cell's child views, stored as that cell's tag.
	 */
	public static class GridViewHolder {
		ImageView image;
		TextView name;
	}

}
