/*
 * Keeps a list of cars saved for comparison in CompareCarDao, shows it in a RecyclerView, and lets
 * the user pick cars to compare, mark cars for deletion, or clear the list. The cars are loaded
 * once when the view is first built, and up to ten of them are preselected. Tapping the add footer
 * opens brand selection, and the chosen car comes back as an EventBus CarSummary event, which is
 * accepted only while selectingCar is set. The lists selectedIds, selectedCars and deleteIds
 * change in step with the store and the adapter, and each change ends in refreshButtons so the
 * counts on the buttons stay current. An edit mode swaps the menu title and slides the bottom bar
 * in or out.
 */
package cn.branonex.baojia.ui.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.branonex.baojia.AppConfig;
import cn.branonex.baojia.AppFlavor;
import cn.branonex.baojia.R;
import cn.branonex.baojia.db.CompareCarDao;
import cn.branonex.baojia.event.CarSummary;
import cn.branonex.baojia.event.SelectionState;
import cn.branonex.baojia.model.CarSpecModel;
import cn.branonex.baojia.stat.EventTracker;
import cn.branonex.baojia.ui.BaojiaContainerActivity;
import cn.branonex.baojia.ui.MyCarCollectionActivity;
import cn.branonex.baojia.ui.SelectCarBrandActivity;
import cn.branonex.baojia.ui.adapter.CarCompareListAdapter;
import cn.branonex.baojia.utils.LinkOpener;
import cn.branonex.baojia.utils.ToastUtils;

