/*
 * Shows car search results for a keyword passed in through the fragment arguments, querying the
 * API and listing the returned brands in a RecyclerView. onCreate reads the keyword and creates
 * the API client, onCreateView binds the views and fires the first search, and later searches come
 * from the keyboard's search action or a tap on the alert page. Each search reads the current text
 * of the input box, sends it with the current city id if one is set, and swaps between a loading
 * spinner, the result list and an alert page as the reply or failure arrives. Only one request is
 * tracked at a time, in searchCall.
 */
package cn.branonex.baojia.ui.fragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.branonex.baojia.AppConfig;
import cn.branonex.baojia.R;
import cn.branonex.baojia.api.BaojiaApi;
import cn.branonex.baojia.model.BrandListResponse;
import cn.branonex.baojia.ui.adapter.SearchCatTypeResultAdapter;
import com.dratetia.libraries.clui.tips.PageAlertView;
import com.dratetia.support.hosts.ApiManager;
import com.dratetia.support.common.util.DeviceUtils;

public class FragmentSearchCarTypeResult extends Fragment {

    private String keyword;
    private BaojiaApi api;
    private Call<BrandListResponse> searchCall;

    private LayoutInflater inflater;
    private int deviceWidth;
    private EditText searchInput;

    private LinearLayout drawerLayout;
    private TextView cancelView;
    private RelativeLayout topLayout;

    private RecyclerView resultList;

    private SearchCatTypeResultAdapter adapter;

    private PageAlertView alertView;
    private ProgressBar loadingView;

    /**
     * Stores the word under the same argument key that onCreate reads back; an empty or null word
     * makes onCreate close the hosting activity.
     */
    public static Fragment newInstance(String word){
        Fragment fragment = new FragmentSearchCarTypeResult();
        Bundle bundle = new Bundle();
        bundle.putString("extra_search_car_type_keyword", word);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no keyword the activity is finished and api stays null, so the search() call from
        // onCreateView returns at once instead of sending a request.
        keyword = getArguments().getString(
                "extra_search_car_type_keyword", null);
        if (TextUtils.isEmpty(keyword)) {
            getActivity().finish();
        } else {
            api = ApiManager.create(BaojiaApi.class);
            inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            deviceWidth = DeviceUtils.getScreenWidth(getContext());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bj_fragment_search_car_type_result, null);
        cancelView = (TextView) view.findViewById(R.id.tvCancel);
        searchInput = (EditText) view.findViewById(R.id.etSearch);
        topLayout = (RelativeLayout) view.findViewById(R.id.rlTop);
        resultList = (RecyclerView) view.findViewById(R.id.rec_result_list);
        drawerLayout = (LinearLayout) view.findViewById(R.id.drawer_layout);
        alertView = (PageAlertView) view.findViewById(R.id.subAlert);
        loadingView = (ProgressBar) view.findViewById(R.id.bj_loading_view);
        // setupViews must run before search(), since search reads the input box that setupViews
        // fills with the keyword and updates the adapter that setupViews creates.
        setupViews();
        search();
        return view;
    }

    private void setupViews() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        resultList.setLayoutManager(layoutManager);
        adapter = new SearchCatTypeResultAdapter(getActivity());
        resultList.setAdapter(adapter);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        searchInput.setText(keyword);
        searchInput.setOnEditorActionListener(
                new EditText.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // IME_NULL covers Enter from a hardware keyboard as well as the soft
                        // keyboard's search button; both are consumed by returning true, even when
                        // the input is blank and only a toast is shown.
                        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                            if (TextUtils.isEmpty(searchInput.getText().toString().trim())) {
                                Toast.makeText(getContext(), "请输入搜索关键字", Toast.LENGTH_SHORT)
                                        .show();
                            } else {
                                search();
                            }
                            return true;
                        }
                        return false;
                    }
                }
        );
        // Tapping the alert page retries with whatever text is in the input box now.
        alertView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        search();
                    }
                }
        );
    }

    private void search(){
        if (api == null) {
            return;
        }
        setLoadingViewShow(true);
        setAlertPageViewShow(false);
        // keyword is overwritten with the trimmed input, so a retry or new search uses the edited
        // text rather than the original argument.
        keyword = searchInput.getText().toString().trim();
        // cityId is sent as null when AppConfig holds no city info.
        String cityId = null;
        if (AppConfig.cityInfo != null) {
            cityId = AppConfig.cityInfo.getCityId();
        }
        Callback<BrandListResponse> callBack = new Callback<BrandListResponse>() {
            @Override
            public void onResponse(Call<BrandListResponse> call, Response<BrandListResponse> response) {
                // The reply can arrive after the fragment is detached; getActivity() is then null
                // and the views are left untouched.
                if(getActivity() == null){
                    return;
                }
                setLoadingViewShow(false);
                BrandListResponse body = response.body();
               // A missing body, a missing data field or an empty list all pass that same body to
               // the adapter and show the no-results alert; the spinner has already been hidden in
               // every case.
               if(body == null || body.data == null || body.data.size() == 0){
                   adapter.setSearchResult(body);
                   alertView.showAlert("没有搜索到相关数据！", -1);
               }else {
                   adapter.setSearchResult(body);
               }
            }

            @Override
            public void onFailure(Call<BrandListResponse> call, Throwable t) {
                // A request cancelled by a newer search() also lands here; returning early keeps
                // it from wiping the newer results or showing the network error.
                if (call.isCanceled()) {
                    return;
                }
                adapter.setSearchResult(null);
                setLoadingViewShow(false);
                setAlertPageViewShow(true);
            }
        };

        // Every call cancels the earlier request before queuing a new one, so only the latest
        // keyword's results are shown.
        if (searchCall != null) {
            searchCall.cancel();
        }
        searchCall = api.searchCar(keyword, cityId);
        searchCall.enqueue(callBack);
    }

    /**
     * GONE rather than INVISIBLE, so the hidden spinner takes no layout space.
     */
    private void setLoadingViewShow(boolean show){
        if(show){
            loadingView.setVisibility(View.VISIBLE);
        }else {
            loadingView.setVisibility(View.GONE);
        }

    }

    /**
     * Showing always uses the network-error icon; the no-results alert in onResponse goes straight
     * to alertView instead of through here.
     */
    private void setAlertPageViewShow(boolean show){
        if(show){
            alertView.showAlert("网络异常", R.drawable.bj_icon_network_error);
        }else {
            alertView.hideAlert();
        }

    }
}
