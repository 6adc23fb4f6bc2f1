/*
 * Runs the search landing screen: a keyword box, tags for server hot words, tags for locally saved
 * history, and a horizontal list of suggested goods. onCreate reads the entry type and the
 * optional price range. The view is inflated once: initViews wires the box and the history, then
 * loadData sends three independent requests whose callbacks fill the hot words, the suggestions
 * and the box hint. Every way of searching (the Enter key, a hot word tag or a history tag) saves
 * the keyword through SearchPrefs and calls startSearch. startSearch closes this screen's activity
 * and opens the result screen, filtered by price when the entry type is 1.
 */
package com.dratetia.libraries.clwelfare.ui.fragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dratetia.libraries.clui.flow.FlowLayout;
import com.dratetia.libraries.clwelfare.data.SearchBarResponse;
import com.dratetia.libraries.clwelfare.data.SearchHotWordsResponse;
import com.dratetia.libraries.clwelfare.data.SortListResponse;
import com.dratetia.libraries.clwelfare.R;
import com.dratetia.libraries.clwelfare.service.WelfareApi;
import com.dratetia.libraries.clwelfare.statistics.ClStatistics;
import com.dratetia.libraries.clwelfare.ui.ClwelfareContainerActivity;
import com.dratetia.libraries.clwelfare.ui.adapter.SearchGuessAdapter;
import com.dratetia.libraries.clwelfare.utils.prefs.SearchPrefs;
import com.dratetia.support.network.ApiFactory;
import com.dratetia.support.common.util.DensityUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 搜索入口界面
 */
public class FragmentSearchMain extends Fragment implements View.OnClickListener {

    private EditText etSearch;
    private TextView tvHotSearch;
    private TextView tvCancel;
    private TextView tvSearchHistory;
    private TextView tvGuess;
    private FlowLayout flHotSearch;
    private FlowLayout flSearchHistory;
    private RecyclerView recyclerGuess;
    private SearchGuessAdapter guessAdapter;
    private WelfareApi welfareApi;
    private View rootView;
    private WeakReference<Activity> activityRef;
    // 入口类型
    private int enterType;
    // 最高价格
    private String priceMax;
    // 最低价格
    private String priceMin;

