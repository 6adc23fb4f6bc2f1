/*
 * A grid list of used cars. The first onCreateView registers the fragment on EventBus, inflates
 * the layout, and reads the arguments to set the order source, the view model flags and the
 * optional operation widgets. Every reload goes through loadData, whether it comes from entering
 * the list, pull-to-refresh, or a city or filter event. The view model then posts Items to
 * LiveData, and the observer closes the refresh header and hands the items to the adapter. The
 * operation dialog and view follow the fragment's pause and resume, and EventBus is unregistered
 * in onDestroy.
 */
package com.dratetia.module.usedcartrader.ui.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratetia.libraries.clui.multitype.Items;
import com.dratetia.module.usedcartrader.R;
import com.dratetia.module.usedcartrader.adpter.UsedCarListAdapter;
import com.dratetia.module.usedcartrader.event.CityEvent;
import com.dratetia.module.usedcartrader.event.FilterEventHolder;
import com.dratetia.module.usedcartrader.model.BannerItem;
import com.dratetia.module.usedcartrader.model.BrandItem;
import com.dratetia.module.usedcartrader.model.QuickSelectItem;
import com.dratetia.module.usedcartrader.ui.activity.UsedCarDetailActivity;
import com.dratetia.module.usedcartrader.ui.base.BaseFragment;
import com.dratetia.module.usedcartrader.utils.CluctOperationProvider;
import com.dratetia.module.usedcartrader.utils.CityLocator;
import com.dratetia.module.usedcartrader.viewmodel.UsedCarListViewModel;
import com.dratetia.module.usedcartrader.views.ptr.DratetiaPtrRefresh;
import com.dratetia.support.common.util.DensityUtils;
import com.dratetia.support.cloperationview.OperationDialog;
import com.dratetia.support.cloperationview.OperationView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 二手车列表Fragment
 */
