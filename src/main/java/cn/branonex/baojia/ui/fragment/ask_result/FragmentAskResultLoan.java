/*
 * Shows the result screen for a loan enquiry as a RecyclerView list. The list holds a header with
 * the car name, picture and success text, then, once data arrives, a title row, the loan
 * platforms, an optional fold row and a spacer. onCreate unpacks the arguments from newLoanResult,
 * and onCreateView inflates the layout once. initViews then sets up the SimpleMultiAdapter,
 * registers a view provider for each item class, starts the network request and binds right away.
 * bindData always rebuilds the whole list from the loanData field: first with only the header, and
 * again when the response callback fills loanData.
 */
package cn.branonex.baojia.ui.fragment.ask_result;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.branonex.baojia.api.BaojiaApi;
import cn.branonex.baojia.api.LoanApi;
import cn.branonex.baojia.R;
import cn.branonex.transfer.model.ApiResponse;
import cn.branonex.baojia.model.LoanInfo;
import cn.branonex.baojia.ui.fragment.ask_result.provider.BorrowItemNormalViewProvider;
import cn.branonex.baojia.ui.fragment.ask_result.provider.FoldViewProvider;
import cn.branonex.baojia.ui.fragment.ask_result.provider.HeadViewProvider;
import cn.branonex.baojia.ui.fragment.ask_result.provider.SpaceViewProvider;
import cn.branonex.baojia.ui.fragment.ask_result.provider.TitleViewProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.dratetia.libraries.clui.multitype.MultiTypeItems;
import com.dratetia.libraries.clui.toolbar.ClToolbar;
import com.dratetia.support.network.ApiFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentAskResultLoan extends Fragment {
    private ClToolbar toolbar;
    private View rootView;
    private View loadingView;
    private RecyclerView recyclerView;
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
     * onCreate replaces this by enter type. It is handed to HeadViewProvider, so it must be set
     * before initAdapter runs.
     */
    private String successText = "免费询价成功";
    private String carName, carImg;

    /**
     * Packs the loan result arguments with show type 1003; refer is stored only when non-null.
     */
    public static FragmentAskResultLoan newLoanResult(int enterType, String carTypeId, String mPrice, String cityId,
                                                      String cityName, String loanName, String mobile, String pos,
                                                      String refer, String sourceFlag, String carName, String carImg) {
        FragmentAskResultLoan fragment = new FragmentAskResultLoan();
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
        bundle.putString("extra_car_name", carName);
        bundle.putString("extra_car_img", carImg);
        fragment.setArguments(bundle);
        return fragment;
    }

    private int defaultType = 1;
    /**
     * onCreate overwrites this with the SOURCE_FLAG argument, which reads null when the caller
     * passed null or the key is absent.
     */
    private String sourceFlagDefault = "2";
    RequestManager requestManager;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        requestManager = Glide.with(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Absent keys fall back to 1003 and 1. newLoanResult never writes the channel, tip
            // image or series keys, so they read as null here.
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
            sourceFlagDefault = getArguments().getString("SOURCE_FLAG");
            carName = getArguments().getString("extra_car_name");
            carImg = getArguments().getString("extra_car_img");
            // For example, enterType 3 picks the test-drive booking text; other values keep the
            // default.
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

    public FragmentAskResultLoan() {
        apiService = ApiFactory.create(BaojiaApi.class);
    }

    // ===============================================================================================================================================================================
    // Inherited Methods { }---------------------------------------------------------------------------------------------------------------------------------------------------------------------

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated tree is cached, so a recreated view reuses it and does not repeat the
        // request made in initViews.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.bj_fragment_ask_result_loan, null);
            initToolbar();
            initViews();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        if (loanCall != null) {
            loanCall.cancel();
        }
        super.onDestroy();
    }
    // ===============================================================================================================================================================================
    // Methods { }-------------------------------------------------------------------------------------------------------------------------------------------------------------------------

    private void initToolbar() {
        if (getContext() == null) {
            return;
        }
        toolbar = (ClToolbar) rootView.findViewById(R.id.bj_abs_toolbar);
        toolbar.setTitle(successText);
        toolbar.setNavigationOnClickListener(this::onBackClicked);
    }

    private void onBackClicked(View v) {
        // Back finishes the hosting activity, not just this fragment.
        getActivity().finish();
    }

    private void initViews() {
        if (getContext() == null) {
            return;
        }
        loadingView = rootView.findViewById(R.id.bj_loading_view);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        LinearLayoutManager navigationLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(navigationLayoutManager);
        // The adapter must exist before initAdapter registers providers and before any bindData
        // call sets items.
        adapter = new SimpleMultiAdapter();
        recyclerView.setAdapter(adapter);
        initAdapter();
        // loadData only enqueues the request, so bindData below runs first with loanData still
        // null and shows just the header; the callback binds again once data has loaded.
        loadData();
        bindData();
    }

    private LoanInfo loanData;
    private Call<ApiResponse<LoanInfo>> loanCall;

    private void bindData() {
        MultiTypeItems items = new MultiTypeItems();
        items.add(new HeadViewProvider.HeadItem(carName, carImg));
        // Without platforms, no title, platform rows or spacer are added, which leaves only the
        // header.
        if (loanData != null && loanData.platforms != null && loanData.platforms.size() != 0) {
            items.add(new TitleViewProvider.TitleItem(loanData.title, loanData.desc));
            for (int i = 0; i < loanData.platforms.size(); i++) {
                LoanInfo.LoanItem item = loanData.platforms.get(i);
                // When folded, only the first two platforms are listed, followed by the fold item
                if (i == 2 && loanData.isFold) {
                    // Example: with five platforms and isFold true, rows 0 and 1 are added, then
                    // the fold wrapper, and the loop stops. With isFold false all five are added.
                    // With two or fewer platforms, index 2 is never reached, so no fold row
                    // appears.
                    items.add(new FoldViewProvider.ItemWrapper(loanData));
                    break;
                }
                items.add(item);
            }
            items.add(new SpaceViewProvider.SpaceItem());
        }
        // This replaces the adapter's whole list each time. items always holds at least the
        // header, so the adapter's empty-input branch is never taken from here.
        adapter.setItems(items);
    }

    private void loadData() {
        loanCall = ApiFactory.create(LoanApi.class).getLoanList();
        loanCall.enqueue(new Callback<ApiResponse<LoanInfo>>() {
            @Override
            public void onResponse(Call<ApiResponse<LoanInfo>> call, Response<ApiResponse<LoanInfo>> response) {
                // The loading view is hidden first, whether or not the response is usable.
                loadingView.setVisibility(View.GONE);
                // If the fragment is no longer attached to an activity, or the response has no
                // body, the current list is kept.
                if (getActivity() == null || response.body() == null) {
                    return;
                }
                ApiResponse<LoanInfo> apiResponse = response.body();
                loanData = apiResponse.data;
                // A null data field also leaves the header-only list in place.
                if (loanData != null) {
                    bindData();
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<LoanInfo>> call, Throwable t) {
                // On failure, the header-only list from the first bind stays on screen.
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    // ===============================================================================================================================================================================
    // Adapter { }-------------------------------------------------------------------------------------------------------------------------------------------------------------------------


    private SimpleMultiAdapter adapter;

    private void initAdapter() {
        FoldViewProvider foldViewProvider = new FoldViewProvider();
        // Clicking the fold row calls onRetry, which rebuilds the list from the current loanData.
        foldViewProvider.setOnFoldClickListener(this::onRetry);
        // Each item class maps to one provider. bindData adds only these five classes, so every
        // item it produces has a provider.
        adapter.register(HeadViewProvider.HeadItem.class, new HeadViewProvider(successText));
        adapter.register(LoanInfo.LoanItem.class, new BorrowItemNormalViewProvider());
        adapter.register(TitleViewProvider.TitleItem.class, new TitleViewProvider());
        adapter.register(FoldViewProvider.ItemWrapper.class, foldViewProvider);
        adapter.register(SpaceViewProvider.SpaceItem.class, new SpaceViewProvider());
    }

    private void onRetry(View v) {
        bindData();
    }

}