import com.dratetia.libraries.clui.toolbar.ClToolbar;
import com.dratetia.support.util.DimensionUtils;
import com.dratetia.support.utils.view.ViewFinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FragmentCarCompareList extends Fragment implements View.OnClickListener {

	public static Fragment newInstance() {
		FragmentCarCompareList fragment = new FragmentCarCompareList();
		return fragment;
	}

	private View rootView;
	private View mainView;
	private View bottomView;
	private View loadingView;
	private ClToolbar toolbar;

	private RecyclerView recyclerView;
	private CarCompareListAdapter adapter;
	private View addButton;

	/**
	 * Created in onAttach, so it exists before onCreateView calls loadCars.
	 */
	private CompareCarDao carStore;
	private List<CarSpecModel> carList = new ArrayList<>();
	/**
	 * Kept in step with selectedCars: each id is added or removed together with its model. The
	 * start button's count reads this list, while the comparison string is built from
	 * selectedCars.
	 */
	private ArrayList<String> selectedIds = new ArrayList<>();
	private ArrayList<CarSpecModel> selectedCars = new ArrayList<>();
	/**
	 * Ids marked while in edit mode. Every toggleEditMode call empties it, so marks never survive
	 * leaving or entering edit mode.
	 */
	private List<String> deleteIds = new ArrayList<>();

	private TextView startButton;
	private TextView postVoteButton;
	private TextView clearButton;
	private TextView deleteButton;

	private boolean editMode = false;
	/**
	 * Set when the add footer is tapped. It blocks a second launch and gates onEventCarSelected.
	 * It is cleared in onResume or after a car is accepted.
	 */
	private boolean selectingCar = false;
	private final String invalidId = "-1";


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		carStore = new CompareCarDao(activity.getApplicationContext());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so events still arrive while the view is
		// destroyed and rebuilt.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clears the add guard whenever the fragment resumes, so the footer works again even if no
		// car was picked.
		selectingCar = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		DisplayMetrics metric = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        // The view tree is built only once. Later calls return the cached rootView, so the adapter
        // and lists keep their state and the cars are not loaded again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.bj_fragment_car_compare_list, null);
            initToolbar();
            ViewFinder f = new ViewFinder(rootView);
            initViews(f);
            loadCars();
        }
        return rootView;
	}

	private void initToolbar() {
		if (getContext() == null) {
			return;
		}
		toolbar = (ClToolbar) rootView.findViewById(R.id.bj_abs_toolbar);
		toolbar.setTitle("车辆对比");
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		// Item id 1 is looked up again in toggleEditMode, which retitles this item as the "done"
		// action while in edit mode.
		MenuItem followMenuItem = toolbar.getMenu().add(Menu.NONE, 1, 1, "我的关注");
		MenuItemCompat.setShowAsAction(followMenuItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				if (item.getItemId() == 1) {
					// In edit mode the follow item acts as the exit from edit mode instead of
					// opening the collection.
					if (editMode) {
						toggleEditMode();
					} else {
						MyCarCollectionActivity.start(getContext(), false);
						EventTracker.logEvent(getContext(), "604_duibi", "我的关注");
					}
				}
				return false;
			}
		});
	}

    private void initViews(ViewFinder f) {
		if (getContext() == null) {
			return;
		}
		mainView = f.find(R.id.bj_car_compare_list_main_view);
		recyclerView = (RecyclerView) f.find(R.id.bj_car_compare_list);
		loadingView = f.find(R.id.bj_loading_view);

		startButton = (TextView) f.find(R.id.bj_car_compare_list_start);
		postVoteButton = (TextView) f.find(R.id.bj_car_compare_list_post_vote);
		bottomView = f.find(R.id.bj_car_compare_list_bottom_view2);
		deleteButton = (TextView) f.find(R.id.bj_car_compare_list_delete);
		clearButton = (TextView) f.find(R.id.bj_car_compare_list_clear);

		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		// Inflated against recyclerView for layout params but not attached. The adapter shows it
		// as a footer below the cars.
		addButton = LayoutInflater.from(getContext()).inflate(R.layout.bj_car_compare_list_add_button, recyclerView, false);
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignores further taps until the flag is cleared, so quick repeated taps open only
				// one selection screen.
				if (!selectingCar) {
					selectingCar = true;
					SelectCarBrandActivity.start(v.getContext());
					EventTracker.logEvent(getContext(), "604_duibi", "添加车型");
				}
			}
		});

		adapter = new CarCompareListAdapter(getContext().getApplicationContext());
		adapter.setItemClickListener(itemListener);
		adapter.addFooter(addButton);
		recyclerView.setAdapter(adapter);

		startButton.setOnClickListener(this);
		postVoteButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);

		// Stays visible until loadCars hides it after filling the list.
		loadingView.setVisibility(View.VISIBLE);

		// The vote button stays visible only when AppConfig.appName equals one of these two
		// labels.
		if (!TextUtils.equals(AppConfig.appName,
				AppFlavor.QueryViolations.getValue()) &&
				!TextUtils.equals(AppConfig.appName,
						AppFlavor.Dratetia.getValue())){
			postVoteButton.setVisibility(View.GONE);
		}
	}

	private void loadCars() {
		// On the first call carList is empty, so the first argument is "0".
		List<CarSpecModel> dbCars = carStore.getCompareCars(carList.size() + "", invalidId);
		// A null or empty result leaves every list empty, and the buttons show their plain labels.
		// Example: 12 stored cars select indices 0 to 9, so the start button reads "开始对比(10)".
		if (dbCars != null && dbCars.size() != 0) {
			carList.addAll(dbCars);
			// Preselect at most the first 10 stored cars for comparison
			for (int i = 0 ; i < carList.size() && i != 10 ; i++) {
				carList.get(i).setLocal_compare_select(true);
				selectedIds.add(carList.get(i).getCar_id());
				selectedCars.add(carList.get(i));
			}
		}
		refreshButtons();
		mainView.setVisibility(View.VISIBLE);
		adapter.setItems(carList);
		loadingView.setVisibility(View.GONE);
	}

	/**
	 * Shows the dialog first, then replaces its window content with a custom layout 300dp wide. If
	 * the window is null, the dialog has no buttons wired.
	 */
	private void showEditDialog(final int position) {
		if (getContext() == null) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		final AlertDialog dialog = builder.create();
		dialog.show();
		final Window window = dialog.getWindow();
		if (window != null) {
			window.setContentView(R.layout.bj_dialog_car_compare_list_edit);
			WindowManager.LayoutParams params = window.getAttributes();
			params.width = DimensionUtils.dpToPixels(300.0F);
			window.setAttributes(params);

			TextView editButton = (TextView) window.findViewById(R.id.bj_car_compare_list_item_edit);
			editButton.setText("编辑");
			editButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toggleEditMode();
					refreshButtons();
					dialog.cancel();
				}
			});

			TextView deleteButton = (TextView) window.findViewById(R.id.bj_car_compare_list_item_delete);
			deleteButton.setText("删除该车型");
			deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					EventBus.getDefault().post(new SelectionState(true));
					// The position is captured when the long press happens. The car is removed
					// from the store and the adapter, and its id is dropped from the selection and
					// delete lists.
					CarSpecModel car = carList.get(position);
					String carId = car.getCar_id();
					carStore.removeCompareCar(carId);
					adapter.removeItem(position);
					if (selectedIds.contains(carId)) {
						selectedIds.remove(carId);
						selectedCars.remove(car);
					}
					if (deleteIds.contains(carId)) {
						deleteIds.remove(carId);
					}
					refreshButtons();
					dialog.cancel();
				}
			});
		}
	}

	/**
	 * A newly added car counts as selected right away, matching the select flag set on it in
	 * onEventCarSelected.
	 */
	private void addCar(CarSpecModel car) {
		carStore.addCompareCar(car);
		adapter.addItem(car);
		selectedIds.add(car.getCar_id());
		selectedCars.add(car);
		refreshButtons();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onDetach() {
		carList = null;
		selectedCars = null;
		super.onDetach();
	}

	/**
	 * Builds one map per car with four keys, in the same order as the given list, for the forum
	 * client.
	 */
	private List<Map<String, String>> buildCarMaps(List<CarSpecModel> carList) {
		List<Map<String, String>> cars = new ArrayList<>();
		for (CarSpecModel car : carList) {
			Map<String, String> carMap = new HashMap<>();
			carMap.put("cartype_id", car.getCar_id());
			carMap.put("car_series_name", car.getSeriesName());
			carMap.put("cartype_name", car.getCar_name());
			carMap.put("car_series_logo", car.getSeriesLogo());
			cars.add(carMap);
		}
		return cars;
	}

	@Override
	public void onClick(View v) {
		if (getContext() == null) {
			return;
		}
		int id = v.getId();
		if (id == R.id.bj_car_compare_list_start) {
			// Bounds are checked on selectedIds. Example: 1 selected gives the minimum toast, and
			// 11 gives the maximum toast.
			if (selectedIds.size() < 2) {
				ToastUtils.showToast(getContext(), "请至少选择2款需要对比的车型");
			} else if (selectedIds.size() > 10) {
				ToastUtils.showToast(getContext(), "最多只能对比10个车型");
			} else {
				// Joins the ids in selection order, for example cars "a", "b", "c" give "a,b,c".
				String ids = "";
				for (CarSpecModel car : selectedCars) {
					ids = TextUtils.isEmpty(ids) ? car.getCar_id() : ids + "," + car.getCar_id();
				}
				BaojiaContainerActivity.startCarCompare(getContext(), ids);
				EventTracker.logEvent(getContext(), "604_duibi", "开始对比");
			}
		} else if (id == R.id.bj_car_compare_list_post_vote) {
			// When the static client is null nothing opens, but the event is still logged.
			if (LinkOpener.courierClient != null) {
				LinkOpener.courierClient.enterForumSendTopicActivity(v.getContext(), buildCarMaps(selectedCars));
			}
			EventTracker.logEvent(getContext(), "604_duibi", "发起车型投票");
		} else if (id == R.id.bj_car_compare_list_delete) {
			// For each marked id, removes it from the store, then finds its model in carList by id
			// so it can also be dropped from selectedCars.
			for (String carId : deleteIds) {
				carStore.removeCompareCar(carId);
				CarSpecModel car = null;
				for (CarSpecModel carSpecModel : carList) {
					if (TextUtils.equals(carSpecModel.getCar_id(), carId)) {
						car = carSpecModel;
						break;
					}
				}
				if (selectedIds.contains(carId)) {
					selectedIds.remove(carId);
					if (car != null) {
						selectedCars.remove(car);
					}
				}
			}
			// The adapter drops all marked cars in one call after the store has been updated. The
			// marks are then cleared, and toggleEditMode flips the mode back.
			this.adapter.removeCarsById(deleteIds);
			this.deleteIds.clear();
			refreshButtons();
			toggleEditMode();
		} else if (id == R.id.bj_car_compare_list_clear) {
			// Wipes the store and every list, then flips edit mode just like batch delete does.
			carStore.clearCompareCars();
			deleteIds.clear();
			selectedIds.clear();
			selectedCars.clear();
			adapter.clearItems();
			refreshButtons();
			toggleEditMode();
		}
	}

	private void refreshButtons() {
		// Example: three marked cars give "删除(3)", and none gives "删除".
		if (deleteIds.size() != 0) {
			deleteButton.setText(String.format("删除(%s)", deleteIds.size()));
		} else {
			deleteButton.setText("删除");
		}
		if (selectedIds.size() != 0) {
			startButton.setText(String.format("开始对比(%s)", selectedIds.size()));
		} else {
			startButton.setText("开始对比");
		}
	}

	public void toggleEditMode() {
		// Each flip updates the adapter's delete display, resets the marks and button labels,
		// slides the bottom bar, and retitles menu item 1.
		editMode = !editMode;
		adapter.setDeleteMode(editMode);
		deleteIds.clear();
		refreshButtons();
		animateBottomView(bottomView, editMode);
		toolbar.getMenu().findItem(1).setTitle(editMode ? "完成" : "我的关注");
	}

	// Slides the view in from below when shown and out downwards when hidden
	private void animateBottomView(final View target, final boolean show) {
		// Showing animates translationY from the view's bottom to 0, and hiding animates from 0 to
		// the bottom. Example: with a bottom of 1200, showing runs 1200 to 0.
		int start = 0, end = 0;
		if (show) {
			start = target.getBottom();
		} else {
			end = target.getBottom();
		}

		ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(target, "translationY", start, end);
		objectAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				// Made visible at the start in both directions, but set to GONE at the end only
				// when hiding.
				target.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (!show) {
					target.setVisibility(View.GONE);
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
		objectAnimator.setDuration(200).start();
	}

	/**
	 * A tap toggles the car in deleteIds while in edit mode, and in the selection lists otherwise.
	 * No cap applies here, since the start button enforces the 2 to 10 range. A long press opens
	 * the edit dialog.
	 */
	private CarCompareListAdapter.ItemActionListener itemListener = new CarCompareListAdapter.ItemActionListener() {
		@Override
		public void onItemClick(View view, int position) {
			String carId = carList.get(position).getCar_id();
			CarSpecModel carSpecModel = carList.get(position);
			if (editMode) {
				if (deleteIds.contains(carId)) {
					deleteIds.remove(carId);
				} else {
					deleteIds.add(carId);
				}
			} else {
				if (selectedIds.contains(carId)) {
					selectedIds.remove(carId);
					selectedCars.remove(carSpecModel);
				} else {
					selectedIds.add(carId);
					selectedCars.add(carSpecModel);
				}
			}
			refreshButtons();
		}

		@Override
		public void onItemLongClick(View view, int position) {
			showEditDialog(position);
		}
	};

	@Subscribe
	public void onEventCarSelected(CarSummary car) {
		String carId = car.carId;
		// Acts only while selectingCar is set and the id is non-empty; other events are ignored.
		if (selectingCar && !TextUtils.isEmpty(carId)) {
			for (CarSpecModel existCar : carList) {
				if (TextUtils.equals(carId, existCar.getCar_id())) {
					if (getContext() != null) {
						ToastUtils.showToast(getContext().getApplicationContext(), "该车型已在对比列表中");
					}
					// For a duplicate id, a toast is shown and the method returns without clearing
					// selectingCar.
					return;
				}
			}

			// Builds a model from the event fields, marked selected and not marked for deletion,
			// before it goes through addCar.
			CarSpecModel carSpecModel = new CarSpecModel();
			carSpecModel.setCar_id(carId);
			carSpecModel.setCar_name(car.carName);
			carSpecModel.setSeriesLogo(car.logo);
			carSpecModel.setSeriesName(car.seriesName);

			carSpecModel.setLocal_compare_select(true);
			carSpecModel.setLocal_delete_select(false);
			addCar(carSpecModel);
			selectingCar = false;
		}
	}
}