public final class FragmentUsedCarList extends BaseFragment {
    private View baseView;//fragment视图
    private DratetiaPtrRefresh ptrRefresh;//下拉刷新control
    private RecyclerView recyclerView;//二手车列表list
    private final UsedCarListAdapter adapter = new UsedCarListAdapter();//列表Adapter
    private UsedCarListViewModel usedCarViewModel;//二手车列表viewModel
    /**
     * Read from the arguments in initViewModel, and also checked in setUserVisibleHint before the
     * dialog is created there.
     */
    private boolean needOperate = false;//是否弹出运营弹窗
    private OperationDialog operationDialog;//运营弹窗控制信息
    private GridLayoutManager layoutManager;
    private OperationView operationView;
    private HashMap cacheMap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across onDestroyView, so a later onCreateView reuses it. This
        // also keeps EventBus from registering the same subscriber twice, which EventBus rejects
        // with an exception.
        if (baseView == null) {
            //首次初始化页面
            EventBus.getDefault().register(this);
            baseView = inflater.inflate(R.layout.cluct_fragment_used_car_list, container, false);
            ptrRefresh = (DratetiaPtrRefresh) baseView.findViewById(R.id.refresh);
            recyclerView = (RecyclerView) baseView.findViewById(R.id.used_car_list);
            // Runs only after ptrRefresh and recyclerView are found, because initRecyclerView uses
            // both.
            initData();
        }
        return baseView;
    }

    /**
     * 初始化数据
     */
    public final void initData() {
        //获取订单来源信息
        String from;
        Bundle bundle = getArguments();
        if (bundle != null) {
            from = bundle.getString("channel");
        } else {
            from = null;
        }
        // The order source is passed on only when a "channel" argument exists; otherwise the
        // launcher keeps whatever value it already had.
        if (from != null) {
            UsedCarDetailActivity.CarDetailLauncher.setOrderFrom(from);
        }
        // initViewModel must come first, because both the LiveData observer in initRecyclerView
        // and loadData use usedCarViewModel.
        initViewModel();
        initRecyclerView();
        loadData();
    }

    /**
     * 初始化ViewModel
     */
    private void initViewModel() {
        usedCarViewModel = ViewModelProviders.of(this).get(UsedCarListViewModel.class);
        boolean withBoxTip = false;
        Bundle arguments = getArguments();
        if (arguments != null) {
            withBoxTip = arguments.getBoolean("withBox");
        }
        usedCarViewModel.setSubscribeTipEnabled(withBoxTip);
        Bundle bundle = getArguments();
        // A missing bundle or a missing key both give false.
        needOperate = bundle == null ? false : bundle.getBoolean("needOperate");
        if (needOperate) {
            //初始化运营弹窗
            operationView = (OperationView) baseView.findViewById(R.id.icon_operation);
            if (operationView != null) {
                operationView.setOperationId("2030");
            }
            if (operationView != null) {
                operationView.setProvider(new CluctOperationProvider());
            }
            // The dialog is created here only if the fragment is already visible.
            // setUserVisibleHint covers the fragment becoming visible later.
            if (getUserVisibleHint() && operationDialog == null) {
                //创建运营弹窗对象
                operationDialog = new OperationDialog(getContext(), "1030", new CluctOperationProvider());
            }
        }
    }

    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {
        //列表布局规则
        layoutManager = new GridLayoutManager(getActivity(), 20);
        // Spans on the 20-column grid. A BrandItem takes 4, giving 5 per row. A QuickSelectItem
        // takes 5, giving 4 per row. A BannerItem takes 10, giving 2 per row. Any other item fills
        // the whole row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                Class clz = adapter.getItemClass(adapter.getItem(position));
                if (clz == BrandItem.class) {
                    return 4;//区块标题占4个格子
                } else if (clz == QuickSelectItem.class) {
                    return 5;//快速筛选
                } else if (clz == BannerItem.class) {
                    return 10;//bannner
                } else {
                    return 20;
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            //快速筛选项前面的区块标题所在位置
            private int headerPosition = 0;

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildLayoutPosition(view);
                // A BrandItem directly followed by a QuickSelectItem is taken as the title of the
                // quick-select block. The QuickSelectItems after it are counted from that
                // position.
                if (adapter.getItem(position) instanceof BrandItem) {
                    if (position + 1 < adapter.getItems().size()) {
                        if (adapter.getItem(position + 1) instanceof QuickSelectItem) {
                            headerPosition = position;
                        }
                    }
                }
                // Offsets are applied only once a header position other than 0 has been recorded.
                if (headerPosition != 0 && adapter.getItem(position) instanceof QuickSelectItem) {
                    // With the header at 6, the items at 7 to 10 give offsets 1 to 4, so 7 gets a
                    // left margin and 10 a right margin. With four per row, each row's first and
                    // last cells get 5dp of padding on the outer side.
                    if ((position - headerPosition) % 4 == 1) {
                        outRect.left = DensityUtils.dp2px(5.0F);
                    }
                    if ((position - headerPosition) % 4 == 0) {
                        outRect.right = DensityUtils.dp2px(5.0F);
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);

        //监听列表数据变化 当数据更新后，刷新列表
        usedCarViewModel.getItemsLiveData().observe(this, new Observer<Items>() {
            // The refresh header is closed whenever a new item list arrives, whatever started the
            // load.
            @Override
            public void onChanged(Items items) {
                //收起下拉刷新
                ptrRefresh.refreshComplete();
                //更新列表数据
                adapter.setItems(items);
            }
        });

        //下拉刷新事件回调
        ptrRefresh.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout layout, View content, View header) {
                // Pull-to-refresh starts only when the content cannot scroll up any further, that
                // is, when the list is at its top.
                return !PtrDefaultHandler.canChildScrollUp(content);
            }
        });

        // 进入列表的时候自动刷新
        ptrRefresh.autoRefresh(true);
    }

    /**
     * 城市切换事件回调
     *
     * @param event 事件信息
     */
    @Subscribe
    public final void onCitySelected(CityEvent event) {
        // Delivered through EventBus when the selected city changes; it reloads using the city
        // that CityLocator now reports.
        loadData();
    }

    /**
     * 刷新事件回调
     *
     * @param event 事件信息
     */
    @Subscribe
    public final void onRefresh(FilterEventHolder event) {
        // A filter event reloads in the same way, since loadData always re-selects the current
        // city.
        loadData();
    }

    /**
     * 加载列表数据
     */
    private void loadData() {
        // Every reload path goes through selecting the current city again. This includes
        // pull-to-refresh, a city change and FilterEventHolder. The view model delivers the items
        // through the LiveData observed above.
        usedCarViewModel.selectCity(CityLocator.getSelectedCity(getActivity()));
    }

    @Override
    public void onPause() {
        super.onPause();
        // The dialog exists only when needOperate was set and the fragment has been visible, so it
        // may still be null here.
        if (operationDialog != null) {
            operationDialog.pause();
        }
        if (operationView != null) {
            operationView.onPause();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // needOperate is false until initViewModel has run. A visibility hint that arrives before
        // the view is created therefore creates nothing, and initViewModel creates the dialog
        // instead.
        if (isVisibleToUser && needOperate && operationDialog == null) {
            //创建运营弹窗对象
            operationDialog = new OperationDialog(getContext(), "1030", new CluctOperationProvider());

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //显示运营弹窗
        if (operationDialog != null) {
            // Resumes the operation dialog and view, matching the pause calls in onPause.
            operationDialog.onResume();
        }
        if (operationView != null) {
            operationView.onResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered here rather than in onDestroyView, because registration happens only once,
        // on the first creation of the kept view.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Empties cacheMap when it has been set and does nothing when it is null.
     */
    public void clearCache() {
        if (cacheMap != null) {
            cacheMap.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs each time the view is torn down, even though baseView itself stays referenced for
        // reuse.
        clearCache();
    }
}