    /**
     * 普通入口
     */
    public static FragmentSearchMain newInstance(int enterType) {
        // Only the entry type is stored, so onCreate falls back to empty price strings for this
        // entry.
        FragmentSearchMain fragment = new FragmentSearchMain();
        Bundle bundle = new Bundle();
        bundle.putInt("extra_int_enter_type", enterType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 带价格区间的入口
     */
    public static FragmentSearchMain newInstance(int enterType, String priceMin, String priceMax) {
        // The price keys match the ones FragmentFreeShipMain writes. startSearch uses the range
        // only when enterType is 1.
        FragmentSearchMain fragment = new FragmentSearchMain();
        Bundle bundle = new Bundle();
        bundle.putInt("extra_int_enter_type", enterType);
        bundle.putString("extra_price_max", priceMax);
        bundle.putString("extra_price_min", priceMin);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity != null)
            activityRef = new WeakReference<Activity>(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initApi();
        if (getArguments() == null) return;
        // Missing keys default to type 0 and empty prices, which send searches to the unfiltered
        // result screen.
        enterType = getArguments().getInt("extra_int_enter_type", 0);
        priceMin = getArguments().getString("extra_price_min", "");
        priceMax = getArguments().getString("extra_price_max", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is reused when the view is recreated, so views are wired and the three requests
        // are sent only once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.clwelfare_fragment_search_main, null);
            initViews();
            loadData();
        }
        return rootView;
    }

    private void initApi() {
        welfareApi = ApiFactory.create(WelfareApi.class);
    }

    private void loadData() {
        // Each hot word becomes a tag in flHotSearch, and the heading is shown. A non-zero code, a
        // null list or a failed request hides the heading.
        welfareApi.getHotWords().enqueue(new Callback<SearchHotWordsResponse>() {
            @Override
            public void onResponse(Call<SearchHotWordsResponse> call, Response<SearchHotWordsResponse> response) {
                if (isActivityGone())
                    return;
                SearchHotWordsResponse hotWords = response.body();
                if (hotWords != null && hotWords.getCode() == 0 && hotWords.getData() != null) {
                    for (SearchHotWordsResponse.HotWord hotWord : hotWords.getData()) {
                        addHotWordTag(hotWord);
                    }
                    tvHotSearch.setVisibility(View.VISIBLE);
                } else {
                    tvHotSearch.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<SearchHotWordsResponse> call, Throwable t) {
                if (isActivityGone())
                    return;
                tvHotSearch.setVisibility(View.GONE);
            }

            private boolean isActivityGone() {
                return getActivity() == null;
            }
        });
        // Suggested goods come from getSortList(null, 4). The heading is shown only when a
        // non-empty list was handed to guessAdapter.
        welfareApi.getSortList(null, 4).enqueue(new Callback<SortListResponse>() {
            @Override
            public void onResponse(Call<SortListResponse> call, Response<SortListResponse> response) {
                if (isActivityGone())
                    return;
                SortListResponse goodList = response.body();
                if (goodList != null && goodList.getCode() == 0 && goodList.getData() != null && goodList.getData().getList() != null) {
                    if (goodList.getData().getList().isEmpty()) {
                        tvGuess.setVisibility(View.GONE);
                    } else {
                        guessAdapter.setData(goodList.getData().getList());
                        tvGuess.setVisibility(View.VISIBLE);
                    }
                } else {
                    tvGuess.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<SortListResponse> call, Throwable t) {
                if (isActivityGone())
                    return;
                tvGuess.setVisibility(View.GONE);
            }

            private boolean isActivityGone() {
                return getActivity() == null;
            }
        });
        // The box hint is the server title, falling back to "要啥搜一搜" when the title is missing or
        // empty or the request fails. The hint matters because pressing Enter with an empty box
        // searches for it.
        welfareApi.getSearchBar().enqueue(new Callback<SearchBarResponse>() {
            @Override
            public void onResponse(Call<SearchBarResponse> call, Response<SearchBarResponse> response) {
                SearchBarResponse searchBarResponse = response.body();
                if (searchBarResponse != null && searchBarResponse.data != null && !TextUtils.isEmpty(searchBarResponse.data.title)) {
                    etSearch.setHint(searchBarResponse.data.title);
                } else {
                    etSearch.setHint("要啥搜一搜");
                }
            }

            @Override
            public void onFailure(Call<SearchBarResponse> call, Throwable t) {
                etSearch.setHint("要啥搜一搜");
            }
        });
    }

    private void initViews() {
        recyclerGuess = (RecyclerView) rootView.findViewById(R.id.recyclerGuess);
        tvCancel = (TextView) rootView.findViewById(R.id.tvCancel);
        etSearch = (EditText) rootView.findViewById(R.id.etSearch);
        flHotSearch = (FlowLayout) rootView.findViewById(R.id.flHotSearch);
        flSearchHistory = (FlowLayout) rootView.findViewById(R.id.flSearchHistory);
        recyclerGuess = (RecyclerView) rootView.findViewById(R.id.recyclerGuess);
        tvSearchHistory = (TextView) rootView.findViewById(R.id.tvSearchHistory);
        tvGuess = (TextView) rootView.findViewById(R.id.tvGuess);
        tvHotSearch = (TextView) rootView.findViewById(R.id.tvHotSearch);

        // Suggestion items are spaced by dp(6.0F) through SpacesItemDecoration below, in a
        // horizontal list that is not reversed.
        recyclerGuess.addItemDecoration(new SpacesItemDecoration(DensityUtils.dp2px(6.0F)));
        recyclerGuess.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        guessAdapter = new SearchGuessAdapter(getActivity());
        recyclerGuess.setAdapter(guessAdapter);
        guessAdapter.notifyDataSetChanged();

        tvCancel.setOnClickListener(this);
        etSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the ACTION_DOWN of Enter starts a search, so the matching key-up does not
                // search again. Returning true consumes the key.
                if (KeyEvent.KEYCODE_ENTER == keyCode) {
                    if (KeyEvent.ACTION_DOWN == event.getAction()) {
                        // 输入为空时使用提示文字作为关键词
                        String key = "";
                        if (etSearch.getText() != null) {
                            key = etSearch.getText().toString().trim();
                            if (TextUtils.isEmpty(key) && etSearch.getHint() != null) {
                                key = etSearch.getHint().toString().trim();
                            }
                        }
                        // When both the text and the hint are empty, returning false lets the key
                        // fall through without a search.
                        if (TextUtils.isEmpty(key)) {
                            return false;
                        }
                        // The keyword is saved before leaving, so it shows up as a history tag the
                        // next time this screen opens.
                        SearchPrefs.saveHotWord(key);
                        ClStatistics.track(getContext(), "604_soso", key);
                        startSearch(key);
                        return true;
                    }
                }
                return false;
            }
        });

        // 加载历史记录
        ArrayList<String> words = SearchPrefs.getHotWords();
        // The saved list is walked from its last element to its first, so tags appear in reverse
        // stored order; for example, [a, b, c] shows c, b, a. A null list hides the history
        // heading.
        if (words != null) {
            for (int i = words.size() - 1; i >= 0; i--) {
                addHistoryTag(flSearchHistory, words.get(i));
            }
            tvSearchHistory.setVisibility(View.VISIBLE);
        } else {
            tvSearchHistory.setVisibility(View.GONE);
        }
    }

    private void addHotWordTag(final SearchHotWordsResponse.HotWord hotWord) {
        // Callbacks may run after detachment, and with no activity there is no context to inflate
        // the tag.
        if (getActivity() == null)
            return;
        // Each tag inflates its own copy of the tag layout with no parent, and that outer view is
        // what flHotSearch receives.
        View view = View.inflate(getActivity(), R.layout.clwelfare_tag_search, null);
        TextView tvItem = (TextView) view.findViewById(R.id.tvItem);
        tvItem.setText(hotWord.getTitle());

        GradientDrawable gdNormal = new GradientDrawable();
        gdNormal.setCornerRadius(DensityUtils.dp2px(20.0F));
        gdNormal.setColor(Color.WHITE);

        GradientDrawable gdPressed = new GradientDrawable();
        gdPressed.setCornerRadius(DensityUtils.dp2px(20.0F));
        gdPressed.setColor(getContext().getResources().getColor(R.color.clwelfare_list_row_focuse));

        // The tag colour is server text parsed by Color.parseColor. If parsing throws, the text
        // and both 1-pixel borders use the black resource colour instead.
        try {
            tvItem.setTextColor(Color.parseColor(hotWord.getColor()));
            gdNormal.setStroke(1, Color.parseColor(hotWord.getColor()));
            gdPressed.setStroke(1, Color.parseColor(hotWord.getColor()));
        } catch (Exception e) {
            int color = getContext().getResources().getColor(R.color.clwelfare_front_black);
            tvItem.setTextColor(color);
            gdNormal.setStroke(1, color);
            gdPressed.setStroke(1, color);
        }

        StateListDrawable selector = new StateListDrawable();
        // StateListDrawable uses the first state set that matches. The pressed-and-not-selected
        // entry must therefore come before the empty set, which matches every state.
        selector.addState(new int[]{-android.R.attr.state_selected, android.R.attr.state_pressed}, gdPressed);
        selector.addState(new int[]{}, gdNormal);
        tvItem.setBackgroundDrawable(selector);
        tvItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This follows the same save-then-search path as the Enter key, using the tag's
                // title.
                SearchPrefs.saveHotWord(hotWord.getTitle());
                startSearch(hotWord.getTitle());
                ClStatistics.track(getContext(), "604_so", "关键词");
            }
        });
        flHotSearch.addView(view);
    }

    private void addHistoryTag(FlowLayout targetLayout, final String itemName) {
        if (getActivity() == null)
            return;
        View view = View.inflate(getActivity(), R.layout.clwelfare_tag_search, null);
        TextView tvItem = (TextView) view.findViewById(R.id.tvItem);
        tvItem.setText(itemName);
        // A history tag is saved again and searched like a hot word, but without a statistics
        // event.
        tvItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchPrefs.saveHotWord(itemName);
                startSearch(itemName);
            }
        });
        targetLayout.addView(view);
    }

    private void startSearch(String key) {
        // 销毁当前界面，打开结果界面。
        getActivity().finish();
        // 入口类型为 1 时，带上价格区间打开搜索结果。
        if (enterType == 1) {
            // finish() only schedules the activity's teardown, so getActivity() still returns it
            // for this launch. enterType + "" passes the type as the text "1".
            ClwelfareContainerActivity.startSearchResultFiltered(getActivity(), key, enterType + "", priceMin, priceMax);
        } else {
            ClwelfareContainerActivity.startSearchResult(getActivity(), key);
        }
    }

    @Override
    public void onClick(View v) {
        // The cancel text closes the whole host activity without searching.
        if (v.getId() == R.id.tvCancel) {
            getActivity().finish();
        }
    }

    /**
     * These lifecycle overrides only call super.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Spacing for the horizontal suggestion list: every item gets space above, below and to its
     * right, and only the first item also gets it on its left. With a space of 6, the gaps are 6
     * at the start, 6 between neighbours and 6 at the end, never 12.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.top = space;
            outRect.right = space;
            outRect.bottom = space;
            if (parent.getChildLayoutPosition(view) == 0) {
                outRect.left = space;
            } else {
                outRect.left = 0;
            }
        }
    }
}
