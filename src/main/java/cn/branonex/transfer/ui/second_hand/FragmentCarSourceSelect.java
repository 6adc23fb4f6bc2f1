/*
 * Hosts a ViewPager whose first page is a new-car type list and whose second page, added only when
 * ConnectivityUtils.isShowOldCar is true, is the second-hand car list. A custom toolbar is built
 * with the city label at the start, the two page labels in the centre and a search icon at the
 * end. Selecting a page restyles the labels and hides or shows the icon, and the second-hand
 * fragment reports icon visibility through a callback stored in isSearchVisible. The fragment
 * registers with EventBus during toolbar setup to receive city changes, which update the label and
 * refresh the second-hand list, and sticky main-tab events, which switch pages.
 */
package cn.branonex.transfer.ui.second_hand;

import kotlin.Unit;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.branonex.baojia.ui.fragment.FragmentCarTypeList;
import cn.branonex.transfer.R;
import cn.branonex.transfer.data.CityChangeEvent;
import cn.branonex.transfer.data.MainTabEvent;
import cn.branonex.transfer.util.prefs.ConnectivityUtils;
import cn.branonex.transfer.util.prefs.LeftViewFactory;
import cn.branonex.transfer.app.CustomApplication;
import cn.branonex.transfer.app.EventLogger;
import cn.branonex.transfer.ui.BaseFragment;
import cn.branonex.transfer.ui.second_hand.adapter.CarSourceAdapter;
import cn.branonex.transfer.ui.second_hand.fragment.FragmentSecondHandCar;
import cn.branonex.transfer.widget.toolbar.ClToolbar;

import com.dratetia.support.util.DimensionUtils;
import com.dratetia.support.util.ToolbarStyler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class FragmentCarSourceSelect extends BaseFragment {
    /**
     * Cached root view, so the toolbar and pager built on the first inflate are reused when the
     * view is requested again.
     */
    private View mView;

    private ClToolbar navigationBar;

    private ViewPager vpContent;
    private CarSourceAdapter vpAdapter;
    private FragmentCarTypeList newCarFragment;
    private FragmentSecondHandCar oldCarFragment;

    private TextView mCityNameTv;
    private TextView mNewCarTv;
    private TextView mOldCarTv;
    private ImageView searchView;
    private View newTag;
    private View oldTag;
    private RelativeLayout secondCarTopView;

    /**
     * Last visibility reported by the second-hand fragment, read when returning to page 1 so the
     * icon comes back only if that fragment last asked for it.
     */
    private boolean isSearchVisible;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are inflated and wired only on the first call that has a container; every later
        // call returns the cached view.
        if (mView == null && container != null) {
            mView = inflater.inflate(R.layout.fragment_car_source_select, null);
            initViews();
        }
        return this.mView;
    }

    private void initViews() {
        navigationBar = mView.findViewById(R.id.navigationBar);

        vpContent = mView.findViewById(R.id.vp_content);
        newCarFragment = new FragmentCarTypeList();
        oldCarFragment = new FragmentSecondHandCar();

        // The pager's fragments are managed by the activity's fragment manager; null is passed
        // while the fragment has no activity.
        vpAdapter = new CarSourceAdapter(getActivity() != null ? getActivity().getSupportFragmentManager() : null);
        vpAdapter.addFragment(newCarFragment);
        // Without this check the adapter holds only the new-car page, so page index 1 does not
        // exist.
        if (ConnectivityUtils.isShowOldCar(getActivity())) {
            vpAdapter.addFragment(oldCarFragment);
        }

        ToolbarStyler.applyStyle(getActivity(), navigationBar);
        vpContent.setAdapter(vpAdapter);

        // initToolbar assigns the labels, tags and search icon that the page listener below reads,
        // so it has to run before any page can be selected.
        initToolbar();

        vpContent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Restyling is skipped entirely while the fragment is detached.
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    Resources resources = activity.getResources();
                    if (resources != null) {
                        // Index 0 is the new-car page and any other index counts as the
                        // second-hand page; the chosen label turns blue, 18sp and bold with its
                        // tag shown, the other turns gray, 16sp and normal.
                        if (i == 0) {
                            mNewCarTv.setTextColor(resources.getColor(R.color.common_blue));
                            mNewCarTv.setTextSize(18);
                            mOldCarTv.setTextColor(resources.getColor(R.color.text_gray_828));
                            mOldCarTv.setTextSize(16);
                            searchView.setVisibility(View.GONE);

                            mNewCarTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                            mOldCarTv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                            newTag.setVisibility(View.VISIBLE);
                            oldTag.setVisibility(View.GONE);
                        } else {
                            mOldCarTv.setTextColor(resources.getColor(R.color.common_blue));
                            mOldCarTv.setTextSize(18);
                            mNewCarTv.setTextColor(resources.getColor(R.color.text_gray_828));
                            mNewCarTv.setTextSize(16);
                            // Nothing hides the icon in this branch, so it stays hidden from page
                            // 0 unless the second-hand fragment last reported visible.
                            if (isSearchVisible) {
                                searchView.setVisibility(View.VISIBLE);
                            }


                            mOldCarTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                            mNewCarTv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                            oldTag.setVisibility(View.VISIBLE);
                            newTag.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // The callback is a Kotlin function type, so it has to return Unit
        oldCarFragment.setOffsetCallBack(visible -> {
            // rowOffset applies the new visibility right away, whichever page is current.
            rowOffset(visible);
            return Unit.INSTANCE;
        });
    }

    private void initToolbar() {
        // Search icon built in code with 15dp padding on each side; tapping it opens the used-car
        // search screen.
        searchView = new ImageView(getContext());
        searchView.setOnClickListener(v -> SearchUsedCarActivity.Companion.start(getContext()));
        searchView.setImageResource(R.drawable.icon_search_gray);
        searchView.setPadding(DimensionUtils.dpToPixels(15), DimensionUtils.dpToPixels(15), DimensionUtils.dpToPixels(15), DimensionUtils.dpToPixels(15));
        navigationBar.addGravityView(searchView, Gravity.END);

        // The left view shows the label from LeftViewFactory, and taps go through
        // CitySelectListener, which logs the event and opens the city list.
        View leftView = createLeftView(LeftViewFactory.INSTANCE.getLabel(getContext()));
        TextView tv = (TextView) leftView.findViewById(R.id.tv_text);
        mCityNameTv = tv;
        leftView.setOnClickListener(CitySelectListener.INSTANCE);

        // Each styling step is guarded in case the inflated layout has no tv_text view.
        if (mCityNameTv != null) {
            mCityNameTv.setCompoundDrawablePadding(DimensionUtils.dpToPixels(5));
        }
        if (mCityNameTv != null) {
            mCityNameTv.setTextColor(Color.parseColor("#828A99"));
        }
        if (mCityNameTv != null) {
            mCityNameTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_main_location, 0, 0, 0);
        }


        View toolBarCenter = getToolBarCenter();
        mNewCarTv = (TextView) toolBarCenter.findViewById(R.id.tv_new_car);
        mOldCarTv = (TextView) toolBarCenter.findViewById(R.id.tv_old_car);
        newTag = toolBarCenter.findViewById(R.id.new_tag);
        oldTag = toolBarCenter.findViewById(R.id.old_tag);
        secondCarTopView = (RelativeLayout) toolBarCenter.findViewById(R.id.rl_second_car);
        // With the second-hand page off, its label group is hidden and the new-car label becomes a
        // plain black 20sp title without a tag.
        if (!ConnectivityUtils.isShowOldCar(getActivity())) {
            secondCarTopView.setVisibility(View.GONE);
            FragmentActivity activity = getActivity();
            if (activity != null) {
                Resources resources = activity.getResources();
                if (resources != null) {
                    mNewCarTv.setTextColor(resources.getColor(R.color.text_black));
                    mNewCarTv.setTextSize(20);
                    newTag.setVisibility(View.GONE);
                }
            }
        }

        // Each label logs its own analytics value and moves the pager to its page index.
        mNewCarTv.setOnClickListener((View v) -> {
            EventLogger.logEventWithValue(CustomApplication.getAppContext(),"101_xuanche","新车");
            vpContent.setCurrentItem(0);
        });
        mOldCarTv.setOnClickListener((View v) -> {
            EventLogger.logEventWithValue(CustomApplication.getAppContext(),"101_xuanche","二手车");
            vpContent.setCurrentItem(1);
        });

        navigationBar.addGravityView(leftView, Gravity.START);
        navigationBar.addGravityView(toolBarCenter, Gravity.CENTER);

        // Registration happens once per inflated view because initViews runs only on the first
        // inflate; it is undone in onDestroy.
        EventBus.getDefault().register(this);
    }

    private View createLeftView(String label) {
        View enterLayout = getLayoutInflater().inflate(R.layout.widget_toolbar_enter_layout, null);
        TextView tv = enterLayout.findViewById(R.id.tv_text);
        tv.setText(label);
        return enterLayout;
    }

    /**
     * Inflates a fresh copy of the centre layout on every call; initToolbar calls it once.
     */
    private View getToolBarCenter() {
        return getLayoutInflater().inflate(R.layout.widget_toolbar_car_source_layout, null);
    }

    /**
     * Records the flag for later page switches and shows or hides the icon immediately.
     */
    private void rowOffset(boolean visible) {
        this.isSearchVisible = visible;
        if (visible) {
            searchView.setVisibility(View.VISIBLE);
        } else {
            searchView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onCitySelected(CityChangeEvent event) {
        mCityNameTv.setText(event.getCityName());
        oldCarFragment.refresh();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void MainTabEvent(MainTabEvent event) {
        switch (event.getValue()) {
            case 2:
                // Posting defers the switch until the pager's message queue runs, and false jumps
                // without the scroll animation.
                vpContent.post(() -> vpContent.setCurrentItem(0, false));
                break;
            case 3:
                vpContent.post(() -> vpContent.setCurrentItem(1, false));
                break;
        }
    }

}
